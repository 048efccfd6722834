/*
 * A vertical editor that mixes text blocks with uploaded images. The layout always keeps a text
 * block at both ends and one between any two images. Insertion splits a block at the cursor, and
 * deletion merges the two blocks around an image, so removeImage and focusLast can rely on fixed
 * neighbours. lastFocusEdit, kept up to date by the shared focus listener, decides where the next
 * image goes. getRecipetData walks the children in order and turns them into RecipeProcedureDto
 * steps.
 */
package com.lansavik.admin.mealtime.editword;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.entity.Service.RecipeProcedureDto;
import com.lansavik.admin.mealtime.tool.CompressImage;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文编辑器：文字块和图片块上下排列
 * The children alternate text block, image, text block, ... and always start and end with a text
 * block, so the first child is an EditText. An image goes in at the cursor of the text block last
 * focused, splitting it in two; deleting an image joins the two text blocks around it again.
 */
public class RichTextEditor extends LinearLayout {

    /**
     * Called when a text block gains focus or is tapped; may be null.
     */
    private LayoutClickListener layoutClickListener;
    private EditText lastFocusEdit;//图片插在这个文字块的光标处
    /**
     * Shared by every text block, so that lastFocusEdit always follows the block that last gained
     * focus.
     */
    private OnFocusChangeListener focusListener;
    /**
     * Shared by every text block; it also covers taps on a block that is already focused.
     */
    private OnClickListener clickListener;
    private DisplayImageOptions options = Options.getListOptions();

    /**
     * 点击正文（文字块）的回调
     */
    public interface LayoutClickListener {
        void layoutClick();
    }

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be vertical for the blocks to stack top to bottom.
        setOrientation(VERTICAL);
        focusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusEdit = (EditText) v;
                    if (layoutClickListener != null) {
                        layoutClickListener.layoutClick();
                    }
                }
            }
        };
        // A tap on a block that already has the focus gives no focus change, only a click.
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutClickListener != null) {
                    layoutClickListener.layoutClick();
                }
            }
        };
        // Created before any insert can run, so lastFocusEdit is never null and the editor starts
        // with its single text block.
        lastFocusEdit = addEditTextAtIndex(0, "");
    }

    public void setLayoutClickListener(LayoutClickListener layoutClickListener) {
        this.layoutClickListener = layoutClickListener;
    }

    /**
     * Inserts the uploaded image with this key at the cursor of the last focused text block; the
     * text after the cursor moves to a new block below the image, which takes the focus, so
     * several keys in a row keep their order.
     */
    public void insertImageByURL(String imgAccessKey) {
        int index = indexOfChild(lastFocusEdit);
        String text = lastFocusEdit.getText().toString();
        // getSelectionStart gives -1 when there is no cursor; that value, or one past the end, is
        // pulled back to the end of the text.
        int cursor = lastFocusEdit.getSelectionStart();
        if (cursor < 0 || cursor > text.length()) {
            cursor = text.length();
        }
        // Worked example: text "abcdef" with the cursor at 2 keeps "ab" here; the image goes at
        // index+1 and "cdef" goes into a new block at index+2.
        lastFocusEdit.setText(text.substring(0, cursor));
        addImageViewAtIndex(index + 1, imgAccessKey);
        EditText next = addEditTextAtIndex(index + 2, text.substring(cursor));
        // requestFocus normally fires focusListener, which already sets lastFocusEdit; the
        // assignment below still holds when focus is not granted.
        next.requestFocus();
        // The cursor goes to the start of the moved text, where it was before the image went in.
        next.setSelection(0);
        lastFocusEdit = next;
    }

    /**
     * The content in order: one entry per image (ImgAccessKey, Contents "") and per text block
     * with text (Contents trimmed, ImgAccessKey ""); blank text blocks are left out, so an empty
     * editor gives an empty list.
     */
    public List<RecipeProcedureDto> getRecipetData() {
        List<RecipeProcedureDto> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            RecipeProcedureDto dto = new RecipeProcedureDto();
            // The image blocks are FrameLayouts, so any child that is not an EditText is treated
            // as an image.
            if (child instanceof EditText) {
                String text = ((EditText) child).getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                dto.Contents = text;
                dto.ImgAccessKey = "";
            } else {
                dto.Contents = "";
                // The key was stored as the image block's tag when the block was inserted.
                dto.ImgAccessKey = (String) child.getTag();
            }
            list.add(dto);
        }
        return list;
    }

    /**
     * Puts the cursor at the end of the last text block and opens the keyboard (a tap on the blank
     * space under the editor, see InterceptLinearLayout).
     */
    void focusLast() {
        // The layout always ends with a text block, so this cast holds.
        EditText last = (EditText) getChildAt(getChildCount() - 1);
        if (last.hasFocus()) {
            // Focusing an already focused block fires no focus change, so the click path is used
            // to still notify layoutClickListener.
            clickListener.onClick(last);
        } else {
            last.requestFocus();
        }
        last.setSelection(last.getText().length());
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard but lets the system decline.
        imm.showSoftInput(last, InputMethodManager.SHOW_IMPLICIT);
    }

    private EditText addEditTextAtIndex(int index, String text) {
        EditText editText = new EditText(getContext());
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editText.setTextColor(Color.rgb(50, 50, 50));
        // Text starts at the top left, even when the block is taller than its text.
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setText(text);
        // Every block gets both shared listeners; without them a new block would not update
        // lastFocusEdit.
        editText.setOnFocusChangeListener(focusListener);
        editText.setOnClickListener(clickListener);
        addView(editText, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return editText;
    }

    /**
     * An image block: the picture at full width, kept to the ratio its key carries (square when
     * it carries none), with a delete mark in its top right corner. The key is the block's tag.
     */
    private void addImageViewAtIndex(int index, String imgAccessKey) {
        final FrameLayout imageLayout = new FrameLayout(getContext());
        // The key stored here is what getRecipetData later reads back.
        imageLayout.setTag(imgAccessKey);
        ScreenSizeManager.getInstance().getScreenHW(getContext());
        int width = ScreenSizeManager.getInstance().getScreenWidth();
        int height = width;
        List<Integer> wh = CompressImage.getWH(imgAccessKey);
        // Guards the division when the key carries no size or a zero width. Worked example: a key
        // carrying 800×600 on a 1080px screen gives a height of 1080 × 600 / 800 = 810.
        if (wh.size() == 2 && wh.get(0) != 0) {
            height = width * wh.get(1) / wh.get(0);
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLayout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // The requested rendition is 400 wide at the same ratio; with the numbers above, 400 × 810
        // / 1080 = 300.
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(imgAccessKey, 1, 400, 400 * height / width), imageView, options);
        TextView delete = new TextView(getContext());
        delete.setText("×");
        delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(Color.argb(128, 0, 0, 0));
        delete.setGravity(Gravity.CENTER);
        // 30dp converted to pixels, for example 90px at density 3.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        imageLayout.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageLayout is final so the listener can find the block to remove at click time,
                // whatever its index is by then.
                removeImage(imageLayout);
            }
        });
        addView(imageLayout, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Removes the image and appends the text block below it to the one above, leaving the cursor
     * where the two meet.
     */
    private void removeImage(View imageLayout) {
        // An image always has a text block directly above and below it, so both casts below hold.
        int index = indexOfChild(imageLayout);
        EditText above = (EditText) getChildAt(index - 1);
        EditText below = (EditText) getChildAt(index + 1);
        // Worked example: "ab" above and "cd" below become "abcd", and the cursor lands at 2.
        int junction = above.getText().length();
        above.append(below.getText());
        // lastFocusEdit is moved off the block being removed, so the next insert never targets a
        // view that has left the layout.
        if (lastFocusEdit == below) {
            lastFocusEdit = above;
        }
        // Both removals go by view reference, so the first one shifting the indices does not
        // matter.
        removeView(imageLayout);
        removeView(below);
        above.requestFocus();
        above.setSelection(junction);
    }
}

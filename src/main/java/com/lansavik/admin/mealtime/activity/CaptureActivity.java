/*
 * Reads an invite or tribe link either from a QR picture chosen in the gallery or from typed text,
 * and sends both through handleResult. The album button asks for any image; onActivityResult turns
 * the returned Uri into text with decode, which yields null when nothing is found. handleResult
 * checks the text against the invite prefix first and the tribe prefix second. A match opens the
 * matching screen and closes this one; when neither matches, a toast is shown.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * 扫一扫：从相册选一张二维码图片识别，或直接输入链接。
 * An invite code (CODE_PATH plus a member id in hex, as MyCodeActivity draws it) opens
 * RegisterActivity with that code as "invitecode"; a tribe share link (TRIBE_SHARE plus the tribe
 * id, as HelpInviteActivity shares it) opens the tribe.
 */
public class CaptureActivity extends BaseActivity {

    /**
     * Request code for the gallery pick, checked together with RESULT_OK in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;
    private LinearLayout top_linear_back;
    private EditText capture_edit;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_capture);
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        TextView top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("扫一扫");
        TextView capture_album = (TextView) findViewById(R.id.capture_album);
        capture_album.setText("从相册选取二维码");
        capture_album.setOnClickListener(this);
        capture_edit = (EditText) findViewById(R.id.capture_edit);
        capture_edit.setHint("输入邀请链接");
        TextView capture_sure = (TextView) findViewById(R.id.capture_sure);
        capture_sure.setText("确定");
        capture_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.capture_album:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
                break;
            case R.id.capture_sure:
                // Trimmed so that spaces around pasted text do not defeat the startsWith checks in
                // handleResult.
                String text = capture_edit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(this, "请输入邀请链接", Toast.LENGTH_SHORT).show();
                } else {
                    handleResult(text);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no Uri, is ignored without a message.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = decode(data.getData());
            if (text == null) {
                Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            } else {
                handleResult(text);
            }
        }
    }

    /**
     * 识别图片中的二维码，没有识别到时返回null
     */
    private String decode(Uri uri) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            // A file that is not a decodable image gives a null bitmap, and the getWidth call on
            // it throws into the catch below.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The pixels are copied row by row as packed ARGB ints with width as the stride, which
            // is the form RGBLuminanceSource takes.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
            // The decoded bytes are read as UTF-8, and TRY_HARDER spends more time searching the
            // image, which helps with photographed codes.
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (Exception e) {
            // An unreadable file, a picture that is not an image, or no code found in it.
            return null;
        }
    }

    private void handleResult(String text) {
        // Either part stays empty when its prefix is missing, and an empty string fails both
        // patterns below, so a foreign link falls through to the toast.
        String code = text.startsWith(DefaultValue.CODE_PATH) ? text.substring(DefaultValue.CODE_PATH.length()) : "";
        // "tribe" is the tribe id, e.g. "12" from TRIBE_SHARE + "12?inviteCode=ff".
        String tribe = text.startsWith(DefaultValue.TRIBE_SHARE) ? text.substring(DefaultValue.TRIBE_SHARE.length()).split("\\?")[0] : "";
        // The invite check runs first: CODE_PATH plus "1a2B" gives code "1a2B", which matches the
        // hex pattern and opens registration.
        if (code.matches("[0-9a-fA-F]+")) {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("invitecode", code);
            startActivity(intent);
            finish();
        } else if (tribe.matches("[0-9]+")) {
            // CenterActivity gets the tribe through DataManager, not through an intent extra.
            DataManager.getInstance(this).setTribeId(Integer.valueOf(tribe));
            startActivity(new Intent(this, CenterActivity.class));
            finish();
        } else {
            Toast.makeText(this, "不是逛拾记的二维码", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Robolectric tests that publish recipes, topics and posts through the editors, keep and reopen
 * drafts, and list a member's published items, discussions, collections and history, checking both
 * the screens and the stub server's data. Editors open small one-field screens for titles, text,
 * ingredients, tags and pictures; the helpers start each requested screen from the intent the
 * editor fired, type into it, tap its confirm button and hand its result back with receiveResult,
 * the same path a real back-and-forth takes. Pictures are real PNG files written into the public
 * Pictures folder and fed to the editors as photo-picker answers. publish() ends each flow by
 * reading the newest recipe from the server and checking it matches the id the app stored.
 */
package com.lansavik.admin.mealtime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansavik.admin.mealtime.activity.AddMaterialActivity;
import com.lansavik.admin.mealtime.activity.CollectionActivity;
import com.lansavik.admin.mealtime.activity.DragActivity;
import com.lansavik.admin.mealtime.activity.DragingActivity;
import com.lansavik.admin.mealtime.activity.EditActivity;
import com.lansavik.admin.mealtime.activity.EditPostMessageActivity;
import com.lansavik.admin.mealtime.activity.EditRecipeActivity;
import com.lansavik.admin.mealtime.activity.MyPublishActivity;
import com.lansavik.admin.mealtime.activity.PersonActivity;
import com.lansavik.admin.mealtime.activity.PostActivity;
import com.lansavik.admin.mealtime.activity.PostDetailActivity;
import com.lansavik.admin.mealtime.activity.RecipeDetailActivity;
import com.lansavik.admin.mealtime.activity.RecordActivity;
import com.lansavik.admin.mealtime.activity.TakeRecipeActivity;
import com.lansavik.admin.mealtime.activity.TribeTagActivity;
import com.lansavik.admin.mealtime.db.DBManger;
import com.lansavik.admin.mealtime.entity.Draft;
import com.lansavik.admin.mealtime.entity.Service.RecipeMaterialDto;
import com.lansavik.admin.mealtime.entity.Service.TribeStreamsDto;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.FirstEvent;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.lling.photopicker.PhotoPickerActivity;
import com.ypy.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

import stubserver.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D1–D14: publishing recipes, topics and posts, drafts, my published items and collections. */
public class PublishTest extends AppTestBase {

    // D1, D7, D8, D9: a recipe from a tribe's publish menu (type 2 with the chosen tag), each field through its own screen
    @Test
    public void d1PublishARecipeIntoATribe() throws Exception {
        // Member 1 publishes into tribe 1 with the tribe tag passed as "tagname"; the tribe id is
        // read by the editor from DataManager.
        signIn(1);
        String photo = picture("step.png", 900, 700);
        DataManager.getInstance(context()).setTribeId(1);
        DragingActivity a = launch(DragingActivity.class, new Intent(context(), DragingActivity.class).putExtra("tagname", "川菜"));
        // Each field is filled the same way: click starts a sub-screen, typed fills it, answer
        // taps its confirm and hands the result back.
        Intent req = click(a, R.id.draging_title);
        answer(a, req, typed(start(req), R.id.edit_post_edit, "水煮鱼"));
        req = click(a, R.id.draging_materials_add);
        Activity material = typed(start(req), R.id.addmateaial_name, "草鱼");
        answer(a, req, typed(material, R.id.addmateaial_number, "1条"));
        // Picks the first value of each attribute wheel, which produces the attribute tags
        // asserted below.
        attributes(a);
        req = click(a, R.id.draging_attentions);
        answer(a, req, typed(start(req), R.id.edit_post_edit, "鱼片要薄"));
        req = click(a, R.id.draging_add_tag);
        TribeTagActivity tags = start(req);
        tapTag(tags, "家常");
        answer(a, req, tags);
        // The first step row of the recipe; its description and picture buttons are inside it, so
        // clicks are searched within this view.
        View step = ((ViewGroup) a.findViewById(R.id.noteContainer)).getChildAt(0);
        req = click(a, step, R.id.add_makesteups_make_description);
        answer(a, req, typed(start(req), R.id.editactivity_edit, "鱼片下锅烫熟"));
        pick(a, click(a, step, R.id.add_makesteups_image), photo);
        TextView key = (TextView) step.findViewById(R.id.add_makesteups_imageurl);
        // The step's hidden key field fills once the picture has been uploaded.
        waitFor("the step's picture", () -> key.getText().length() > 0);
        BufferedImage served = ImageIO.read(new URL(GetUpLoadType.getUrl(key.getText().toString(), 1, 300, 300)));
        // The picture served back under that key is as wide as the 900 px file written by
        // picture().
        assertEquals("the server keeps the picked picture", 900, served.getWidth());

        // The confirm on DragingActivity opens a preview screen, which does the saving and opens
        // PostDetailActivity.
        Data.Recipe r = publish(start(click(a, R.id.top_linear_sure)), PostDetailActivity.class);
        assertEquals("水煮鱼", r.Title);
        assertEquals(1, r.TribeId);
        assertEquals("川菜", r.TribeTags);
        assertEquals("家常", r.Tags);
        assertEquals("简单,麻辣,5分钟以内,炒", r.AttributeTags);
        assertEquals("鱼片要薄", r.Attentions);
        assertTrue(r.Materials.toString(), r.Materials.toString().contains("草鱼") && r.Materials.toString().contains("1条"));
        assertTrue(r.Procedures.toString().contains("鱼片下锅烫熟") && r.Procedures.toString().contains(key.getText()));
        // it lists in the tribe's tabs
        List<TribeStreamsDto> hots = HttpService.Instances().create(RecipeService.class).tribehots(1, 30, 1).execute().body();
        assertTrue(hots.stream().anyMatch(x -> x.Title.equals("水煮鱼")));
    }

    // D2, D3: a tribe-less topic from the main screen's publish entry; the cover is picked among its pictures
    @Test
    public void d2PublishATopicFromTheMainScreen() throws Exception {
        // Member 6; the first picture gives the photo picker something to show in its first grid
        // cell.
        signIn(6);
        picture("first.png", 800, 600);
        MainActivity main = launch(MainActivity.class);
        tap(main.findViewById(R.id.main_publish));
        // Item 0 of the publish menu opens DragActivity.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        DragActivity drag = start(next(main));
        Intent req = click(drag, R.id.drag_title);
        answer(drag, req, typed(start(req), R.id.edit_post_edit, "我的第一道菜"));
        req = click(drag, R.id.addtext);
        answer(drag, req, typed(start(req), R.id.edit_post_edit, "先把肉切片"));
        // Adds two pictures; after the text note there is one note, so each picture makes the
        // count 2, then 3.
        for (int n = 2; n <= 3; n++) {
            req = click(drag, R.id.addimage);
            PhotoPickerActivity picker = start(req);
            // Clicks the first grid cell of the picker; its result is then handed back to the
            // editor by hand.
            find(picker.getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
            shadowOf(drag).receiveResult(req, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            // Copied into a final local so the lambda can capture the count for this pass.
            final int notes = n;
            waitFor("the picture's note", () -> ((ViewGroup) drag.findViewById(R.id.noteContainer)).getChildCount() == notes);
        }

        PostActivity post = start(click(drag, R.id.top_linear_sure));
        req = click(post, R.id.post_face_relative);
        Activity faces = start(req);
        GridView grid = (GridView) faces.findViewById(R.id.select_face_gridview);
        // The cover is whichever key the cover picker shows second, so the test does not depend on
        // which picture that is.
        String cover = (String) grid.getAdapter().getItem(1);
        grid.performItemClick(null, 1, 1);
        shadowOf(post).receiveResult(req, shadowOf(faces).getResultCode(), shadowOf(faces).getResultIntent());
        // Ticking the original box makes the tribe tags read 原创 on a recipe outside any tribe
        // (tribe 0).
        tap(post.findViewById(R.id.post_isoriginal));
        Data.Recipe r = publish(post, PostDetailActivity.class);
        assertEquals("我的第一道菜", r.Title);
        assertEquals(0, r.TribeId);
        assertEquals(cover, r.ImgAccessKey);
        assertEquals("原创", r.TribeTags);
        assertTrue(r.Procedures.toString().contains("先把肉切片"));
        // it lists among my published items
        MyPublishActivity mine = launch(MyPublishActivity.class);
        waitFor("my published items", () -> rows(mine, R.id.publish_listview).contains("我的第一道菜"));

        // a topic outside any tribe opens, and shows in another member's home feed and on the author's page
        PostDetailActivity detail = launch(PostDetailActivity.class);
        // Waits for the header name of the topic page, using RecipeDetailTest's list helpers.
        waitFor("the topic's page", () -> "新手小白".equals(RecipeDetailTest.text(
                RecipeDetailTest.head(RecipeDetailTest.list(detail, R.id.post_detail_pulltolistview)), R.id.head_name)));
        // Reads the recipe's public web page directly; it must contain the title and the text
        // note.
        try (Scanner page = new Scanner(new URL(DefaultValue.RECIPE_DETAIL + r.Id).openStream(), "UTF-8")) {
            String html = page.useDelimiter("\\A").next();
            assertTrue(html.contains("我的第一道菜") && html.contains("先把肉切片"));
        }
        signIn(2);
        MainActivity other = launch(MainActivity.class);
        waitFor("the home feed", () -> rows(other, R.id.home_listview).contains("我的第一道菜"));
        // Selects member 6 as the person whose page opens next, while member 2 stays signed in.
        DataManager.getInstance(context()).setMemberId(6);
        PersonActivity author = launch(PersonActivity.class);
        // The person page holds four tab fragments; the one at index 2 lists the author's posts.
        waitFor("the author's tabs", () -> author.getSupportFragmentManager().getFragments().size() == 4);
        View posts = author.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.person_tab_listview);
        waitFor("the author's posts", () -> rows(posts).contains("我的第一道菜"));
    }

    // D4, D9: an essence topic in the rich editor, from a tribe's publish menu (type 5)
    @Test
    public void d4PublishATopicInTheRichEditor() throws Exception {
        // With isTopic set, the rich editor publishes an essence topic into tribe 1, saved as
        // recipe type 5.
        signIn(1);
        String photo = picture("cover.png", 1200, 400);
        DataManager.getInstance(context()).setTribeId(1);
        DataManager.getInstance(context()).setIsTopic(true);
        EditRecipeActivity a = launch(EditRecipeActivity.class, new Intent(context(), EditRecipeActivity.class)
                .putExtra("role", "add").putExtra("tagname", "麻辣"));
        pick(a, click(a, R.id.load_face), photo);
        waitFor("the cover", () -> a.findViewById(R.id.load_face_second).getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.et_name)).setText("最难忘的一顿火锅");
        ((EditText) a.findViewById(R.id.edit_recipe_content1)).setText("说说你的故事");
        // The rich text starts with one EditText; inserting a picture leaves three children, the
        // text, the picture and a new text box.
        ViewGroup rich = (ViewGroup) a.findViewById(R.id.richText);
        ((EditText) rich.getChildAt(0)).setText("那年冬天");
        pick(a, click(a, R.id.img_addPicture), photo);
        waitFor("the picture in the text", () -> rich.getChildCount() == 3);
        Intent req = click(a, R.id.editrecipe_add_tag);
        TribeTagActivity tags = start(req);
        tapTag(tags, "川菜");
        answer(a, req, tags);

        // The rich editor has no preview step and publishes itself, opening RecipeDetailActivity.
        Data.Recipe r = publish(a, RecipeDetailActivity.class);
        assertEquals("最难忘的一顿火锅", r.Title);
        assertEquals(5, r.RecipeType);
        assertEquals("麻辣", r.TribeTags);
        assertEquals("川菜", r.Tags);
        // The rule text is stored as a one-element JSON array.
        assertEquals("[\"说说你的故事\"]", r.TopicRule.toString());
        // Two procedures: the text before the picture and the picture.
        assertEquals(2, r.Procedures.size());
        assertTrue(r.Procedures.toString().contains("那年冬天"));
    }

    // D5: leaving an editor with a title offers to keep a draft, with its type, tribe, tag and cover
    @Test
    public void d5KeepDraftsOnLeavingTheEditors() throws Exception {
        // Tribe 3 with isTopic false: the editor's draft is stored with type 3.
        signIn(1);
        String photo = picture("draft.png", 800, 600);
        DataManager.getInstance(context()).setTribeId(3);
        DataManager.getInstance(context()).setIsTopic(false);
        EditRecipeActivity e = launch(EditRecipeActivity.class, new Intent(context(), EditRecipeActivity.class)
                .putExtra("role", "add").putExtra("tagname", "家常"));
        ((EditText) e.findViewById(R.id.et_name)).setText("周末红烧肉");
        // Leaving with a title but no cover finishes at once with no draft offered.
        tap(e.findViewById(R.id.top_linear_back));
        assertTrue("no cover, nothing kept", e.isFinishing());
        // Reopens with the same intent so the second try starts from the same role, tag and tribe.
        e = launch(EditRecipeActivity.class, e.getIntent());
        ((EditText) e.findViewById(R.id.et_name)).setText("周末红烧肉");
        pick(e, click(e, R.id.load_face), photo);
        EditRecipeActivity editor = e;
        waitFor("the cover", () -> editor.findViewById(R.id.load_face_second).getVisibility() == View.VISIBLE);
        tap(e.findViewById(R.id.top_linear_back));
        // With a cover chosen, leaving asks to save to the draft box, and confirm taps 确定.
        confirm("保存至草稿箱？");

        // Into type 0 opens DragActivity outside any tribe.
        DataManager.getInstance(context()).setIntoType(0);
        DragActivity d = launch(DragActivity.class);
        // Result code 1 with "newmessage" is how the title screen answers, so the title is set
        // without opening it.
        shadowOf(d).receiveResult(click(d, R.id.drag_title), 1, new Intent().putExtra("newmessage", "随手拍"));
        pick(d, click(d, R.id.addimage), photo);
        ViewGroup notes = (ViewGroup) d.findViewById(R.id.noteContainer);
        waitFor("the picture's note", () -> notes.getChildCount() == 1);
        // The note's hidden value holds the picture's key, which the draft must keep as its cover.
        String picture = ((TextView) notes.getChildAt(0).findViewById(R.id.add_text_value)).getText().toString();
        tap(d.findViewById(R.id.top_linear_back));
        confirm("保存至草稿箱？");

        List<Draft> drafts = new DBManger(context()).selectDraft();
        // Drafts come back in insertion order: the editor's first, then DragActivity's.
        assertEquals(2, drafts.size());
        assertEquals(Arrays.asList("周末红烧肉", 3, 3, "家常"), Arrays.asList(drafts.get(0).getTitle(), drafts.get(0).getType(),
                drafts.get(0).getTribeId(), drafts.get(0).getBiaoQian()));
        assertFalse("with its cover", drafts.get(0).getImgAccessKey().isEmpty());
        assertEquals(Arrays.asList("随手拍", 3, 0), Arrays.asList(drafts.get(1).getTitle(), drafts.get(1).getType(), drafts.get(1).getTribeId()));
        assertEquals("the topic keeps its picture as cover", picture, drafts.get(1).getImgAccessKey());
    }

    // D6: the drafts page (my published items, third tab) reopens each draft in its own editor and drops it from the list
    @Test
    public void d6ReopenDraftsFromTheDraftsPage() throws Exception {
        signIn(1);
        DBManger db = new DBManger(context());
        // Two drafts written straight into the database: a type 5 in tribe 1 with a tag, and a
        // type 3 outside any tribe.
        db.addDraft(draft(5, "火锅大会", 1, "麻辣", "cover-1"));
        db.addDraft(draft(3, "随手拍", 0, "", "photo-1"));
        MyPublishActivity mine = launch(MyPublishActivity.class);
        ((ViewPager) mine.findViewById(R.id.publish_viewPager)).setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = (ListView) mine.findViewById(R.id.draft_listview);
        assertEquals(2, list.getAdapter().getCount());

        // Opening the type 5 draft starts EditRecipeActivity with its tag, cover and title, and
        // sets isTopic.
        tap(row(list, 0).findViewById(R.id.draftadapter_item_name));
        Intent i = next(mine);
        assertEquals("麻辣", i.getStringExtra("tagname"));
        EditRecipeActivity e = start(i);
        assertEquals("火锅大会", ((EditText) e.findViewById(R.id.et_name)).getText().toString());
        assertEquals(View.VISIBLE, e.findViewById(R.id.load_face_second).getVisibility());
        assertTrue(DataManager.getInstance(context()).isTopic());

        // After the looper runs the list has dropped the opened draft; the second one reopens
        // DragActivity with its picture key as the first note.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        tap(row(list, 0).findViewById(R.id.draftadapter_item_name));
        DragActivity d = start(next(mine));
        assertEquals("随手拍", ((TextView) d.findViewById(R.id.drag_title)).getText().toString());
        ViewGroup notes = (ViewGroup) d.findViewById(R.id.noteContainer);
        assertEquals("photo-1", ((TextView) notes.getChildAt(0).findViewById(R.id.add_text_value)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        // Both drafts are gone from the database too.
        assertTrue(new DBManger(context()).selectDraft().isEmpty());
    }

    // D7: suggestions while typing an ingredient; both fields are needed
    @Test
    public void d7AddAnIngredient() {
        AddMaterialActivity a = launch(AddMaterialActivity.class);
        ListView list = (ListView) a.findViewById(R.id.materials_listview);
        ((EditText) a.findViewById(R.id.addmateaial_name)).setText("宫");
        waitFor("suggestions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getVisibility() == View.VISIBLE);
        String first = texts(list.getAdapter().getView(0, null, list));
        // Choosing a suggestion hides the list and puts text contained in that suggestion into the
        // name field.
        list.performItemClick(null, 0, 0);
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(first, first.contains(((EditText) a.findViewById(R.id.addmateaial_name)).getText().toString().trim()));
        // With no amount the screen stays open.
        tap(a.findViewById(R.id.top_linear_sure));
        assertFalse("no amount", a.isFinishing());
        tap(typed(a, R.id.addmateaial_number, "300克").findViewById(R.id.top_linear_sure));
        // Result code 2 carries a one-element list of RecipeMaterialDto under "mymaterial".
        assertEquals(2, shadowOf(a).getResultCode());
        List<?> got = (List<?>) shadowOf(a).getResultIntent().getSerializableExtra("mymaterial");
        assertEquals("300克", ((RecipeMaterialDto) got.get(0)).Units);
    }

    // D8: the one-field editors refuse blank text; titles stop at 24 characters
    @Test
    public void d8EditOneTextField() {
        // The placeholder text passed as old message must not appear as the field's text.
        EditPostMessageActivity title = launch(EditPostMessageActivity.class, new Intent(context(), EditPostMessageActivity.class)
                .putExtra("oldmessage", "请输入标题(24字以内)").putExtra("tagvalue", 2));
        EditText edit = (EditText) title.findViewById(R.id.edit_post_edit);
        assertEquals("", edit.getText().toString());
        tap(title.findViewById(R.id.top_linear_sure));
        assertFalse(title.isFinishing());
        // Thirty characters are typed; the title screen returns only the first 24, with result
        // code 1.
        edit.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
        tap(title.findViewById(R.id.top_linear_sure));
        assertEquals(1, shadowOf(title).getResultCode());
        assertEquals(24, shadowOf(title).getResultIntent().getStringExtra("newmessage").length());

        EditActivity step = launch(EditActivity.class, new Intent(context(), EditActivity.class).putExtra("oldmessage", ""));
        // The step editor trims: blank text is refused and " 切丁 " comes back as "切丁".
        tap(typed(step, R.id.editactivity_edit, "   ").findViewById(R.id.top_linear_sure));
        assertFalse(step.isFinishing());
        tap(typed(step, R.id.editactivity_edit, " 切丁 ").findViewById(R.id.top_linear_sure));
        assertEquals("切丁", shadowOf(step).getResultIntent().getStringExtra("newmessage"));
    }

    // D9: the tag picker starts from the old tags; unticking them all is refused
    @Test
    public void d9ChooseTags() {
        // "oldTags" preselects 自制; "whichActivity" names the editor the picker answers.
        Intent i = new Intent(context(), TribeTagActivity.class).putExtra("whichActivity", "DragActivity")
                .putExtra("oldTags", (Serializable) new ArrayList<>(Arrays.asList("自制")));
        TribeTagActivity a = launch(TribeTagActivity.class, i);
        tapTag(a, "川菜");
        tap(a.findViewById(R.id.top_linear_sure));
        assertEquals(3, shadowOf(a).getResultCode());
        // Result code 3 returns the old tags first, then newly ticked ones.
        assertEquals(Arrays.asList("自制", "川菜"), shadowOf(a).getResultIntent().getSerializableExtra("listtag"));

        TribeTagActivity none = launch(TribeTagActivity.class, i);
        // Unticking the only tag leaves none, which is refused with the select_tag toast.
        tapTag(none, "自制");
        tap(none.findViewById(R.id.top_linear_sure));
        assertFalse(none.isFinishing());
        assertEquals(none.getString(R.string.select_tag), ShadowToast.getTextOfLatestToast());
    }

    /**
     * An EventBus subscriber found by its method name; it records the message of every FirstEvent
     * posted to the main thread.
     */
    public static class Events {
        final List<String> seen = new ArrayList<>();

        public void onEventMainThread(FirstEvent e) {
            seen.add(e.getMsg());
        }
    }

    // D10: joining a recipe topic with text and a picture; text is needed
    @Test
    public void d10JoinARecipeTopic() throws Exception {
        // Member 6 joins the topic of recipe 4, chosen through the cook id in DataManager.
        signIn(6);
        String photo = picture("mine.png", 640, 480);
        DataManager.getInstance(context()).setCookId(4);
        TakeRecipeActivity a = launch(TakeRecipeActivity.class, new Intent(context(), TakeRecipeActivity.class).putExtra("role", "add"));
        ViewGroup rich = (ViewGroup) a.findViewById(R.id.richText);
        pick(a, click(a, R.id.img_addPicture), photo);
        waitFor("the picture in the text", () -> rich.getChildCount() == 3);
        tap(a.findViewById(R.id.top_linear_sure));
        assertEquals("请输入文字信息", ShadowToast.getTextOfLatestToast());
        ((EditText) rich.getChildAt(2)).setText("我最爱水煮鱼");
        Events events = new Events();
        EventBus.getDefault().register(events);
        // Unregisters in finally so the default bus keeps no subscriber from this test, even when
        // the wait fails.
        try {
            tap(a.findViewById(R.id.top_linear_sure));
            waitFor("the screen to close", a::isFinishing);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // Exactly one event, "takerecipe", is posted on success.
        assertEquals(Arrays.asList("takerecipe"), events.seen);
        Data.Comment c = server.data().Comments.get(server.data().Comments.size() - 1);
        assertEquals(Arrays.asList(4, 6, true), Arrays.asList(c.RecipeId, c.MemberId, c.IsTopic));
        assertEquals("我最爱水煮鱼", c.Contents);
        // The saved comment has two parts, the picture and the text.
        assertEquals(2, c.Comments.size());
    }

    // D11: a video recorded from the main screen's publish entry comes back as a file
    @Test
    public void d11RecordAVideo() {
        signIn(6);
        MainActivity main = launch(MainActivity.class);
        tap(main.findViewById(R.id.main_publish));
        // Item 1 of the publish menu requests the recording screen, which is built from that
        // intent.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Intent req = next(main);
        RecordActivity rec = launch(RecordActivity.class, req);
        View button = rec.findViewById(R.id.start_btn);
        // Lays out the screen so the record button has a real size before it is touched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("a finger can hold the record button", button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
        // A press at 0 ms and a release at 500 ms make a short recording, after which the button
        // offers to record again.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("重新拍摄", ((TextView) button).getText().toString());
        answer(main, req, rec, R.id.vedio_sure);
        String path = shadowOf(rec).getResultIntent().getStringExtra("path");
        // The returned path names an .mp4 file that exists.
        assertTrue(path, path.endsWith(".mp4") && new File(path).exists());
        assertEquals("视频已保存：" + path, ShadowToast.getTextOfLatestToast());
    }

    // D12: my published items list what I published; a tap opens its detail screen
    @Test
    public void d12SeeMyPublishedItems() {
        signIn(1);
        MyPublishActivity a = launch(MyPublishActivity.class);
        waitFor("my published items", () -> rows(a, R.id.publish_listview).contains("家常菜的灵魂调料"));
        String shown = rows(a, R.id.publish_listview);
        assertTrue(shown, shown.contains("你最爱的川菜是什么？") && shown.contains("宫保鸡丁视频教程") && !shown.contains("麻婆豆腐"));
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.publish_listview)).getRefreshableView();
        // The first data row is at the header count, so this opens the newest published item.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        waitFor("the detail screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = next(a);
        assertEquals(RecipeDetailActivity.class.getName(), i.getComponent().getClassName());
    }

    // D13: my discussions (second tab), grouped by age; a long press leaves one
    @Test
    public void d13SeeAndDeleteMyDiscussions() {
        // Member 2's discussions, grouped under age headings such as 七天内; replies that are not to
        // topics are left out.
        signIn(2);
        MyPublishActivity a = launch(MyPublishActivity.class);
        waitFor("my discussions", () -> rows(a, R.id.memberdiscuss_listview).contains("水煮鱼！"));
        assertTrue(rows(a, R.id.memberdiscuss_listview).contains("七天内"));
        assertFalse("not a topic reply", rows(a, R.id.memberdiscuss_listview).contains("蛋糕塌了怎么办"));
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.memberdiscuss_listview)).getRefreshableView();
        // Long-pressing the first data row asks to leave the topic; confirming marks comment 2
        // deleted on the server.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        confirm("确定退出话题?");
        waitFor("the server to drop it", () -> server.data().Comments.get(2).IsDeleted);
        assertFalse(rows(a, R.id.memberdiscuss_listview).contains("水煮鱼！"));
    }

    // D14: my collections and my history; clearing works on the history tab only
    @Test
    public void d14SeeMyCollectionsAndClearMyHistory() {
        signIn(1);
        CollectionActivity a = launch(CollectionActivity.class);
        waitFor("my collections", () -> rows(a, R.id.collect_listview).contains("手工拉面"));
        assertTrue(rows(a, R.id.collect_listview).contains("戚风蛋糕"));
        waitFor("my history", () -> rows(a, R.id.history_listview).contains("麻婆豆腐"));
        // On the collections tab clearing does nothing to the history.
        tap(a.findViewById(R.id.deletehistory));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(rows(a, R.id.history_listview).contains("红烧肉"));

        ((ViewPager) a.findViewById(R.id.collection_viewPager)).setCurrentItem(1);
        // On the history tab (index 1) clearing empties it on the server for member 1 and shows
        // the empty-history text.
        tap(a.findViewById(R.id.deletehistory));
        waitFor("an empty history", () -> !rows(a, R.id.history_listview).contains("红烧肉"));
        assertTrue(server.data().Histories.stream().noneMatch(h -> h.MemberId == 1));
        assertEquals("还没有浏览记录", ((TextView) a.findViewById(R.id.history_nodata)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.history_nodata).getVisibility());
    }

    // the checks before publishing: title, image, ingredients, complete steps, attributes, tips
    @Test
    public void theDragEditorsRefuseIncompletePosts() throws Exception {
        signIn(1);
        String photo = picture("check.png", 800, 600);
        // Each failed check must show its toast and open nothing; inputs are then given one at a
        // time through their result codes: 1 title, 33 text, 2 ingredients, 3 step text.
        DataManager.getInstance(context()).setIntoType(0);
        DragActivity d = launch(DragActivity.class);
        assertRefused(d, "请输入标题");
        shadowOf(d).receiveResult(click(d, R.id.drag_title), 1, new Intent().putExtra("newmessage", "只有字"));
        shadowOf(d).receiveResult(click(d, R.id.addtext), 33, new Intent().putExtra("newmessage", "没有图片"));
        assertRefused(d, "请添加图片");

        DataManager.getInstance(context()).setTribeId(1);
        DragingActivity a = launch(DragingActivity.class, new Intent(context(), DragingActivity.class).putExtra("tagname", "川菜"));
        assertRefused(a, "请输入标题");
        shadowOf(a).receiveResult(click(a, R.id.draging_title), 1, new Intent().putExtra("newmessage", "水煮鱼"));
        assertRefused(a, "请添加食材");
        RecipeMaterialDto fish = new RecipeMaterialDto();
        fish.Name = "草鱼";
        fish.Units = "1条";
        shadowOf(a).receiveResult(click(a, R.id.draging_materials_add), 2,
                new Intent().putExtra("mymaterial", new ArrayList<>(Arrays.asList(fish))));
        View step = ((ViewGroup) a.findViewById(R.id.noteContainer)).getChildAt(0);
        pick(a, click(a, step, R.id.add_makesteups_image), photo);
        waitFor("the step's picture", () -> ((TextView) step.findViewById(R.id.add_makesteups_imageurl)).getText().length() > 0);
        // A step with a picture but no description is reported by its number.
        assertRefused(a, "步骤1不完整");
        shadowOf(a).receiveResult(click(a, step, R.id.add_makesteups_make_description), 3, new Intent().putExtra("newmessage", "烫熟"));
        assertRefused(a, "请选择特征标签");
        attributes(a);
        assertRefused(a, "快来说一下你的技巧吧");
    }

    // the rich editor's checks before publishing: cover, title, some content, text, a picture
    @Test
    public void theRichEditorRefusesIncompletePosts() throws Exception {
        signIn(1);
        String photo = picture("check.png", 800, 600);
        DataManager.getInstance(context()).setTribeId(1);
        DataManager.getInstance(context()).setIsTopic(false);
        EditRecipeActivity a = launch(EditRecipeActivity.class, new Intent(context(), EditRecipeActivity.class)
                .putExtra("role", "add").putExtra("tagname", "川菜"));
        // The rich editor checks in this order: cover, title, content, then at least one picture.
        assertRefused(a, "请选择上传封面");
        pick(a, click(a, R.id.load_face), photo);
        waitFor("the cover", () -> a.findViewById(R.id.load_face_second).getVisibility() == View.VISIBLE);
        assertRefused(a, "请输入话题标题");
        ((EditText) a.findViewById(R.id.et_name)).setText("精华一篇");
        assertRefused(a, "请输入内容");
        ((EditText) ((ViewGroup) a.findViewById(R.id.richText)).getChildAt(0)).setText("只有文字");
        assertRefused(a, "请至少选择一张图片");
    }

    // ---------------------------------------------------------------- helpers

    /** A real small PNG in the public Pictures folder, where the photo picker looks. */
    private static String picture(String name, int w, int h) throws Exception {
        // mkdirs may fail if the folder exists; the write below fails loudly if it truly cannot be
        // created.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, name);
        // A new BufferedImage is all zero pixels, so the file is a black image of the given size.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getAbsolutePath();
    }

    /** The photo picker's answer to req: these files. */
    private static void pick(Activity a, Intent req, String... paths) {
        // Fails early if the click opened anything but the photo picker.
        assertEquals(PhotoPickerActivity.class.getName(), req.getComponent().getClassName());
        // Answers RESULT_OK with the paths under "picker_result", the key the screens read.
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result",
                new ArrayList<>(Arrays.asList(paths))));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent i) throws Exception {
        // Builds and fully sets up the screen the intent names, loading its class by name; the
        // caller's assignment decides T, so a wrong type fails with ClassCastException there.
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    /** Clicks a view and answers the intent it started. */
    private static Intent click(Activity a, int id) {
        return click(a, a.getWindow().getDecorView(), id);
    }

    private static Intent click(Activity a, View in, int id) {
        // Taps the view and returns the intent it started; next() is expected to fail or return
        // null when nothing was started.
        tap(in.findViewById(id));
        return next(a);
    }

    /**
     * Returns the same activity so a fill can be chained into the next call.
     */
    private static <T extends Activity> T typed(T a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        return a;
    }

    /** Taps 确定 on the screen `to` and hands its result back to `from`, which asked with req. */
    private static void answer(Activity from, Intent req, Activity to) {
        answer(from, req, to, R.id.top_linear_sure);
    }

    /**
     * The confirm must finish the sub-screen; its result code and intent are then delivered to the
     * asking screen against req.
     */
    private static void answer(Activity from, Intent req, Activity to, int sure) {
        tap(to.findViewById(sure));
        assertTrue(to.getClass().getSimpleName() + " stays open", to.isFinishing());
        shadowOf(from).receiveResult(req, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** Ticks a tag once the picker shows the server's tags. */
    private static void tapTag(TribeTagActivity a, String tag) {
        // Tags come from the server; more than five children means they have arrived.
        ViewGroup layout = (ViewGroup) a.findViewById(R.id.tribe_tag_layout);
        waitFor("the tags", () -> layout.getChildCount() > 5);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Compares trimmed text so padding in the tag view does not matter; an unknown tag
            // fails with the texts shown.
            if (texts(layout.getChildAt(i)).trim().equals(tag)) {
                tap(layout.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no tag " + tag + " in " + texts(layout));
    }

    /** Picks the first value of each attribute wheel, once the attributes have arrived. */
    private static void attributes(DragingActivity a) {
        // Taps the attribute button inside the wait so it is retried until the dialog with its
        // confirm button can open, which needs the attributes from the server.
        waitFor("the attribute wheels", () -> {
            tap(a.findViewById(R.id.draging_attrs));
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.add_attribute_tag_sure) != null;
        });
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.add_attribute_tag_sure));
    }

    /** Taps 确定 in the AlertIosDialog showing msg. */
    private static void confirm(String msg) {
        // Checks the latest dialog shows the message, then taps the first TextView reading 确定
        // found in depth-first order.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(root), texts(root).contains(msg));
        for (TextView t : all(root, TextView.class)) {
            if (t.getText().toString().equals("确定")) {
                tap(t);
                return;
            }
        }
        throw new AssertionError("no 确定 in " + texts(root));
    }

    /** Taps 发布 and expects the toast, with nothing opened. */
    private static void assertRefused(Activity a, String toast) {
        // peek leaves the started-activity queue untouched, so nothing opened means null here.
        tap(a.findViewById(R.id.top_linear_sure));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    /** Taps 发布 on the screen that saves, waits for the detail screen it opens, and gives the saved recipe. */
    private static Data.Recipe publish(Activity a, Class<?> detail) {
        // Screens with a post_commit button publish through it; the others use the top confirm.
        View sure = a.findViewById(R.id.post_commit);
        tap(sure != null ? sure : a.findViewById(R.id.top_linear_sure));
        waitFor("the detail screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = next(a);
        assertEquals(detail.getName(), i.getComponent().getClassName());
        // The newest recipe is the last on the server; it must have status 3 and the id the app
        // stored as cook id.
        Data.Recipe r = server.data().Recipes.get(server.data().Recipes.size() - 1);
        assertEquals(3, r.Status);
        assertEquals(DataManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getCookId(), r.Id);
        return r;
    }

    /**
     * Builds a draft as the drafts page reads it, without going through any editor.
     */
    private static Draft draft(int type, String title, int tribeId, String tag, String cover) {
        Draft d = new Draft();
        d.setType(type);
        d.setTitle(title);
        d.setTribeId(tribeId);
        d.setBiaoQian(tag);
        d.setImgAccessKey(cover);
        return d;
    }

    /** The row a list shows for position, once laid out. */
    private static View row(ListView list, int position) {
        // Runs the looper first so the list is laid out; gives null when the position is not on
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The text of every row of a list (a PullToRefreshListView's list too). */
    private static String rows(Activity a, int id) {
        return rows(a.findViewById(id));
    }

    private static String rows(View v) {
        // A PullToRefreshListView is unwrapped to its inner list; any other view must be an
        // AdapterView.
        AdapterView<?> list = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (AdapterView<?>) v;
        StringBuilder sb = new StringBuilder();
        // Reads every adapter position, headers included, with fresh row views; a list with no
        // adapter yet gives an empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, (ViewGroup) list)));
        }
        return sb.toString();
    }

    private static <V extends View> V find(View v, Class<V> cls) {
        List<V> found = all(v, cls);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Depth-first, parent before children, root included; find() takes the first match of this
     * order.
     */
    private static <V extends View> List<V> all(View v, Class<V> cls) {
        List<V> out = new ArrayList<>();
        if (cls.isInstance(v)) {
            out.add(cls.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i), cls));
            }
        }
        return out;
    }
}

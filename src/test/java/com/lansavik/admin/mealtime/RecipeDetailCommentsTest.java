/*
 * Drives the app's comment screens for posts, topics and videos against the stub server, then
 * checks both what the screen's list shows and what the server stored in server.data(). Each test
 * signs in through login, opens an activity, then writes, long-presses, taps or pulls up on its
 * list, and calls settle so requests and reloads finish before asserting. The row helpers offset
 * every position by the list's header views, so row 0 is always the first data row, even where a
 * header holds the post or the thread's own comment.
 */
package com.lansavik.admin.mealtime;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansavik.admin.mealtime.activity.*;
import com.lansavik.admin.mealtime.entity.Service.RecipeVoters;
import com.lansavik.admin.mealtime.entity.Service.TopicCommentsDetials;
import com.lansavik.admin.mealtime.entity.Service.TopicCommontReplyDetails;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.umeng.socialize.ShareAction;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Data;

import static com.lansavik.admin.mealtime.RecipeDetailTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** C3–C7: comments on the detail screens and CookDiscussActivity, their threads and replies, their likers. */
public class RecipeDetailCommentsTest extends AppTestBase {

    /** Signed in as the app's sign-in leaves it, with the profile values the comment screens read. */
    private void login(int id) {
        // signIn alone does not store the profile; the nickname, level and picture key are copied
        // from the stub member(id) record into the "artoken" preferences, where the comment
        // screens read them.
        signIn(id);
        SharedPreferencesUtil.putString(context(), "artoken", "nickname", member(id).Nickname);
        // Concatenating with "" stores Level in its text form, since putString takes only a
        // String.
        SharedPreferencesUtil.putString(context(), "artoken", "level", member(id).Level + "");
        SharedPreferencesUtil.putString(context(), "artoken", "imgAccessKey", member(id).ImgAccessKey);
    }

    private static Object item(ListView lv, int i) {
        // Adapter positions count header views first, so i=0 with one header reads adapter
        // position 1.
        return lv.getAdapter().getItem(lv.getHeaderViewsCount() + i);
    }

    private static List<String> contents(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(lv); i++) {
            Object o = item(lv, i);
            // A row that is neither a comment nor a reply is cast to RecipeVoters, so using this
            // on any other kind of list throws ClassCastException; voter rows yield their nickname
            // instead of a text.
            out.add(o instanceof TopicCommentsDetials ? ((TopicCommentsDetials) o).Contents
                    : o instanceof TopicCommontReplyDetails ? ((TopicCommontReplyDetails) o).Contents : ((RecipeVoters) o).Nickname);
        }
        return out;
    }

    private static int index(ListView lv, String contents) {
        // Gives -1 when no row holds that exact text, so the tests only look up texts present in
        // the stub data.
        return contents(lv).indexOf(contents);
    }

    private static void longPress(ListView lv, int i) {
        // The listener is called directly with a null view and id 0, so this works only while the
        // screen's handler uses just the position; idle lets any dialog it opens appear before the
        // test reads it.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, lv.getHeaderViewsCount() + i, 0);
        idle();
    }

    /** Writes text into the comment dialog that view opens, and publishes it. */
    private static Dialog write(android.app.Activity a, int view, String text) {
        // The dialog is returned so a test can retry in the same dialog after a refused entry, as
        // the blank-then-valid sequences below do.
        tap(a.findViewById(view));
        Dialog d = dialog();
        write(d, text);
        return d;
    }

    private static void write(Dialog d, String text) {
        ((EditText) d.findViewById(R.id.edit_content)).setText(text);
        tap(d.findViewById(R.id.edit_publish));
        // settle waits for the publish request and the list reload, so callers can assert on rows
        // right after.
        settle();
    }

    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshListView pull) throws Exception {
        // The pull-up handler sits in the library's private field, so it is read by reflection and
        // invoked with no gesture; a null field or another listener type makes this throw instead
        // of silently passing.
        java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(pull)).onPullUpToRefresh(pull);
        settle();
    }

    private static Data.Comment comment(int id) {
        // get() throws NoSuchElementException when no stored comment has that id, failing the test
        // at the lookup.
        return server.data().Comments.stream().filter(c -> c.Id == id).findFirst().get();
    }

    // C3: a comment on a post shows first in the reloaded list and counts; a blank one is refused; a topic's opens TakeRecipe
    @Test
    public void commentOnAPostAndATopic() {
        login(2);
        PostDetailActivity post = open(PostDetailActivity.class, 3);
        ListView lv = list(post, R.id.post_detail_pulltolistview);
        // Post 3 starts with one row flagged IsFrist; after the comment the list holds exactly one
        // row with the new text.
        assertTrue(((TopicCommentsDetials) item(lv, 0)).IsFrist);
        // Whitespace-only text is refused with a toast, and the same dialog is reused on the next
        // line.
        Dialog d = write(post, R.id.post_detail_pinglun, "   ");
        assertEquals("请输入评论信息", toast());
        write(d, "回锅肉要用二刀肉");
        assertEquals(1, rows(lv));
        assertEquals("回锅肉要用二刀肉", contents(lv).get(0));
        assertEquals("1", text(post, R.id.pinglun_number));
        // The newest stored comment is last in the list, so it must belong to post 3 and to member
        // 2, who is signed in.
        Data.Comment c = server.data().Comments.get(server.data().Comments.size() - 1);
        assertEquals(3, c.RecipeId);
        assertEquals(2, c.MemberId);

        RecipeDetailActivity topic = open(RecipeDetailActivity.class, 4);
        scrollOn(list(topic, R.id.post_detail_pulltolistview));
        tap(topic.findViewById(R.id.pinglun));
        // On a topic the comment button opens TakeRecipeActivity in "add" mode instead of a
        // comment dialog.
        Intent take = next(topic);
        assertEquals(TakeRecipeActivity.class.getName(), take.getComponent().getClassName());
        assertEquals("add", take.getStringExtra("role"));
    }

    // C3: the video's comment page (from CookDetail) lists newest or most liked first; a new comment goes on top
    @Test
    public void videoCommentsAllAndHot() {
        login(4);
        CookDetailActivity video = open(CookDetailActivity.class, 1);
        tap(video.findViewById(R.id.cookdetail_discuss_linear));
        // The intent CookDetail fires is captured and launched, so the page receives the extras
        // CookDetail puts on it.
        CookDiscussActivity discuss = launch(CookDiscussActivity.class, next(video));
        settle();
        ListView lv = list(discuss, R.id.activity_cookdiscuss_pulltolistview);
        Dialog d = write(discuss, R.id.activity_cookdiscuss_bottom, " ");
        assertEquals("请输入评论信息", toast());
        write(d, "学会了");
        // With the default tab the new comment, having the newest time, lands above the older
        // "看饿了".
        assertEquals(Arrays.asList("学会了", "看饿了"), contents(lv));
        tap(discuss.findViewById(R.id.activity_cookdiscuss_hot));
        settle();
        // The hot tab reorders by likes, so the older liked comment now leads the new one, which
        // has none.
        assertEquals(Arrays.asList("看饿了", "学会了"), contents(lv));
    }

    // C4: my comment on a post is deleted after the question; another's offers nothing; my reply in a thread too
    @Test
    public void deleteMyCommentAndMyReply() {
        login(1);
        PostDetailActivity post = open(PostDetailActivity.class, 2);
        ListView lv = list(post, R.id.post_detail_pulltolistview);
        // Capturing the current dialog lets the next assertion show that long-pressing another
        // member's comment opens nothing.
        Dialog before = dialog();
        longPress(lv, index(lv, "花椒粉最后放"));
        assertSame(before, dialog());
        longPress(lv, index(lv, "豆腐要选嫩豆腐"));
        clickText(dialog(), "确定");
        settle();
        assertEquals(Arrays.asList("花椒粉最后放"), contents(lv));
        // Deletion only sets IsDeleted on the stored comment, so it can still be found by id.
        assertTrue(comment(1).IsDeleted);
        assertEquals("1", text(post, R.id.pinglun_number));

        login(4);
        // The thread screen takes its comment id from DataManager rather than from an intent, so
        // it is set before launch.
        DataManager.getInstance(context()).setReplayid(5);
        TopinDiscussActivity thread = launch(TopinDiscussActivity.class);
        settle();
        ListView replies = list(thread, R.id.replay_pulltokistview);
        assertEquals(Arrays.asList("烤完马上倒扣放凉"), contents(replies));
        longPress(replies, 0);
        tap(dialog().findViewById(R.id.delete));
        settle();
        assertEquals(0, rows(replies));
        // Replies are likewise flagged deleted, not removed from the comment's Replys.
        assertTrue(comment(5).Replys.get(0).IsDeleted);
    }

    // C5: a comment is liked once (a second tap is refused), reported, and its writer followed
    @Test
    public void likeReportAndFollowFromACommentRow() {
        login(4);
        PostDetailActivity post = open(PostDetailActivity.class, 2);
        ListView lv = list(post, R.id.post_detail_pulltolistview);
        // The row view is kept so the same view's counter and follow label can be read after each
        // tap.
        android.view.View row = shownRow(lv, index(lv, "花椒粉最后放"));
        tap(row.findViewById(R.id.topicadapter_zan_linear));
        settle();
        assertEquals("1", text(row, R.id.topicadapter_zan_number));
        tap(row.findViewById(R.id.topicadapter_zan_linear));
        settle();
        assertEquals("已点赞", toast());
        // The refused second tap stored no vote, leaving only member 4's.
        assertEquals(1, comment(2).Votes.size());
        assertEquals(4, comment(2).Votes.get(0).MemberId);

        tap(row.findViewById(R.id.topicadapter_report));
        clickText(dialog(), "垃圾广告");
        settle();
        assertEquals("comment 2 垃圾广告", lastReport());

        tap(row.findViewById(R.id.topicadapter_follow));
        settle();
        // Member 3 is followed by member 4, so member 3 must be the writer of comment 2.
        assertTrue(follows(4, 3));
        assertEquals(" 已关注 ", text(row, R.id.topicadapter_follow));
    }

    // C6: a comment row opens its thread; a reply of 1–199 characters is listed and counted on the post; the thread is liked once
    @Test
    public void threadShowsCommentAndTakesReplies() {
        login(4);
        PostDetailActivity post = open(PostDetailActivity.class, 2);
        ListView lv = list(post, R.id.post_detail_pulltolistview);
        // The index is kept so the post's own row can be checked after the thread changes it.
        int i = index(lv, "豆腐要选嫩豆腐");
        tap(shownRow(lv, i).findViewById(R.id.topicadapter_discuss_linaer));
        TopinDiscussActivity thread = launch(TopinDiscussActivity.class, next(post));
        settle();
        ListView replies = list(thread, R.id.replay_pulltokistview);
        assertEquals("豆腐要选嫩豆腐", text(head(replies), R.id.topic_replay_mainconment));
        assertEquals(Arrays.asList("谢谢提醒"), contents(replies));

        Dialog d = write(thread, R.id.topic_discuss_bottom, "  ");
        assertEquals("输入不能为空", toast());
        // A 200-character reply is refused with the same toast as a blank one, so 199 is the
        // longest accepted.
        write(d, new String(new char[200]).replace('\0', '长'));
        assertEquals("输入不能为空", toast());
        write(d, "同意");
        assertEquals(Arrays.asList("谢谢提醒", "同意"), contents(replies));
        assertEquals(2, comment(1).Replys.size());
        // The post's adapter item itself shows the new count of 2, without reopening the post.
        assertEquals(2, ((TopicCommentsDetials) item(lv, i)).ReplyCount);

        tap(thread.findViewById(R.id.topic_discuss_bottom_zan));
        settle();
        tap(thread.findViewById(R.id.topic_discuss_bottom_zan));
        settle();
        assertEquals("已点赞", toast());
        // The comment's single earlier vote plus member 4's gives 2; the repeated tap added none.
        assertEquals(2, comment(1).Votes.size());
        assertTrue(((TopicCommentsDetials) item(lv, i)).IsVoted);
    }

    // C7: a thread's likers open their list; a row opens the member
    @Test
    public void likersOfACommentAndTheirPages() {
        // No login is needed here: the thread and the likers list are opened while signed out.
        DataManager.getInstance(context()).setReplayid(3);
        TopinDiscussActivity thread = launch(TopinDiscussActivity.class);
        settle();
        tap(head(list(thread, R.id.replay_pulltokistview)).findViewById(R.id.post_detail_zan_modle3_zan_number));
        Intent i = next(thread);
        assertEquals(3, i.getIntExtra(ZanMemberActivity.COMMENTID, 0));
        ZanMemberActivity zan = launch(ZanMemberActivity.class, i);
        settle();
        ListView lv = list(zan, R.id.zan_listview);
        assertEquals(Arrays.asList("素食者小林", "厨神小李"), contents(lv));
        // Position header+1 is the second liker, "厨神小李", whose member id 1 is put in DataManager
        // for PersonActivity.
        lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
        assertEquals("PersonActivity", opened(zan));
        assertEquals(1, DataManager.getInstance(zan).getMemberId());
    }

    // the likers past the first 50 load on pull-up (the listener sat on pull-down)
    @Test
    public void likersPastThe50thLoadOnPullUp() throws Exception {
        // Adds 53 voters, m100 to m152, with times 00:00 to 00:52, giving comment 3 its 2 earlier
        // voters plus these 53, 55 in all.
        for (int m = 100; m < 153; m++) {
            Data.Member x = new Data.Member();
            x.Id = m;
            x.Nickname = "m" + m;
            server.data().Members.add(x);
            Data.Vote v = new Data.Vote();
            v.MemberId = m;
            v.CreationTime = String.format("2020-01-01T00:%02d:00", m - 100);
            comment(3).Votes.add(v);
        }
        ZanMemberActivity zan = launch(ZanMemberActivity.class, new Intent(context(), ZanMemberActivity.class).putExtra("voter", 3));
        settle();
        ListView lv = list(zan, R.id.zan_listview);
        assertEquals(50, rows(lv));
        pullUp((PullToRefreshListView) zan.findViewById(R.id.zan_listview));
        // The first page holds 50; the pull-up adds the other 5, and m100, with the earliest added
        // time, comes last at index 54.
        assertEquals(55, rows(lv));
        assertEquals("m100", contents(lv).get(54));
    }

    // slips: the video's comments past the first 30 load on pull-up; a comment's share carries the recipe's picture
    @Test
    public void videoCommentsPageOnPullUpAndShareWithPicture() throws Exception {
        // Adds 31 comments, c0 to c30, with seconds 10 to 40, to the 1 already on recipe 1, for 32
        // in all.
        for (int n = 0; n < 31; n++) {
            Data.Comment c = new Data.Comment();
            c.Id = 100 + n;
            c.RecipeId = 1;
            c.MemberId = 2;
            c.Contents = "c" + n;
            c.CreationTime = "2020-01-01T00:00:" + (10 + n);
            server.data().Comments.add(c);
        }
        login(3);
        // Launched without extras, the page reads its recipe id from DataManager.
        DataManager.getInstance(context()).setCookId(1);
        CookDiscussActivity discuss = launch(CookDiscussActivity.class);
        settle();
        ListView lv = list(discuss, R.id.activity_cookdiscuss_pulltolistview);
        assertEquals(30, rows(lv));
        pullUp((PullToRefreshListView) discuss.findViewById(R.id.activity_cookdiscuss_pulltolistview));
        // The first page holds 30 and the pull-up brings the last 2, with c0, the oldest added, at
        // the end.
        assertEquals(32, rows(lv));
        assertEquals("c0", contents(lv).get(31));

        tap(shownRow(lv, 0).findViewById(R.id.topicadapter_share_linear));
        idle();
        tap(dialog().findViewById(R.id.share_moudle_weixin));
        ShareAction s = ShareAction.last();
        // The share link joins SHARE_VEDIO, recipe id 1, comment id 6 and the signed-in member 3
        // as inviteCode.
        assertEquals(DefaultValue.SHARE_VEDIO + "1/comment/6?inviteCode=3", s.getTargetUrl());
        // The share picture is built from the recipe's picture key, not the commenter's.
        assertEquals(GetUpLoadType.getUrl(recipe(1).ImgAccessKey, 5, 160, 90), s.getMedia().toUrl());
        assertFalse(s.getTitle().isEmpty());
    }
}

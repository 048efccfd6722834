package com.lansavik.admin.mealtime;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.activity.*;

import org.junit.Test;

import stubserver.Data;

import static com.lansavik.admin.mealtime.RecipeDetailTest.settle;
import static com.lansavik.admin.mealtime.TribeTest.answer;
import static com.lansavik.admin.mealtime.TribeTest.center;
import static com.lansavik.admin.mealtime.TribeTest.col;
import static com.lansavik.admin.mealtime.TribeTest.dialogButton;
import static com.lansavik.admin.mealtime.TribeTest.membership;
import static com.lansavik.admin.mealtime.TribeTest.open;
import static com.lansavik.admin.mealtime.TribeTest.profile;
import static com.lansavik.admin.mealtime.TribeTest.rowView;
import static com.lansavik.admin.mealtime.TribeTest.rows;
import static com.lansavik.admin.mealtime.TribeTest.started;
import static com.lansavik.admin.mealtime.TribeTest.tapRow;
import static com.lansavik.admin.mealtime.TribeTest.text;
import static com.lansavik.admin.mealtime.TribeTest.toast;
import static com.lansavik.admin.mealtime.TribeTest.tribe;
import static com.lansavik.admin.mealtime.TribeTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area E: running a tribe from its profile: settings, push scope, quit and transfer, requests, managers, members, shielded topics (E14-E20). */
public class TribeAdminTest extends AppTestBase {

    /** The settings screen a member reaches from the tribe's profile. */
    private <T extends Activity> T settings(int memberId, int tribeId) throws Exception {
        signIn(memberId);
        TribeManagerActivity p = profile(center(tribeId));
        tap(p.findViewById(R.id.top_linear_image_re));
        return open(started(p));
    }

    /** Taps view id until the screen has loaded what the tap needs and starts the next screen. */
    private static Intent tapUntilStarted(Activity a, int id) {
        waitFor("a screen from " + a.getClass().getSimpleName(), () -> {
            tap(a.findViewById(id));
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        return next(a);
    }

    /** Taps the swipe-menu button of the row of member id. */
    private static void swipe(View list, int id, String button) throws Exception {
        withText(rowView(list, col(list, "Id").indexOf(id)), button).performClick();
    }

    /** A member of the server who is in a tribe with this status (1 applying, 3 joined). */
    private static void addMember(int id, int tribeId, int status) {
        Data.Member m = new Data.Member();
        m.Id = id;
        m.Nickname = "成员" + id;
        server.data().Members.add(m);
        Data.TribeMember tm = new Data.TribeMember();
        tm.Id = id;
        tm.Status = status;
        tm.CreationTime = "2024-01-01T00:00:00";
        tribe(tribeId).Members.add(tm);
    }

    // E14: a manager's settings (no manager or transfer rows) turn on the review of join requests
    @Test
    public void managerTurnsReviewOn() throws Exception {
        SettingTribeActivity s = settings(2, 1);
        waitFor("settings", () -> s.findViewById(R.id.set_tribe_add_manager).getVisibility() == View.GONE);
        assertEquals(View.GONE, s.findViewById(R.id.set_tribe_move).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.set_tribe_tuichu).getVisibility());
        tap(s.findViewById(R.id.set_tribe_check));
        waitFor("review on", () -> tribe(1).IsNeedReview);
    }

    // E15: a member's push scope: the list opens at the stored choice; a new choice is stored
    @Test
    public void memberSetsPushScope() throws Exception {
        membership(1, 5).PushRange = 4;
        SetCommonTribeActivity s = settings(5, 1);
        Intent[] request = new Intent[1];
        waitFor("stored scope", () -> {
            tap(s.findViewById(R.id.set_common_tribe_push));
            request[0] = next(s);
            return request[0].getIntExtra("push", 0) == 4;
        });
        PushSettingActivity push = open(request[0]);
        ListView list = (ListView) push.findViewById(R.id.push_listview);
        assertEquals(3, list.getCheckedItemPosition());
        tapRow(list, 1);
        answer(s, request[0], push);
        waitFor("scope stored", () -> membership(1, 5).PushRange == 2);
    }

    // E16: a member quits after confirming, and stays when the server refuses; the founder transfers to the earliest manager after confirming
    @Test
    public void memberQuitsAndFounderTransfers() throws Exception {
        SetCommonTribeActivity common = settings(5, 1);
        // a quit the server refuses (the member was removed meanwhile) keeps the screen
        Data.TribeMember removed = membership(1, 5);
        tribe(1).Members.remove(removed);
        tap(common.findViewById(R.id.set_tribe_exit_tribe));
        dialogButton("确定");
        waitFor("refused", () -> "你不是该部落成员".equals(toast()));
        assertFalse(common.isFinishing());
        tribe(1).Members.add(removed);
        tap(common.findViewById(R.id.set_tribe_exit_tribe));
        dialogButton("确定");
        waitFor("quit", common::isFinishing);
        assertNull(membership(1, 5));

        SettingTribeActivity s = settings(1, 1);
        tap(s.findViewById(R.id.set_tribe_move));
        dialogButton("取消");
        tap(s.findViewById(R.id.set_tribe_move));
        dialogButton("确定");
        waitFor("transfer", () -> "已转让给 美食家阿花".equals(toast()));
        assertEquals(1, membership(1, 2).AccessLevel);
        assertEquals(2, membership(1, 1).AccessLevel);
    }

    // E17: every applicant is listed (more than a page of 20); approving makes a member, a refused approval keeps 同意, turning down drops the request
    @Test
    public void founderReviewsAllJoinRequests() throws Exception {
        for (int i = 0; i < 22; i++) {
            addMember(200 + i, 2, 1);
        }
        SettingTribeActivity s = settings(4, 2);
        tap(s.findViewById(R.id.set_tribe_add_check));
        AddTribeCheckActivity check = open(next(s));
        View list = check.findViewById(R.id.check_mamber_list);
        waitFor("all applicants", () -> rows(list).size() == 23);
        TextView agree = (TextView) TribeTest.shownRow(list, col(list, "Id").indexOf(3)).findViewById(R.id.check_member_agree);
        tap(agree);
        waitFor("approved", () -> membership(2, 3).Status == 3 && "已同意".equals(agree.getText().toString()));
        // a request withdrawn meanwhile is refused, and its row still offers 同意
        tribe(2).Members.remove(membership(2, 220));
        TextView refused = (TextView) TribeTest.shownRow(list, col(list, "Id").indexOf(220)).findViewById(R.id.check_member_agree);
        tap(refused);
        settle();
        assertEquals("同意", refused.getText().toString());
        swipe(list, 221, "删除");
        waitFor("turned down", () -> membership(2, 221) == null && rows(list).size() == 22);
        assertEquals(22, rows(list).size());
    }

    // E19: the founder removes a member, and later pages miss no one; a manager is offered plain members only
    @Test
    public void membersAreRemoved() throws Exception {
        SettingTribeActivity s = settings(1, 1);
        MemberManagerActivity manage = open(tapUntilStarted(s, R.id.set_tribe_member_manager));
        View list = manage.findViewById(R.id.member_manager_swipemenulistview);
        waitFor("members", () -> rows(list).size() == 3);
        // a removal the server refuses (the tribe was frozen meanwhile) keeps the row
        tribe(1).TribeStatus = 3;
        swipe(list, 5, "删除");
        waitFor("refused", () -> "删除失败".equals(toast()));
        assertEquals("[2, 3, 5]", col(list, "Id").toString());
        tribe(1).TribeStatus = 1;
        swipe(list, 5, "删除");
        waitFor("removed", () -> membership(1, 5) == null && rows(list).size() == 2);
        assertEquals("[2, 3]", col(list, "Id").toString());

        s = settings(2, 1);
        manage = open(tapUntilStarted(s, R.id.set_tribe_member_manager));
        View plain = manage.findViewById(R.id.member_manager_swipemenulistview);
        waitFor("members", () -> rows(plain).size() > 0);
        assertEquals("[3]", col(plain, "Id").toString());

        // more than a page of 15: after a removal the next page still lists everyone left
        for (int i = 0; i < 15; i++) {
            addMember(300 + i, 1, 3);
        }
        s = settings(1, 1);
        MemberManagerActivity paged = open(tapUntilStarted(s, R.id.set_tribe_member_manager));
        View all = paged.findViewById(R.id.member_manager_swipemenulistview);
        waitFor("first page", () -> rows(all).size() == 15);
        swipe(all, 300, "删除");
        waitFor("removed", () -> membership(1, 300) == null && rows(all).size() == 15);
        paged.onLoadMore();
        waitFor("everyone left", () -> rows(all).size() == 16);
    }

    // E20: the founder shows a shielded topic again
    @Test
    public void shieldedTopicShownAgain() throws Exception {
        SettingTribeActivity s = settings(3, 3);
        tap(s.findViewById(R.id.set_tribe_coment_check));
        ShieldedsActivity shielded = open(next(s));
        View list = shielded.findViewById(R.id.shieldeds_swipemenulistview);
        waitFor("shielded", () -> rows(list).size() == 1);
        assertEquals("[素炒三丝]", col(list, "Title").toString());
        withText(rowView(list, 0), "显示").performClick();
        waitFor("shown", () -> server.data().Recipes.get(8).Status == 3);
        assertEquals(0, rows(list).size());
    }

    // E18: the founder adds managers up to three (the picker allows what is left, at least one) and revokes one
    @Test
    public void founderAddsManagersUpToThreeAndRevokes() throws Exception {
        addMember(300, 1, 3);
        SettingTribeActivity s = settings(1, 1);
        tap(s.findViewById(R.id.set_tribe_add_manager));
        AddTribeManagerActivity managers = open(next(s));
        View list = managers.findViewById(R.id.add_manager_swipemenulistview);
        waitFor("managers", () -> rows(list).size() == 1);
        tap(managers.findViewById(R.id.top_linear_sure));
        SelectManagerActivity select = open(next(managers));
        assertEquals("最多还可以添加2位管理员", text(select, R.id.add_manager_number));
        View members = select.findViewById(R.id.select_manager_member);
        waitFor("members", () -> rows(members).size() == 3);
        tap(select.findViewById(R.id.top_linear_sure));
        assertEquals("请选择管理员", toast());
        for (int i = 0; i < 3; i++) {
            tapRow(members, i);
        }
        assertEquals("最多可以添加2人", toast());
        tap(select.findViewById(R.id.top_linear_sure));
        waitFor("added", select::isFinishing);
        assertEquals(3, tribe(1).Members.stream().filter(m -> m.AccessLevel == 2).count());

        swipe(list, 2, "删除");
        waitFor("revoked", () -> membership(1, 2).AccessLevel == 3);
    }

    // ------------------------------------------------------------------ rules

    // E14: founder and managers reach the full settings, members their own; not for others or frozen tribes
    @Test
    public void onlyFounderOrManagerReachesSettings() throws Exception {
        assertEquals(SettingTribeActivity.class, settings(1, 1).getClass());
        assertEquals(SettingTribeActivity.class, settings(2, 1).getClass());
        assertEquals(SetCommonTribeActivity.class, settings(5, 1).getClass());

        signIn(6);
        TribeManagerActivity p = profile(center(1));
        assertEquals(View.GONE, p.findViewById(R.id.top_linear_image_sure).getVisibility());
        tap(p.findViewById(R.id.top_linear_image_re));
        waitFor("no answer expected", () -> true);
        assertNull(shadowOf(p).getNextStartedActivity());

        signIn(3);
        p = profile(center(5));
        tap(p.findViewById(R.id.top_linear_image_re));
        assertEquals("当前部落已冻结，请联系运营小助手", toast());
        assertNull(shadowOf(p).getNextStartedActivity());
    }
}

/*
 * Pulls the changed follow relations from the server in two chained requests, following first and
 * then followers, and files each member into exactly one local relation table or none.
 */
package com.lansavik.admin.mealtime.tool;

import android.content.Context;
import android.text.TextUtils;

import com.lansavik.admin.mealtime.db.DBManger;
import com.lansavik.admin.mealtime.entity.Member;
import com.lansavik.admin.mealtime.entity.Service.FollowerDto;
import com.lansavik.admin.mealtime.entity.Service.FollowingDto;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 同步关注、粉丝、好友到本地数据库（MyFollowActivity、FunsActivity、FriendActivity 读取的表）。
 *
 * GET /member/following and /member/follower answer the members whose relation changed since SP
 * SyncTime/lastSyncTime (IsDeleted: the relation ended; IsFriended: it goes both ways). The tables
 * hold each member once: "friend" when we follow each other, "follwer" when only I follow them,
 * "funs" when only they follow me, the same split that FunsAdapter and FriendActivity keep when
 * they change a row. Once both answers are applied, lastSyncTime becomes the time the sync
 * started. Runs after sign-in, when the session is set and the tables were cleared.
 */
public class MemberSync {

	public static void sync(Context context) {
		final Context appContext = context.getApplicationContext();
		final DBManger dbManger = new DBManger(appContext);
		final MemberService memberService = HttpService.Instances().create(MemberService.class);
		// Empty or missing, the previous sync mark means no sync has finished since the tables
		// were last cleared.
		String last = SharedPreferencesUtil.getString(appContext, "SyncTime", "lastSyncTime");
		// No mark yet: the parameter is left out and everything is fetched.
		final String lastSyncTime = TextUtils.isEmpty(last) ? null : last;
		// Taken before either request, so a change made on the server while the sync runs falls
		// after the mark and is fetched again next time.
		final String startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

		// Responses arrive on the callback thread, so the database writes below happen there, not
		// in the caller.
		memberService.following(lastSyncTime).enqueue(new Callback<List<FollowingDto>>() {
			@Override
			public void onResponse(Response<List<FollowingDto>> response, Retrofit retrofit) {
				List<FollowingDto> body = response.body();
				// On a null body or a failed request the chain stops here, lastSyncTime stays as
				// it was, and the next sync asks for the same changes again.
				if (body == null) {
					return;
				}
				for (int i = 0; i < body.size(); i++) {
					FollowingDto dto = body.get(i);
					// A removed follow says nothing about whether they still follow me, so the
					// table tells.
					boolean followsMe = dto.IsDeleted
							? dbManger.rawFriend(dto.Id) != 0 || dbManger.rawFun(dto.Id) != 0
							: dto.IsFriended;
					place(dbManger, dto.Id, dto.ImgAccessKey, dto.Nickname, dto.Gender, !dto.IsDeleted, followsMe);
				}
				// Sent only after the following list is applied, because the deleted-follower case
				// below reads the tables that pass just wrote.
				memberService.getfollwers(lastSyncTime).enqueue(new Callback<List<FollowerDto>>() {
					@Override
					public void onResponse(Response<List<FollowerDto>> response, Retrofit retrofit) {
						List<FollowerDto> body = response.body();
						if (body == null) {
							return;
						}
						for (int i = 0; i < body.size(); i++) {
							FollowerDto dto = body.get(i);
							boolean iFollow = dto.IsDeleted
									? dbManger.rawFriend(dto.Id) != 0 || dbManger.rawFollwer(dto.Id) != 0
									: dto.IsFriended;
							place(dbManger, dto.Id, dto.ImgAccessKey, dto.Nickname, dto.Gender, iFollow, !dto.IsDeleted);
						}
						// Written only when both lists were applied; if the follower request
						// fails, the following changes are already stored but will be re-applied
						// harmlessly.
						SharedPreferencesUtil.putString(appContext, "SyncTime", "lastSyncTime", startTime);
					}

					@Override
					public void onFailure(Throwable t) {

					}
				});
			}

			@Override
			public void onFailure(Throwable t) {

			}
		});
	}

	/**
	 * Moves one member into the table that matches the relation, or out of all three when there
	 * is none any more. Gender is stored as 1 for true and 2 for false.
	 */
	private static void place(DBManger dbManger, int id, String imgAccessKey, String nickname, boolean gender,
							  boolean iFollow, boolean followsMe) {
		// Deleting from all three tables first keeps each member in at most one table, whatever
		// table held them before.
		dbManger.deleteFriend(id);
		dbManger.deleteFollwer(id);
		dbManger.deleteFuns(id);
		Member member = new Member();
		member.setId(id);
		member.setImgAccessKey(imgAccessKey);
		member.setNickname(nickname);
		member.setGender(gender ? 1 : 2);
		if (iFollow && followsMe) {
			dbManger.addFriend(member);
		} else if (iFollow) {
			dbManger.addFollwer(member);
		} else if (followsMe) {
			dbManger.addFuns(member);
		}
	}
}

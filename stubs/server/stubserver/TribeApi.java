// Stand-in for the app's REST server: /tribe endpoints (services/tribe/TribeService).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static stubserver.StubServer.*;

class TribeApi {

	static final int MAX_MANAGERS = 3;

	static void register(final StubServer s) {

		s.route("POST", "/tribe", r -> {
			Data.Member me = r.me();
			JsonObject b = r.body();
			if (s.d.App.has("AllowCreateTribe") && !s.d.App.get("AllowCreateTribe").getAsBoolean()) {
				throw fail(17, "暂不允许创建部落");
			}
			String name = r.str("Name");
			if (name == null || name.trim().isEmpty()) {
				throw fail(1, "请输入部落名称");
			}
			for (Data.Tribe other : s.d.Tribes) {
				if (other.Name.equalsIgnoreCase(name.trim())) {
					throw fail(5, "部落名称已存在");
				}
			}
			List<String> tags = strings(b.get("Tags"));
			if (r.str("ImgAccessKey") == null || tags.isEmpty() || r.str("Summary") == null || r.str("Summary").trim().isEmpty()) {
				throw fail(1, "请完善部落图片、标签和简介");
			}
			Data.Tribe t = new Data.Tribe();
			for (Data.Tribe other : s.d.Tribes) {
				t.Id = Math.max(t.Id, other.Id);
			}
			t.Id++;
			t.Name = name.trim();
			t.Summary = r.str("Summary").trim();
			t.ImgAccessKey = r.str("ImgAccessKey");
			t.Tags = tags;
			t.CreationTime = now();
			Data.TribeMember founder = new Data.TribeMember();
			founder.Id = me.Id;
			founder.AccessLevel = 1;
			founder.CreationTime = now();
			t.Members.add(founder);
			s.d.Tribes.add(t);
			JsonObject o = result(0, "创建成功");
			o.addProperty("Id", t.Id);
			return o;
		});

		// my tribes, latest joined first
		s.route("GET", "/tribe", r -> {
			Data.Member me = r.me();
			List<Data.Tribe> mine = sorted(s.tribesOf(me.Id), (a, b) -> s.tribeMember(b, me.Id).CreationTime.compareTo(s.tribeMember(a, me.Id).CreationTime));
			return arr(page(mine, r, 20), t -> s.tribeView(t, me));
		});

		s.route("GET", "/tribe/ranks", r -> arr(page(ranked(s), r, 20), t -> s.tribeView(t, r.member)));

		s.route("GET", "/tribe/search", r -> {
			String key = r.page("keyword") == null ? "" : r.page("keyword").trim().toLowerCase(Locale.ROOT);
			if (key.isEmpty()) {
				return new JsonArray();
			}
			List<Data.Tribe> found = where(ranked(s), t -> t.Name.toLowerCase(Locale.ROOT).contains(key)
					|| (t.Summary != null && t.Summary.toLowerCase(Locale.ROOT).contains(key))
					|| !where(t.Tags, tag -> tag.toLowerCase(Locale.ROOT).contains(key)).isEmpty());
			return arr(page(found, r, 20), t -> s.tribeView(t, r.member));
		});

		s.route("GET", "/tribe/lastweek/ranks", r -> {
			String since = daysAgo(7);
			List<Data.Tribe> list = sorted(s.d.Tribes, Comparator.comparingInt((Data.Tribe t) -> -lastWeek(s, t, since)));
			return arr(where(list, t -> lastWeek(s, t, since) > 0), t -> s.o("Id", t.Id, "Name", t.Name, "ImgAccessKey", t.ImgAccessKey,
					"Summary", t.Summary, "MemberCount", s.memberCount(t), "LastweekRecipeCount", lastWeek(s, t, since)));
		});

		s.route("GET", "/tribe/{tribeId}", r -> {
			Data.Tribe t = s.tribe(r.i("tribeId"));
			Data.TribeMember mine = r.member == null ? null : s.tribeMember(t, r.member.Id);
			if (mine != null && mine.Status == 3) {
				mine.LastVisit = now();
			}
			List<Data.TribeMember> joined = sorted(where(t.Members, tm -> tm.Status == 3), byLevel());
			List<JsonObject> members = new ArrayList<>();
			for (Data.TribeMember tm : joined) {
				if (s.member(tm.Id) != null) {
					members.add(s.memberImgDto(s.member(tm.Id), t));
				}
			}
			List<JsonObject> funs = funs(s, t, r.member);
			List<JsonObject> fanHeads = new ArrayList<>();
			for (JsonObject fan : funs.subList(0, Math.min(5, funs.size()))) {
				fanHeads.add(s.memberImgDto(s.member(fan.get("Id").getAsInt()), t));
			}
			return s.o("Id", t.Id, "Name", t.Name, "ImgAccessKey", t.ImgAccessKey, "Summary", t.Summary, "Tags", t.Tags,
					"IsCate", t.IsCate, "TribeStatus", t.TribeStatus, "Status", s.joinStatus(t, r.member),
					"MemberCount", s.memberCount(t), "OnlineCount", s.onlineCount(t), "Members", members, "Funs", fanHeads);
		});

		s.route("GET", "/tribe/{tribeId}/access", r -> s.o("AccessLevel", s.accessLevel(s.tribe(r.i("tribeId")), r.member)));

		s.route("GET", "/tribe/{tribeId}/settings", r -> {
			Data.Tribe t = s.tribe(r.i("tribeId"));
			Data.TribeMember tm = s.tribeMember(t, r.me().Id);
			return s.o("AccessLevel", s.accessLevel(t, r.member), "PushRange", tm == null ? 0 : tm.PushRange, "IsNeedReview", t.IsNeedReview);
		});

		// 0 joined, 10 already a member, 11 waiting for review
		s.route("PUT", "/tribe/{tribeId}/join", r -> join(s, s.tribe(r.i("tribeId")), r.me()));

		s.route("PUT", "/tribe/{tribeId}/quit", r -> {
			Data.Tribe t = s.tribe(r.i("tribeId"));
			Data.Member me = r.me();
			Data.TribeMember tm = s.tribeMember(t, me.Id);
			if (tm == null) {
				throw fail(12, "你不是该部落成员");
			}
			if (tm.AccessLevel == 1 && tm.Status == 3) {
				throw fail(15, "创建者不能退出部落，请先转让部落");
			}
			t.Members.remove(tm);
			return result(0, "已退出部落");
		});

		s.route("PUT", "/tribe/{tribeId}/transfer", r -> {
			Data.Tribe t = s.tribe(r.i("tribeId"));
			Data.Member me = r.me();
			if (s.accessLevel(t, me) != 1) {
				throw fail(12, "只有创建者可以转让部落");
			}
			List<Data.TribeMember> managers = sorted(where(t.Members, tm -> tm.Status == 3 && tm.AccessLevel == 2),
					(a, b) -> a.CreationTime.compareTo(b.CreationTime));
			if (managers.isEmpty()) {
				throw fail(16, "请先设置管理员，部落将转让给最早的管理员");
			}
			managers.get(0).AccessLevel = 1;
			s.tribeMember(t, me.Id).AccessLevel = 2;
			s.notify(managers.get(0).Id, "你已成为部落「" + t.Name + "」的创建者", 4, t.Id, null);
			return result(0, "已转让给 " + s.nick(managers.get(0).Id));
		});

		s.route("PUT", "/tribe/{tribeId}", r -> {
			Data.Tribe t = s.tribe(r.i("tribeId"));
			manage(s, t, r.me());
			JsonObject b = r.body();
			String name = r.str("Name");
			if (name != null && !name.trim().isEmpty()) {
				for (Data.Tribe other : s.d.Tribes) {
					if (other != t && other.Name.equalsIgnoreCase(name.trim())) {
						throw fail(5, "部落名称已存在");
					}
				}
				t.Name = name.trim();
			}
			if (r.str("Summary") != null && !r.str("Summary").trim().isEmpty()) {
				t.Summary = r.str("Summary").trim();
			}
			if (r.str("ImgAccessKey") != null && !r.str("ImgAccessKey").isEmpty()) {
				t.ImgAccessKey = r.str("ImgAccessKey");
			}
			if (b.has("Tags") && b.get("Tags").isJsonArray()) {
				List<String> tags = strings(b.get("Tags"));
				if (tags.isEmpty()) {
					throw fail(1, "请至少选择一个标签");
				}
				t.Tags = tags;
			}
			return result(0, "修改成功");
		});

		s.route("PUT", "/tribe/{tribeId}/setting/member", r -> {
			Data.Tribe t = s.tribe(r.i("tribeId"));
			manage(s, t, r.me());
			t.IsNeedReview = r.qb("setting");
			return ok();
		});

		s.route("PUT", "/tribe/{tribeId}/setting/push", r -> {
			Data.Tribe t = s.tribe(r.i("tribeId"));
			Data.TribeMember tm = s.tribeMember(t, r.me().Id);
			int range = r.qi("range", 0);
			if (tm == null || tm.Status != 3) {
				throw fail(12, "你不是该部落成员");
			}
			if (range < 1 || range > 4) {
				throw fail(1, "无效的推送设置");
			}
			tm.PushRange = range;
			return ok();
		});

		// page.accessLevel and page.status are comma lists; no status means joined members
		s.route("GET", "/tribe/{tribeId}/members", r -> {
			Data.Tribe t = s.tribe(r.i("tribeId"));
			Set<Integer> levels = ints(r.page("accessLevel"));
			Set<Integer> statuses = ints(r.page("status"));
			if (statuses.isEmpty()) {
				statuses.add(3);
			}
			List<Data.TribeMember> list = sorted(where(t.Members, tm -> statuses.contains(tm.Status)
					&& (levels.isEmpty() || levels.contains(tm.AccessLevel)) && s.member(tm.Id) != null), byLevel());
			return arr(page(list, r, 20), tm -> s.memberImgDto(s.member(tm.Id), t));
		});

		// approve an applicant (status=3)
		s.route("PUT", "/tribe/{tribeId}/member/{memberId}", r -> {
			Data.Tribe t = s.tribe(r.i("tribeId"));
			manage(s, t, r.me());
			Data.TribeMember tm = s.tribeMember(t, r.i("memberId"));
			if (tm == null) {
				throw fail(2, "没有这个申请");
			}
			if (r.qi("status", 3) != 3) {
				throw fail(1, "无效的状态");
			}
			if (tm.Status != 3) {
				tm.Status = 3;
				tm.CreationTime = now();
				s.notify(tm.Id, "你已加入部落「" + t.Name + "」", 4, t.Id, null);
			}
			return result(0, "已通过");
		});

		// remove a member or turn down an applicant
		s.route("DELETE", "/tribe/{tribeId}/member/{memberId}", r -> {
			Data.Tribe t = s.tribe(r.i("tribeId"));
			Data.Member me = r.me();
			int level = manage(s, t, me);
			Data.TribeMember tm = s.tribeMember(t, r.i("memberId"));
			if (tm == null) {
				throw fail(2, "该用户不在部落中");
			}
			if (tm.Status == 3 && tm.AccessLevel <= level) {
				throw fail(12, "没有权限移除该成员");
			}
			t.Members.remove(tm);
			s.notify(tm.Id, tm.Status == 3 ? "你已被移出部落「" + t.Name + "」" : "你加入部落「" + t.Name + "」的申请未通过", 0, t.Id, null);
			return result(0, tm.Status == 3 ? "已移除" : "已拒绝");
		});

		// set (setting=true) or revoke managers; at most three
		s.route("PUT", "/tribe/{tribeId}/collaboration", r -> {
			Data.Tribe t = s.tribe(r.i("tribeId"));
			if (s.accessLevel(t, r.me()) != 1) {
				throw fail(12, "只有创建者可以设置管理员");
			}
			Set<Integer> ids = ints(r.q("ids"));
			boolean setting = r.qb("setting");
			List<Data.TribeMember> chosen = where(t.Members, tm -> ids.contains(tm.Id) && tm.Status == 3 && tm.AccessLevel != 1);
			if (chosen.isEmpty()) {
				throw fail(1, "请选择成员");
			}
			if (setting) {
				int managers = where(t.Members, tm -> tm.Status == 3 && tm.AccessLevel == 2 && !ids.contains(tm.Id)).size();
				if (managers + chosen.size() > MAX_MANAGERS) {
					throw fail(13, "管理员最多" + MAX_MANAGERS + "名");
				}
			}
			for (Data.TribeMember tm : chosen) {
				tm.AccessLevel = setting ? 2 : 3;
				s.notify(tm.Id, (setting ? "你已成为部落「" : "你已不再是部落「") + t.Name + "」的管理员", 4, t.Id, null);
			}
			return result(0, setting ? "已设为管理员" : "已撤销管理员");
		});

		// people to invite: 1 those I invited to the app, 2 my fans; only those not in the tribe
		s.route("GET", "/tribe/{tribeId}/invites/{type}", r -> {
			Data.Tribe t = s.tribe(r.i("tribeId"));
			Data.Member me = r.me();
			List<Data.Member> people = new ArrayList<>();
			if (r.i("type") == 1) {
				people = MemberApi.invited(s, me);
			} else {
				for (Integer id : s.followers(me.Id)) {
					if (s.member(id) != null) {
						people.add(s.member(id));
					}
				}
			}
			return arr(page(where(people, m -> s.joinStatus(t, m) == 0), r, 20), m -> s.memberImgDto(m, t));
		});

		s.route("GET", "/tribe/{tribeId}/funs", r -> {
			Data.Tribe t = s.tribe(r.i("tribeId"));
			return arr(page(funs(s, t, r.member), r, 20), x -> x);
		});
	}

	// ---------------------------------------------------------------- helpers

	static JsonObject join(StubServer s, Data.Tribe t, Data.Member me) {
		if (t.TribeStatus == 3) {
			throw fail(14, "该部落已冻结");
		}
		Data.TribeMember tm = s.tribeMember(t, me.Id);
		if (tm != null) {
			return tm.Status == 3 ? result(10, "已经是部落成员") : result(11, "正在审核中");
		}
		tm = new Data.TribeMember();
		tm.Id = me.Id;
		tm.CreationTime = now();
		t.Members.add(tm);
		if (t.IsNeedReview || t.TribeStatus == 2) {
			tm.Status = 1;
			for (Data.TribeMember boss : t.Members) {
				if (boss.Status == 3 && boss.AccessLevel <= 2) {
					s.notify(boss.Id, me.Nickname + " 申请加入部落「" + t.Name + "」", 11, t.Id, null);
				}
			}
			return result(11, "已提交申请，等待审核");
		}
		return result(0, "已加入");
	}

	/** founder or manager, else refused; answers the level */
	static int manage(StubServer s, Data.Tribe t, Data.Member me) {
		int level = s.accessLevel(t, me);
		if (level != 1 && level != 2) {
			throw fail(12, "没有权限");
		}
		if (t.TribeStatus == 3) {
			throw fail(14, "该部落已冻结");
		}
		return level;
	}

	static Comparator<Data.TribeMember> byLevel() {
		return (a, b) -> a.AccessLevel != b.AccessLevel ? a.AccessLevel - b.AccessLevel
				: String.valueOf(a.CreationTime).compareTo(String.valueOf(b.CreationTime));
	}

	/** by members, then posts */
	static List<Data.Tribe> ranked(StubServer s) {
		return sorted(s.d.Tribes, (a, b) -> s.memberCount(a) != s.memberCount(b) ? s.memberCount(b) - s.memberCount(a)
				: s.recipesIn(b).size() - s.recipesIn(a).size());
	}

	static int lastWeek(StubServer s, Data.Tribe t, String since) {
		return where(s.recipesIn(t), x -> x.CreationTime.compareTo(since) >= 0).size();
	}

	/** TribeFunsDto of the joined members, most active first (posts, likes and comments received in the tribe) */
	static List<JsonObject> funs(StubServer s, Data.Tribe t, Data.Member viewer) {
		List<JsonObject> out = new ArrayList<>();
		for (Data.TribeMember tm : where(t.Members, x -> x.Status == 3)) {
			Data.Member m = s.member(tm.Id);
			if (m == null) {
				continue;
			}
			List<Data.Recipe> posts = where(s.recipesIn(t), x -> x.MemberId == m.Id);
			int votes = 0;
			int comments = 0;
			for (Data.Recipe x : posts) {
				votes += s.voteCount(x);
				comments += s.commentsOf(x).size();
			}
			out.add(s.o("Id", m.Id, "Nickname", m.Nickname, "ImgAccessKey", m.ImgAccessKey, "Level", m.Level,
					"Experience", m.Experience, "Gender", m.Gender, "Description", m.Description, "AccessLevel", tm.AccessLevel,
					"RepiceCount", posts.size(), "ByVoteCount", votes, "ByCommentCount", comments,
					"IsFollowed", viewer != null && s.follows(viewer.Id, m.Id)));
		}
		out.sort((a, b) -> score(b) - score(a));
		return out;
	}

	static int score(JsonObject fan) {
		return fan.get("RepiceCount").getAsInt() + fan.get("ByVoteCount").getAsInt() + fan.get("ByCommentCount").getAsInt();
	}

	static List<String> strings(JsonElement e) {
		List<String> out = new ArrayList<>();
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				if (!x.isJsonNull() && !x.getAsString().trim().isEmpty()) {
					out.add(x.getAsString().trim());
				}
			}
		}
		return out;
	}
}

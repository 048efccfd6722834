// Stand-in for the app's REST server: /member endpoints (services/member/MemberService).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.*;

class MemberApi {

	/** sign-in reward on the n-th day in a row */
	static int signReward(int day) {
		return Math.min(5 * Math.max(day, 1), 30);
	}

	static void register(final StubServer s) {

		// ------------------------------------------------ account

		s.route("POST", "/member/login", r -> {
			String name = r.str("Name");
			String password = r.str("Password");
			if (name == null || name.trim().isEmpty() || password == null || password.isEmpty()) {
				throw fail(4, "请输入账号和密码");
			}
			for (Data.Member m : s.d.Members) {
				if ((name.trim().equals(m.PhoneNumber) || name.trim().equals(m.Nickname)) && password.equalsIgnoreCase(m.Password)) {
					return token(s, m);
				}
			}
			throw fail(4, "账号或密码错误");
		});

		s.route("POST", "/member/validate/{type}", r -> {
			String type = r.s("type");
			String phone = r.str("PhoneNumber");
			if ("Register".equalsIgnoreCase(type) && s.memberByPhone(phone) != null) {
				throw fail(5, "该手机号已注册");
			}
			if ("ResetPassword".equalsIgnoreCase(type) && s.memberByPhone(phone) == null) {
				throw fail(2, "该手机号未注册");
			}
			checkCode(s, type, phone, r.str("IdentifyingCode"), false);
			return ok();
		});

		s.route("POST", "/member/register", r -> {
			String phone = r.str("PhoneNumber");
			String password = r.str("Password");
			if (!CommonApi.isPhone(phone)) {
				throw fail(1, "手机号码有误");
			}
			if (password == null || password.isEmpty()) {
				throw fail(1, "请输入密码");
			}
			if (s.memberByPhone(phone) != null) {
				throw fail(5, "该手机号已注册");
			}
			checkCode(s, "Register", phone, r.str("IdentifyingCode"), true);
			Data.Member m = newMember(s, phone, null, r.str("InvitationCode"));
			m.Password = password.toLowerCase(Locale.US);
			return token(s, m);
		});

		s.route("POST", "/member/sms/login", r -> {
			String phone = r.str("PhoneNumber");
			checkCode(s, "Login", phone, r.str("IdentifyingCode"), true);
			Data.Member m = s.memberByPhone(phone);
			if (m == null) {
				m = newMember(s, phone, null, r.str("InvitationCode"));
			}
			return token(s, m);
		});

		s.route("PUT", "/member/password", r -> {
			String phone = r.str("PhoneNumber");
			String password = r.str("Password");
			Data.Member m = s.memberByPhone(phone);
			if (m == null) {
				throw fail(2, "该手机号未注册");
			}
			if (password == null || password.isEmpty()) {
				throw fail(1, "请输入密码");
			}
			checkCode(s, "ResetPassword", phone, r.str("IdentifyingCode"), true);
			m.Password = password.toLowerCase(Locale.US);
			return result(0, "密码已修改");
		});

		// third-party accounts: a known one logs in, an unknown one gets State 18 and an AuthorizeId to bind a phone
		s.route("POST", "/member/oauth", r -> {
			Data.OAuth oauth = oauth(r.body());
			Data.Member m = byOAuth(s, oauth);
			if (m != null) {
				return token(s, m);
			}
			int id = 1;
			for (Integer used : s.authorizations.keySet()) {
				id = Math.max(id, used + 1);
			}
			s.authorizations.put(id, oauth);
			JsonObject o = result(18, "请绑定手机号");
			o.addProperty("MemberId", 0);
			o.addProperty("AuthorizeId", id);
			o.add("AccessToken", null);
			return o;
		});

		s.route("POST", "/member/sms/verify", r -> {
			Data.OAuth oauth = s.authorizations.get(r.body().has("AuthorizeId") ? r.body().get("AuthorizeId").getAsInt() : 0);
			if (oauth == null) {
				throw fail(19, "授权已失效，请重新授权");
			}
			String phone = r.str("PhoneNumber");
			checkCode(s, "Register", phone, r.str("IdentifyingCode"), true);
			Data.Member m = s.memberByPhone(phone);
			if (m == null) {
				m = newMember(s, phone, oauth, null);
			}
			bind(m, oauth);
			s.authorizations.values().remove(oauth);
			return token(s, m);
		});

		s.route("POST", "/member/oauth/verify", r -> {
			Data.Member me = r.me();
			Data.OAuth oauth = oauth(r.body());
			Data.Member other = byOAuth(s, oauth);
			if (other != null && other.Id != me.Id) {
				throw fail(20, "该账号已绑定其他用户");
			}
			bind(me, oauth);
			return result(0, "已认证");
		});

		// ------------------------------------------------ me

		s.route("GET", "/member/details", r -> {
			Data.Member m = r.me();
			return s.o("Id", m.Id, "Nickname", m.Nickname, "PhoneNumber", m.PhoneNumber, "ImgAccessKey", m.ImgAccessKey,
					"Description", m.Description, "Hometown", m.Hometown, "Tags", m.Tags, "Gender", m.Gender, "Level", m.Level,
					"IsBigV", m.IsBigV, "IsWechatVerified", hasOAuth(m, 2), "IsWeiboVerified", hasOAuth(m, 3));
		});

		s.route("GET", "/member/attributes", r -> {
			Data.Member m = r.me();
			// an unset birthday reads as the date type's default, as the app expects a date
			return s.o("Birthday", m.Birthday == null ? "0001-01-01T00:00:00" : m.Birthday, "Favorites", m.Favorites, "Tastes", m.Tastes, "Height", m.Height,
					"Weight", m.Weight, "Job", m.Job, "Efficacies", m.Efficacies);
		});

		s.route("PUT", "/member/modify/{type}", r -> {
			// a value the field can't take is answered 400 (no body for the app, which shows "修改失败");
			// a refused phone change is a State, as SetSecrecyActivity reads it
			Data.Member m = r.me();
			String value = r.str("Value");
			String type = r.s("type");
			if (value == null) {
				throw invalid("请输入内容");
			}
			value = value.trim();
			switch (type) {
				case "PhoneNumber":
					if (!CommonApi.isPhone(value)) {
						throw fail(1, "手机号码有误");
					}
					Data.Member other = s.memberByPhone(value);
					if (other != null && other.Id != m.Id) {
						throw fail(5, "该手机号已被使用");
					}
					checkCode(s, "Modify", value, r.str("IdentifyingCode"), true);
					m.PhoneNumber = value;
					break;
				case "Nickname":
					if (value.isEmpty()) {
						throw invalid("昵称不能为空");
					}
					m.Nickname = value;
					break;
				case "Gender":
					m.Gender = value.equalsIgnoreCase("true") || value.equals("1");
					break;
				case "Height":
				case "Weight":
					int n = parse(value, -1);
					if (n <= 0) {
						throw invalid("请输入正确的数值");
					}
					if (type.equals("Height")) {
						m.Height = n;
					} else {
						m.Weight = n;
					}
					break;
				case "Tastes":
					m.Tastes = words(value);
					break;
				case "Efficacies":
					m.Efficacies = words(value);
					break;
				case "Favorites":
					m.Favorites = words(value);
					break;
				case "MemberTags":
				case "Tags":
					m.Tags = words(value);
					break;
				case "Birthday":
					m.Birthday = value;
					break;
				case "Job":
					m.Job = value;
					break;
				case "Education":
					m.Education = value;
					break;
				case "Description":
					m.Description = value;
					break;
				case "Hometown":
					m.Hometown = value;
					break;
				default:
					throw invalid("不能修改 " + type);
			}
			return result(0, "修改成功");
		});

		s.route("PUT", "/member/settings/notification", r -> {
			r.me().NotificationDisabled = r.qb("disable");
			return ok();
		});

		s.route("GET", "/member/status", r -> {
			Data.Member m = r.me();
			int votes = 0;
			int integral = 0;
			double money = 0;
			for (Data.Donation x : s.d.Donations) {
				Data.Recipe recipe = s.recipeOrNull(x.RecipeId);
				Data.Prop p = s.prop(x.PropId);
				if (recipe != null && p != null && recipe.MemberId == m.Id) {
					if (p.Type == 1) {
						votes += x.Number;
					} else if (p.Type == 2) {
						integral += p.Integral * x.Number;
					} else {
						money += p.IdealMoney * x.Number;
					}
				}
			}
			String lastRead = s.streamRead.containsKey(m.Id) ? s.streamRead.get(m.Id) : "";
			int unreadStreams = 0;
			for (JsonObject stream : s.streamsOf(s.following(m.Id))) {
				if (stream.get("CreationTime").getAsString().compareTo(lastRead) > 0) {
					unreadStreams++;
				}
			}
			return s.o("FriendsCount", s.friendsCount(m.Id), "FollowingCount", s.following(m.Id).size(),
					"FollowerCount", s.followers(m.Id).size(), "InviteCount", invited(s, m).size(),
					"TribeCount", s.tribesOf(m.Id).size(), "IdealMoney", m.IdealMoney, "ImToken", "im-" + hex(m.Id),
					"DonateIdealMoney", money, "Integral", m.Integral, "DonateIntegralCount", integral, "DonateVoteCount", votes,
					"UnreadNotificationCount", where(s.d.Notifications, n -> n.MemberId == m.Id && !n.IsRead).size(),
					"UnreadStearmsCount", unreadStreams, "IsSignIn", today().equals(m.LastSignIn));
		});

		// ------------------------------------------------ points

		s.route("GET", "/member/integral/signin", r -> {
			Data.Member m = r.me();
			String yesterday = daysAgo(1).substring(0, 10);
			boolean signed = today().equals(m.LastSignIn);
			int streak = signed || yesterday.equals(m.LastSignIn) ? m.SignDays : 0;
			int day = signed ? streak : streak + 1;
			return s.o("IsSignIn", signed, "NextDays", streak, "Integral", signReward(day), "NextIntegral", signReward(day + 1));
		});

		s.route("POST", "/member/integral/signin", r -> {
			Data.Member m = r.me();
			if (today().equals(m.LastSignIn)) {
				throw fail(7, "今天已经签到过了");
			}
			String yesterday = daysAgo(1).substring(0, 10);
			m.SignDays = yesterday.equals(m.LastSignIn) ? m.SignDays + 1 : 1;
			m.LastSignIn = today();
			int reward = signReward(m.SignDays);
			s.log(m, "签到奖励", reward, 0);
			JsonObject o = result(0, "签到成功");
			o.addProperty("Integral", reward);
			return o;
		});

		s.route("GET", "/member/integral/details", r -> {
			Data.Member m = r.me();
			List<Data.Log> logs = sorted(where(s.d.Logs, l -> l.MemberId == m.Id && l.Integral != 0), (a, b) -> b.CreationTime.compareTo(a.CreationTime));
			return arr(page(logs, r, 20), l -> s.o("Id", l.Id, "Message", l.Message, "CreationTime", l.CreationTime, "Integral", l.Integral));
		});

		s.route("GET", "/member/idealmoney/details", r -> {
			Data.Member m = r.me();
			List<Data.Log> logs = sorted(where(s.d.Logs, l -> l.MemberId == m.Id && l.IdealMoney != 0), (a, b) -> b.CreationTime.compareTo(a.CreationTime));
			return arr(page(logs, r, 20), l -> s.o("Id", l.Id, "Message", l.Message, "CreationTime", l.CreationTime, "IdealMoney", l.IdealMoney));
		});

		// gifts my recipes received, one row per recipe
		s.route("GET", "/member/donates", r -> {
			Data.Member m = r.me();
			List<JsonObject> rows = new ArrayList<>();
			for (Data.Recipe recipe : sorted(where(s.d.Recipes, x -> x.MemberId == m.Id), (a, b) -> b.CreationTime.compareTo(a.CreationTime))) {
				List<Data.Donation> gifts = s.donationsOf(recipe);
				if (gifts.isEmpty()) {
					continue;
				}
				int votes = 0;
				int integral = 0;
				double money = 0;
				String last = "";
				for (Data.Donation x : gifts) {
					Data.Prop p = s.prop(x.PropId);
					if (p != null && p.Type == 1) {
						votes += x.Number;
					} else if (p != null && p.Type == 2) {
						integral += p.Integral * x.Number;
					} else if (p != null) {
						money += p.IdealMoney * x.Number;
					}
					last = x.CreationTime.compareTo(last) > 0 ? x.CreationTime : last;
				}
				rows.add(s.o("Id", recipe.Id, "Title", recipe.Title, "DonateVoteCount", votes, "DonateIntegralCount", integral,
						"DonateIdealMoney", money, "CreationTime", last));
			}
			return arr(page(rows, r, 50), x -> x);
		});

		// ------------------------------------------------ people

		s.route("GET", "/member/{id}/home", r -> {
			Data.Member m = s.needMember(r.i("id"));
			Data.Member viewer = r.member;
			List<String> tribes = new ArrayList<>();
			for (Data.Tribe t : s.tribesOf(m.Id)) {
				tribes.add(t.Name);
			}
			List<Data.Recipe> mine = where(s.shown(), x -> x.MemberId == m.Id);
			return s.o("Id", m.Id, "Nickname", m.Nickname, "ImgAccessKey", m.ImgAccessKey, "Description", m.Description,
					"Gender", m.Gender, "Level", m.Level, "IsBigV", m.IsBigV, "Hometown", m.Hometown, "Tags", m.Tags,
					"Tribes", tribes, "TribeCount", tribes.size(), "IsFollowed", viewer != null && s.follows(viewer.Id, m.Id),
					"FollowingCount", s.following(m.Id).size(), "FollowerCount", s.followers(m.Id).size(),
					"FriendsCount", s.friendsCount(m.Id),
					// the counts of the page's tabs: posts (video, recipe, post), started topics, topic replies
					"RecipeCount", where(mine, x -> x.RecipeType != 5).size(),
					"TopicRecipeCount", where(mine, x -> x.RecipeType == 5).size(),
					"TopicCommentCount", where(s.d.Comments, c -> c.MemberId == m.Id && c.IsTopic && !c.IsDeleted
							&& s.recipeOrNull(c.RecipeId) != null).size(),
					"StreamCount", s.streamsOf(Arrays.asList(m.Id)).size());
		});

		s.route("GET", "/member/{id}/summary", r -> s.memberDto(s.needMember(r.i("id"))));

		s.route("POST", "/member/follow/{id}", r -> {
			Data.Member me = r.me();
			Data.Member other = s.needMember(r.i("id"));
			if (other.Id == me.Id) {
				throw fail(8, "不能关注自己");
			}
			if (s.follows(me.Id, other.Id)) {
				throw fail(9, "已经关注过了");
			}
			Data.Follow f = null;
			for (Data.Follow x : s.d.Follows) {
				if (x.From == me.Id && x.To == other.Id) {
					f = x;
				}
			}
			if (f == null) {
				f = new Data.Follow();
				f.From = me.Id;
				f.To = other.Id;
				s.d.Follows.add(f);
			}
			f.IsDeleted = false;
			f.CreationTime = now();
			s.notify(other.Id, me.Nickname + " 关注了你", 0, me.Id, null);
			return result(0, "关注成功");
		});

		s.route("DELETE", "/member/unfollow/{id}", r -> {
			Data.Member me = r.me();
			int other = r.i("id");
			for (Data.Follow x : s.d.Follows) {
				if (x.From == me.Id && x.To == other && !x.IsDeleted) {
					x.IsDeleted = true;
					x.CreationTime = now();
					return result(0, "已取消关注");
				}
			}
			throw fail(9, "还没有关注");
		});

		s.route("GET", "/member/following", r -> {
			Data.Member me = r.me();
			return arr(changedSince(s, r.q("lastSyncTime"), me.Id, true), x -> x);
		});

		s.route("GET", "/member/follower", r -> {
			Data.Member me = r.me();
			return arr(changedSince(s, r.q("lastSyncTime"), me.Id, false), x -> x);
		});

		s.route("GET", "/member/following/streams", r -> {
			Data.Member me = r.me();
			s.streamRead.put(me.Id, now());
			return arr(page(s.streamsOf(s.following(me.Id)), r, 20), x -> x);
		});

		s.route("GET", "/member/{id}/streams", r -> {
			Set<Integer> types = ints(r.page("type"));
			List<JsonObject> all = where(s.streamsOf(Arrays.asList(r.i("id"))),
					x -> types.isEmpty() || types.contains(x.get("StreamType").getAsInt()));
			return arr(page(all, r, 20), x -> x);
		});

		s.route("GET", "/member/{id}/invite", r -> arr(invited(s, s.needMember(r.i("id"))), m -> s.o("Id", m.Id,
				"Nickname", m.Nickname, "ImgAccessKey", m.ImgAccessKey, "SharerEnum", m.IsBigV ? 2 : 1,
				"SharerLevel", m.Level, "InvitePlatform", invited(s, m).size())));

		s.route("GET", "/member/{id}/tribe", r -> {
			Data.Member m = s.needMember(r.i("id"));
			return arr(page(s.tribesOf(m.Id), r, 20), t -> s.tribeView(t, m));
		});

		s.route("POST", "/member/invite/{tribeId}", r -> {
			Data.Member me = r.me();
			Data.Tribe t = s.tribe(r.i("tribeId"));
			if (s.accessLevel(t, me) == 0) {
				throw fail(12, "你不是该部落成员");
			}
			JsonArray ids = r.json().isJsonArray() ? r.json().getAsJsonArray() : new JsonArray();
			if (ids.size() == 0) {
				throw fail(1, "请选择要邀请的人");
			}
			for (JsonElement e : ids) {
				Data.Member other = s.member(e.getAsInt());
				if (other != null && s.joinStatus(t, other) == 0) {
					s.notify(other.Id, me.Nickname + " 邀请你加入部落「" + t.Name + "」", 4, t.Id, null);
				}
			}
			return result(0, "邀请已发送");
		});

		// ------------------------------------------------ my things

		s.route("GET", "/member/{id}/collect", r -> {
			int id = r.i("id");
			List<Data.Collect> mine = sorted(where(s.d.Collects, c -> c.MemberId == id), (a, b) -> b.CreationTime.compareTo(a.CreationTime));
			return arr(page(recipes(s, mine), r, 20), s::cookNormal);
		});

		s.route("DELETE", "/member/collect", r -> {
			Data.Member me = r.me();
			Set<Integer> ids = ints(r.q("ids"));
			s.d.Collects.removeIf(c -> c.MemberId == me.Id && ids.contains(c.RecipeId));
			return result(0, "已取消收藏");
		});

		s.route("GET", "/member/history", r -> {
			Data.Member me = r.me();
			List<Data.Collect> mine = sorted(where(s.d.Histories, c -> c.MemberId == me.Id), (a, b) -> b.CreationTime.compareTo(a.CreationTime));
			return arr(page(recipes(s, mine), r, 20), s::cookNormal);
		});

		// no ids clears the whole history
		s.route("DELETE", "/member/history", r -> {
			Data.Member me = r.me();
			Set<Integer> ids = ints(r.q("ids"));
			s.d.Histories.removeIf(c -> c.MemberId == me.Id && (ids.isEmpty() || ids.contains(c.RecipeId)));
			return ok();
		});

		s.route("GET", "/member/{id}/recipe", r -> {
			int id = r.i("id");
			Set<Integer> types = ints(r.q("param.type") != null ? r.q("param.type") : r.q("page.type"));
			List<Data.Recipe> mine = where(s.shown(), x -> x.MemberId == id && (types.isEmpty() || types.contains(x.RecipeType)));
			return arr(page(sorted(mine, (a, b) -> b.CreationTime.compareTo(a.CreationTime)), r, 20), s::cookNormal);
		});

		s.route("GET", "/member/comments", r -> arr(page(commentViews(s, r.me().Id, 0), r, 20), x -> x));

		s.route("GET", "/member/{id}/comments", r -> arr(page(commentViews(s, r.i("id"), parse(r.page("type"), 0)), r, 20), x -> x));

		s.route("GET", "/member/notifications", r -> {
			Data.Member me = r.me();
			List<Data.Notification> mine = sorted(where(s.d.Notifications, n -> n.MemberId == me.Id), (a, b) -> b.Id - a.Id);
			JsonArray out = arr(page(mine, r, 20), n -> s.o("Id", n.Id, "Message", n.Message, "NotificationType", n.NotificationType,
					"RedirectType", n.RedirectType, "ObjectId", n.ObjectId, "Url", n.Url, "IsRead", n.IsRead, "CreationTime", n.CreationTime));
			for (Data.Notification n : page(mine, r, 20)) {
				n.IsRead = true;
			}
			return out;
		});

		s.route("DELETE", "/member/notifications", r -> {
			Data.Member me = r.me();
			s.d.Notifications.removeIf(n -> n.MemberId == me.Id);
			return result(0, "已清空");
		});

		s.route("GET", "/member/activities", r -> {
			List<JsonElement> all = new ArrayList<>();
			for (JsonElement e : s.d.Activities) {
				all.add(e);
			}
			JsonObject o = ok();
			o.addProperty("Total", all.size());
			o.add("Data", arr(page(all, r, 20), x -> x));
			return o;
		});

		// weekly rankings: 1 likes given, 2 likes received, 3 new fans, 4 new posts
		s.route("GET", "/member/lastweek/ranks/{type}", r -> {
			int type = r.i("type");
			String since = daysAgo(7);
			Map<Integer, Integer> value = new HashMap<>();
			for (Data.Comment c : s.d.Comments) {
				for (Data.Vote v : c.Votes) {
					if (v.CreationTime.compareTo(since) >= 0) {
						add(value, type == 1 ? v.MemberId : type == 2 ? c.MemberId : 0, 1);
					}
				}
			}
			for (Data.Donation x : s.d.Donations) {
				Data.Prop p = s.prop(x.PropId);
				Data.Recipe recipe = s.recipeOrNull(x.RecipeId);
				if (p != null && p.Type == 1 && recipe != null && x.CreationTime.compareTo(since) >= 0) {
					add(value, type == 1 ? x.MemberId : type == 2 ? recipe.MemberId : 0, x.Number);
				}
			}
			if (type == 3 || type == 4) {
				value.clear();
			}
			for (Data.Follow f : s.d.Follows) {
				if (type == 3 && !f.IsDeleted && f.CreationTime.compareTo(since) >= 0) {
					add(value, f.To, 1);
				}
			}
			for (Data.Recipe x : s.shown()) {
				if (type == 4 && x.CreationTime.compareTo(since) >= 0) {
					add(value, x.MemberId, 1);
				}
			}
			value.remove(0);
			List<Data.Member> ranked = sorted(where(s.d.Members, m -> value.containsKey(m.Id)), (a, b) -> value.get(b.Id) - value.get(a.Id));
			return arr(ranked, m -> {
				List<Data.Recipe> mine = where(s.shown(), x -> x.MemberId == m.Id);
				return s.o("Id", m.Id, "Nickname", m.Nickname, "ImgAccessKey", m.ImgAccessKey, "Gender", m.Gender, "Level", m.Level,
						"Experience", m.Experience, "Description", m.Description, "Value", value.get(m.Id),
						"IsFollowed", r.member != null && s.follows(r.member.Id, m.Id),
						"VideoCount", where(mine, x -> x.RecipeType == 1).size(), "CookbookCount", where(mine, x -> x.RecipeType == 2).size(),
						"TopicCount", where(mine, x -> x.RecipeType != 1 && x.RecipeType != 2).size());
			});
		});
	}

	// ---------------------------------------------------------------- helpers

	static void add(Map<Integer, Integer> map, int key, int n) {
		map.put(key, (map.containsKey(key) ? map.get(key) : 0) + n);
	}

	static Fail invalid(String message) {
		return new Fail(400, 1, message);
	}

	static JsonObject token(StubServer s, Data.Member m) {
		JsonObject o = result(0, "登录成功");
		o.addProperty("MemberId", m.Id);
		o.addProperty("AuthorizeId", 0);
		o.addProperty("AccessToken", s.session(m.Id));
		return o;
	}

	static void checkCode(StubServer s, String type, String phone, String code, boolean consume) {
		String key = type.toLowerCase(Locale.US) + "/" + phone;
		String sent = s.smsCodes.get(key);
		if (sent == null) {
			throw fail(3, "请先获取验证码");
		}
		if (code == null || !sent.equals(code.trim())) {
			throw fail(3, "验证码错误");
		}
		if (consume) {
			s.smsCodes.remove(key);
		}
	}

	static Data.Member newMember(StubServer s, String phone, Data.OAuth oauth, String invitationCode) {
		Data.Member m = new Data.Member();
		for (Data.Member other : s.d.Members) {
			m.Id = Math.max(m.Id, other.Id);
		}
		m.Id++;
		m.PhoneNumber = phone;
		m.Nickname = oauth != null && oauth.Nickname != null ? oauth.Nickname
				: "食客" + (phone != null && phone.length() >= 4 ? phone.substring(phone.length() - 4) : hex(m.Id));
		m.Gender = oauth == null || oauth.Gender != 2;
		m.ImgAccessKey = "avatar" + m.Id;
		m.CreationTime = now();
		if (invitationCode != null && !invitationCode.trim().isEmpty()) {
			try {
				Data.Member inviter = s.member(Integer.parseInt(invitationCode.trim(), 16));
				if (inviter != null) {
					m.InvitedBy = inviter.Id;
					s.notify(inviter.Id, m.Nickname + " 接受了你的邀请", 0, m.Id, null);
				}
			} catch (NumberFormatException e) {
				// not an invitation code of ours
			}
		}
		s.d.Members.add(m);
		return m;
	}

	static Data.OAuth oauth(JsonObject body) {
		Data.OAuth o = new Data.OAuth();
		o.Type = body.has("OAuthType") ? body.get("OAuthType").getAsInt() : 0;
		o.Id = body.has("OAuthId") && !body.get("OAuthId").isJsonNull() ? body.get("OAuthId").getAsString() : null;
		o.Nickname = body.has("Nickname") && !body.get("Nickname").isJsonNull() ? body.get("Nickname").getAsString() : null;
		o.AvatarUrl = body.has("AvatarUrl") && !body.get("AvatarUrl").isJsonNull() ? body.get("AvatarUrl").getAsString() : null;
		o.Gender = body.has("Gender") ? body.get("Gender").getAsInt() : 0;
		if (o.Id == null || o.Id.isEmpty()) {
			throw fail(1, "授权信息不完整");
		}
		return o;
	}

	static Data.Member byOAuth(StubServer s, Data.OAuth oauth) {
		for (Data.Member m : s.d.Members) {
			for (Data.OAuth o : m.OAuths) {
				if (o.Type == oauth.Type && o.Id.equals(oauth.Id)) {
					return m;
				}
			}
		}
		return null;
	}

	static void bind(Data.Member m, Data.OAuth oauth) {
		m.OAuths.removeIf(o -> o.Type == oauth.Type);
		m.OAuths.add(oauth);
	}

	static boolean hasOAuth(Data.Member m, int type) {
		for (Data.OAuth o : m.OAuths) {
			if (o.Type == type) {
				return true;
			}
		}
		return false;
	}

	static List<Data.Member> invited(StubServer s, Data.Member m) {
		return where(s.d.Members, x -> x.InvitedBy == m.Id);
	}

	static List<Data.Recipe> recipes(StubServer s, List<Data.Collect> marks) {
		List<Data.Recipe> out = new ArrayList<>();
		for (Data.Collect c : marks) {
			Data.Recipe x = s.recipeOrNull(c.RecipeId);
			if (x != null && !x.IsDeleted && x.Status == 3) {
				out.add(x);
			}
		}
		return out;
	}

	/** FollowingDto / FollowerDto changed since lastSyncTime ("yyyy-MM-dd HH:mm:ss"; none = all), unfollows as IsDeleted */
	static List<JsonObject> changedSince(StubServer s, String lastSyncTime, int me, boolean following) {
		String since = "";
		if (lastSyncTime != null && !lastSyncTime.trim().isEmpty()) {
			try {
				since = time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(lastSyncTime.trim().replace('T', ' ')).getTime());
			} catch (ParseException e) {
				since = "";
			}
		}
		List<JsonObject> out = new ArrayList<>();
		for (Data.Follow f : s.d.Follows) {
			int other = following ? f.To : f.From;
			Data.Member m = s.member(other);
			if ((following ? f.From : f.To) == me && m != null && f.CreationTime.compareTo(since) >= 0) {
				out.add(s.o("Id", m.Id, "Nickname", m.Nickname, "ImgAccessKey", m.ImgAccessKey, "Gender", m.Gender,
						"IsFriended", s.follows(me, other) && s.follows(other, me), "IsDeleted", f.IsDeleted));
			}
		}
		return out;
	}

	/** TopicCommentViews of a member: comments (IsComment false) and replies (IsComment true), newest first */
	static List<JsonObject> commentViews(StubServer s, int memberId, int recipeType) {
		List<JsonObject> out = new ArrayList<>();
		for (Data.Comment c : s.d.Comments) {
			Data.Recipe x = s.recipeOrNull(c.RecipeId);
			if (c.IsDeleted || x == null || (recipeType > 0 && x.RecipeType != recipeType)) {
				continue;
			}
			Data.Tribe t = s.tribeOrNull(x.TribeId);
			JsonObject recipe = s.o("TopicId", x.Id, "TopicType", x.RecipeType, "Title", x.Title, "TribeTitle", t == null ? null : t.Name);
			if (c.MemberId == memberId) {
				out.add(s.o("Id", c.Id, "Contents", c.Contents, "IsComment", false, "CreationTime", c.CreationTime,
						"Member", s.memberDto(s.member(memberId)), "Recipe", recipe, "Comment", null));
			}
			for (Data.Reply reply : c.Replys) {
				if (reply.MemberId == memberId && !reply.IsDeleted) {
					out.add(s.o("Id", reply.Id, "Contents", reply.Contents, "IsComment", true, "CreationTime", reply.CreationTime,
							"Member", s.memberDto(s.member(memberId)), "Recipe", recipe,
							"Comment", s.o("Nickname", s.nick(c.MemberId), "Contents", c.Contents, "CommentId", c.Id)));
				}
			}
		}
		out.sort((a, b) -> b.get("CreationTime").getAsString().compareTo(a.get("CreationTime").getAsString()));
		return out;
	}
}

// Stand-in for the app's REST server: /recipe endpoints (services/recipe/RecipeService).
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

class RecipeApi {

	static void register(final StubServer s) {

		// ------------------------------------------------ one recipe

		s.route("GET", "/recipe/{id}", r -> {
			Data.Recipe x = s.recipe(r.i("id"));
			if (x.Status == 0 && (r.member == null || r.member.Id != x.MemberId)) {
				throw notFound("内容");
			}
			if (x.Status == 3 && !x.IsDeleted) {
				x.ViewCount++;
				if (r.member != null) {
					s.d.Histories.removeIf(h -> h.MemberId == r.member.Id && h.RecipeId == x.Id);
					Data.Collect h = new Data.Collect();
					h.MemberId = r.member.Id;
					h.RecipeId = x.Id;
					h.CreationTime = now();
					s.d.Histories.add(h);
				}
			}
			return s.recipeDto(x, r.member);
		});

		// a draft to fill, in a tribe (0 = none)
		s.route("GET", "/recipe/init/{type}", r -> {
			Data.Member me = r.me();
			int tribeId = r.qi("tribeId", 0);
			if (tribeId > 0) {
				Data.Tribe t = s.tribe(tribeId);
				if (t.TribeStatus == 3) {
					throw fail(14, "该部落已冻结");
				}
				if (s.accessLevel(t, me) == 0) {
					throw fail(12, "加入部落后才能发布");
				}
			}
			Data.Recipe x = new Data.Recipe();
			for (Data.Recipe other : s.d.Recipes) {
				x.Id = Math.max(x.Id, other.Id);
			}
			x.Id++;
			x.RecipeType = r.i("type");
			x.TribeId = tribeId;
			x.MemberId = me.Id;
			x.Status = 0;
			x.CreationTime = now();
			s.d.Recipes.add(x);
			JsonObject o = ok();
			o.addProperty("Id", x.Id);
			return o;
		});

		// fill in (and publish with Status 3) a draft
		s.route("PUT", "/recipe/{id}", r -> {
			Data.Recipe x = s.recipe(r.i("id"));
			Data.Member me = r.me();
			if (x.MemberId != me.Id) {
				throw fail(12, "只能修改自己的内容");
			}
			JsonObject b = r.body();
			String title = r.str("Title");
			int status = b.has("Status") ? b.get("Status").getAsInt() : x.Status;
			if (status == 3 && (title == null || title.trim().isEmpty())) {
				throw fail(1, "请输入标题");
			}
			x.Title = title;
			x.Subject = r.str("Subject");
			x.ImgAccessKey = r.str("ImgAccessKey");
			x.VideoAccessKey = r.str("VideoAccessKey");
			x.Tags = r.str("Tags");
			x.TribeTags = r.str("TribeTags");
			x.AttributeTags = r.str("AttributeTags");
			x.Attentions = r.str("Attentions");
			x.Duration = b.has("Duration") ? b.get("Duration").getAsInt() : 0;
			x.Materials = array(b.get("Materials"));
			x.Procedures = array(b.get("Procedures"));
			x.TopicRule = array(b.get("TopicRule"));
			if (status == 3 && x.Status == 0) {
				x.CreationTime = now();
			}
			x.Status = status;
			JsonObject o = result(0, status == 3 ? "发布成功" : "已保存");
			o.addProperty("Id", x.Id);
			return o;
		});

		s.route("PUT", "/recipe/{id}/best", r -> {
			Data.Recipe x = s.recipe(r.i("id"));
			TribeApi.manage(s, s.tribe(x.TribeId), r.me());
			x.IsBest = r.qb("state");
			if (x.IsBest) {
				s.notify(x.MemberId, "你的「" + x.Title + "」被设为精华", x.RecipeType == 1 ? 13 : 9, x.Id, null);
			}
			return result(0, x.IsBest ? "已设为精华" : "已取消精华");
		});

		s.route("PUT", "/recipe/{id}/top", r -> {
			Data.Recipe x = s.recipe(r.i("id"));
			TribeApi.manage(s, s.tribe(x.TribeId), r.me());
			x.IsTop = r.qb("state");
			return result(0, x.IsTop ? "已置顶" : "已取消置顶");
		});

		// 4 shields, 3 shows again
		s.route("PUT", "/recipe/{id}/{status}", r -> {
			Data.Recipe x = s.recipe(r.i("id"));
			TribeApi.manage(s, s.tribe(x.TribeId), r.me());
			int status = r.i("status");
			if (status != 3 && status != 4) {
				throw fail(1, "无效的状态");
			}
			x.Status = status;
			return result(0, status == 4 ? "已屏蔽" : "已取消屏蔽");
		});

		s.route("POST", "/recipe/{id}/collect", r -> {
			Data.Recipe x = s.recipe(r.i("id"));
			Data.Member me = r.me();
			if (s.collected(x, me)) {
				throw fail(9, "已经收藏过了");
			}
			Data.Collect c = new Data.Collect();
			c.MemberId = me.Id;
			c.RecipeId = x.Id;
			c.CreationTime = now();
			s.d.Collects.add(c);
			return result(0, "收藏成功");
		});

		s.route("POST", "/recipe/{id}/report", r -> {
			report(s, r, "recipe", s.recipe(r.i("id")).Id);
			return result(0, "举报成功");
		});

		// ------------------------------------------------ gifts

		s.route("POST", "/recipe/{id}/donate", r -> {
			Data.Recipe x = s.recipe(r.i("id"));
			Data.Member me = r.me();
			JsonObject b = r.body();
			Data.Prop p = s.prop(b.has("DonateType") ? b.get("DonateType").getAsInt() : 0);
			int number = b.has("Number") ? b.get("Number").getAsInt() : 0;
			if (x.MemberId == me.Id) {
				throw fail(22, "自己无法为自己打赏");
			}
			if (p == null || number < 1) {
				throw fail(1, "请选择礼物");
			}
			if (p.Type == 1) {
				if (usedFree(s, x, me, p)) {
					throw fail(23, "已经送过了");
				}
				number = 1;
			} else if (p.Type == 2) {
				if (p.Integral * number > me.Integral) {
					throw fail(24, "饭团不足，请充值");
				}
				s.log(me, "打赏「" + x.Title + "」" + p.Name + "x" + number, -p.Integral * number, 0);
			} else {
				if (p.IdealMoney * number > me.IdealMoney + 1e-9) {
					throw fail(25, "饭票不足，请充值");
				}
				s.log(me, "打赏「" + x.Title + "」" + p.Name + "x" + number, 0, -p.IdealMoney * number);
			}
			Data.Donation g = new Data.Donation();
			g.Id = s.d.Donations.size() + 1;
			g.RecipeId = x.Id;
			g.MemberId = me.Id;
			g.PropId = p.Id;
			g.Number = number;
			g.CreationTime = now();
			s.d.Donations.add(g);
			s.notify(x.MemberId, me.Nickname + " 送给你的「" + x.Title + "」" + p.Name + "x" + number, 10, x.Id, null);
			return result(0, "打赏成功");
		});

		s.route("GET", "/recipe/{id}/donater", r -> {
			Data.Recipe x = s.recipe(r.i("id"));
			List<Data.Donation> gifts = sorted(s.donationsOf(x), (a, b) -> b.CreationTime.compareTo(a.CreationTime));
			return arr(page(gifts, r, 20), g -> {
				Data.Member m = s.member(g.MemberId);
				Data.Prop p = s.prop(g.PropId);
				return s.o("Id", m.Id, "Nickname", m.Nickname, "ImgAccessKey", m.ImgAccessKey, "Description", m.Description,
						"Experience", m.Experience, "Level", m.Level, "Gender", m.Gender, "Number", g.Number,
						"Type", p == null ? 0 : p.Type, "PropsName", p == null ? null : p.Name,
						"Integral", p == null ? 0 : p.Integral * g.Number, "IdealMoney", p == null ? 0 : p.IdealMoney * g.Number,
						"CreationTime", g.CreationTime);
			});
		});

		// ------------------------------------------------ lists

		// 1 best, 2 hot: in my tribes when I have some, else everywhere
		s.route("GET", "/recipe/streams/{type}", r -> {
			List<Data.Recipe> pool = feed(s, r.member);
			int type = r.i("type");
			List<Data.Recipe> list = type == 1 ? sorted(where(pool, x -> x.IsBest), newest()) : sorted(pool, hottest(s));
			return arr(page(list, r, 20), s::tribeStream);
		});

		s.route("GET", "/recipe/streams", r -> arr(page(sorted(feed(s, r.member), newest()), r, 20), s::tribeStream));

		s.route("GET", "/recipe/flavour", r -> arr(page(sorted(s.shown(), newest()), r, 20), s::cookNormal));

		s.route("GET", "/recipe/find", r -> {
			String key = lower(r.page("keyword"));
			Set<Integer> types = ints(r.page("type"));
			List<Data.Recipe> list = where(s.shown(), x -> (types.isEmpty() || types.contains(x.RecipeType))
					&& !key.isEmpty() && (lower(x.Title).contains(key) || lower(x.Subject).contains(key) || lower(x.Tags).contains(key)
					|| lower(x.TribeTags).contains(key) || lower(x.AttributeTags).contains(key) || lower(x.Materials.toString()).contains(key)));
			return arr(page(sorted(list, hottest(s)), r, 20), s::cookNormal);
		});

		s.route("GET", "/recipe/tags", r -> {
			String key = lower(r.page("keyword"));
			List<Data.Recipe> list = where(s.shown(), x -> !key.isEmpty() && (words(x.Tags).contains(r.page("keyword").trim())
					|| words(x.TribeTags).contains(r.page("keyword").trim()) || words(x.AttributeTags).contains(r.page("keyword").trim())));
			return arr(page(sorted(list, newest()), r, 20), s::cookNormal);
		});

		s.route("GET", "/recipe/rank", r -> arr(page(sorted(where(s.shown(), x -> x.RecipeType == 5), hottest(s)), r, 20), s::topicListView));

		s.route("GET", "/recipe/{id}/similar", r -> {
			Data.Recipe x = s.recipe(r.i("id"));
			List<String> tags = words(x.Tags);
			List<Data.Recipe> list = where(s.shown(), y -> y.Id != x.Id && (y.TribeId == x.TribeId && x.TribeId != 0
					|| !where(words(y.Tags), tags::contains).isEmpty()));
			return arr(page(sorted(list, hottest(s)), r, 20), s::cookNormal);
		});

		s.route("GET", "/recipe/{tribeId}/bests", r -> {
			Data.Tribe t = s.tribe(r.i("tribeId"));
			Set<Integer> types = ints(r.page("type"));
			List<Data.Recipe> list = where(s.recipesIn(t), x -> types.isEmpty() || types.contains(x.RecipeType));
			return arr(page(sorted(list, (a, b) -> a.IsTop != b.IsTop ? (a.IsTop ? -1 : 1) : a.IsBest != b.IsBest ? (a.IsBest ? -1 : 1)
					: b.CreationTime.compareTo(a.CreationTime)), r, 20), s::tribeStream);
		});

		s.route("GET", "/recipe/{tribeId}/hots", r -> arr(page(sorted(s.recipesIn(s.tribe(r.i("tribeId"))), hottest(s)), r, 20), s::tribeStream));

		// a tribe's recipes in one status (4 = shielded), for its managers
		s.route("GET", "/recipe/{tribeId}/{status}", r -> {
			Data.Tribe t = s.tribe(r.i("tribeId"));
			TribeApi.manage(s, t, r.me());
			int status = r.i("status");
			return arr(sorted(where(s.d.Recipes, x -> x.TribeId == t.Id && x.Status == status && !x.IsDeleted), newest()), s::topicListView);
		});

		// the topics (type 3, which the digest shares as "topic/") of one day: range 1 = today, 2 = yesterday ...
		s.route("GET", "/recipe/comment/everyday", r -> {
			String day = daysAgo(Math.max(1, r.qi("range", 1)) - 1).substring(0, 10);
			List<Data.Recipe> topics = where(s.shown(), x -> x.RecipeType == 3 && x.CreationTime.startsWith(day));
			return arr(sorted(topics, hottest(s)), x -> {
				List<Data.Comment> comments = sorted(s.commentsOf(x), (a, b) -> b.Votes.size() - a.Votes.size());
				return s.o("Id", x.Id, "Title", x.Title, "ImgAccessKey", x.ImgAccessKey, "VoteCount", s.voteCount(x),
						"Comments", arr(comments.subList(0, Math.min(3, comments.size())), c -> s.o("Id", c.Id, "Contents", c.Contents,
								"IsVoted", voted(c, r.member), "VoteCount", c.Votes.size(), "Member", s.memberDto(s.member(c.MemberId)))));
			});
		});

		// ------------------------------------------------ comments

		s.route("POST", "/recipe/comment", r -> {
			Data.Member me = r.me();
			Data.Recipe x = s.recipe(r.body().has("RecipeId") ? r.body().get("RecipeId").getAsInt() : 0);
			String text = r.str("Contents");
			if (text == null || text.trim().isEmpty()) {
				throw fail(1, "请输入评论内容");
			}
			return comment(s, me, x, text, new JsonArray(), false);
		});

		s.route("POST", "/recipe/topic/comment", r -> {
			Data.Member me = r.me();
			Data.Recipe x = s.recipe(r.body().has("RecipeId") ? r.body().get("RecipeId").getAsInt() : 0);
			JsonArray parts = array(r.body().get("Contents"));
			StringBuilder text = new StringBuilder();
			for (JsonElement part : parts) {
				JsonElement content = part.getAsJsonObject().get("Content");
				if (content != null && !content.isJsonNull() && !content.getAsString().trim().isEmpty()) {
					text.append(text.length() == 0 ? "" : "\n").append(content.getAsString().trim());
				}
			}
			if (parts.size() == 0) {
				throw fail(1, "请输入内容");
			}
			return comment(s, me, x, text.toString(), parts, true);
		});

		// type all = newest first, hot = most liked first
		s.route("GET", "/recipe/{id}/comment", r -> {
			Data.Recipe x = s.recipe(r.i("id"));
			Comparator<Data.Comment> order = "hot".equalsIgnoreCase(r.q("type"))
					? (a, b) -> a.Votes.size() != b.Votes.size() ? b.Votes.size() - a.Votes.size() : b.Replys.size() - a.Replys.size()
					: (a, b) -> b.CreationTime.compareTo(a.CreationTime);
			return arr(page(sorted(s.commentsOf(x), order), r, 20), c -> {
				JsonObject o = commentBase(s, c, x, r.member);
				o.add("Replys", arr(replies(c), y -> reply(s, y)));
				return o;
			});
		});

		s.route("GET", "/recipe/comment/{commentId}", r -> {
			Data.Comment c = s.comment(r.i("commentId"));
			Data.Recipe x = s.recipe(c.RecipeId);
			JsonObject o = commentBase(s, c, x, r.member);
			o.addProperty("RecipeId", x.Id);
			List<JsonObject> voters = new ArrayList<>();
			for (Data.Vote v : c.Votes) {
				if (s.member(v.MemberId) != null) {
					voters.add(s.memberDto(s.member(v.MemberId)));
				}
			}
			o.add("Voters", arr(voters, v -> v));
			return o;
		});

		s.route("DELETE", "/recipe/comment/{id}", r -> {
			Data.Comment c = s.comment(r.i("id"));
			Data.Member me = r.me();
			if (c.MemberId != me.Id) {
				authorOrManager(s, s.recipe(c.RecipeId), me);
			}
			c.IsDeleted = true;
			return result(0, "已删除");
		});

		s.route("POST", "/recipe/comment/{commentId}/vote", r -> {
			Data.Comment c = s.comment(r.i("commentId"));
			Data.Member me = r.me();
			if (voted(c, me)) {
				throw fail(9, "已经赞过了");
			}
			Data.Vote v = new Data.Vote();
			v.MemberId = me.Id;
			v.CreationTime = now();
			c.Votes.add(v);
			if (c.MemberId != me.Id) {
				s.notify(c.MemberId, me.Nickname + " 赞了你的评论", 7, c.Id, null);
			}
			return result(0, "点赞成功");
		});

		s.route("GET", "/recipe/comment/{commentId}/voter", r -> {
			Data.Comment c = s.comment(r.i("commentId"));
			List<Data.Vote> votes = sorted(c.Votes, (a, b) -> b.CreationTime.compareTo(a.CreationTime));
			return arr(page(where(votes, v -> s.member(v.MemberId) != null), r, 20), v -> {
				Data.Member m = s.member(v.MemberId);
				return s.o("Id", m.Id, "Nickname", m.Nickname, "ImgAccessKey", m.ImgAccessKey, "Description", m.Description,
						"Gender", m.Gender, "Level", m.Level, "CreationTime", v.CreationTime);
			});
		});

		s.route("GET", "/recipe/comment/{commentId}/reply", r -> {
			Data.Comment c = s.comment(r.i("commentId"));
			return arr(page(replies(c), r, 20), y -> reply(s, y));
		});

		s.route("POST", "/recipe/reply", r -> {
			Data.Member me = r.me();
			Data.Comment c = s.comment(r.body().has("CommentId") ? r.body().get("CommentId").getAsInt() : 0);
			String text = r.str("Contents");
			if (text == null || text.trim().isEmpty()) {
				throw fail(1, "请输入回复内容");
			}
			Data.Reply y = new Data.Reply();
			for (Data.Comment other : s.d.Comments) {
				for (Data.Reply z : other.Replys) {
					y.Id = Math.max(y.Id, z.Id);
				}
			}
			y.Id++;
			y.MemberId = me.Id;
			y.Contents = text;
			y.CreationTime = now();
			c.Replys.add(y);
			if (c.MemberId != me.Id) {
				s.notify(c.MemberId, me.Nickname + " 回复了你: " + text, 7, c.Id, null);
			}
			return result(0, "回复成功");
		});

		s.route("DELETE", "/recipe/reply/{replyId}", r -> {
			Data.Member me = r.me();
			int id = r.i("replyId");
			for (Data.Comment c : s.d.Comments) {
				for (Data.Reply y : c.Replys) {
					if (y.Id == id && !y.IsDeleted) {
						if (y.MemberId != me.Id && c.MemberId != me.Id) {
							authorOrManager(s, s.recipe(c.RecipeId), me);
						}
						y.IsDeleted = true;
						return result(0, "已删除");
					}
				}
			}
			throw notFound("回复");
		});

		s.route("POST", "/recipe/{id}/comment/report", r -> {
			report(s, r, "comment", s.comment(r.i("id")).Id);
			return result(0, "举报成功");
		});
	}

	// ---------------------------------------------------------------- helpers

	static JsonObject comment(StubServer s, Data.Member me, Data.Recipe x, String text, JsonArray parts, boolean topic) {
		if (x.Status != 3 || x.IsDeleted) {
			throw fail(2, "内容已删除或被屏蔽");
		}
		Data.Comment c = new Data.Comment();
		for (Data.Comment other : s.d.Comments) {
			c.Id = Math.max(c.Id, other.Id);
		}
		c.Id++;
		c.RecipeId = x.Id;
		c.MemberId = me.Id;
		c.Contents = text;
		c.Comments = parts;
		c.IsTopic = topic;
		c.CreationTime = now();
		s.d.Comments.add(c);
		if (x.MemberId != me.Id) {
			s.notify(x.MemberId, me.Nickname + " 评论了你的「" + x.Title + "」", x.RecipeType == 1 ? 13 : 9, x.Id, null);
		}
		JsonObject o = result(0, "评论成功");
		o.addProperty("Id", c.Id);
		return o;
	}

	/** the fields TopicCommentsDetials and CommentDetailsDto share */
	static JsonObject commentBase(StubServer s, Data.Comment c, Data.Recipe x, Data.Member viewer) {
		Data.Member author = s.member(c.MemberId);
		return s.o("Id", c.Id, "Contents", c.Contents, "Comments", c.Comments, "Type", x.RecipeType, "CreationTime", c.CreationTime,
				"Member", s.memberDto(author), "VoteCount", c.Votes.size(), "IsVoted", voted(c, viewer),
				"ReplyCount", replies(c).size(), "IsFollowed", viewer != null && author != null && s.follows(viewer.Id, author.Id));
	}

	static List<Data.Reply> replies(Data.Comment c) {
		return where(c.Replys, y -> !y.IsDeleted);
	}

	static JsonObject reply(StubServer s, Data.Reply y) {
		return s.o("Id", y.Id, "Contents", y.Contents, "CreationTime", y.CreationTime, "Member", s.memberDto(s.member(y.MemberId)));
	}

	static boolean voted(Data.Comment c, Data.Member m) {
		return m != null && !where(c.Votes, v -> v.MemberId == m.Id).isEmpty();
	}

	static boolean usedFree(StubServer s, Data.Recipe x, Data.Member m, Data.Prop p) {
		return !where(s.donationsOf(x), g -> g.MemberId == m.Id && g.PropId == p.Id).isEmpty();
	}

	static void authorOrManager(StubServer s, Data.Recipe x, Data.Member me) {
		if (x.MemberId != me.Id) {
			Data.Tribe t = s.tribeOrNull(x.TribeId);
			int level = t == null ? 0 : s.accessLevel(t, me);
			if (level != 1 && level != 2) {
				throw fail(12, "没有权限");
			}
		}
	}

	static void report(StubServer s, StubServer.Req r, String kind, int id) {
		Data.Member me = r.me();
		String contents = r.q("contents");
		if (contents == null || contents.trim().isEmpty()) {
			throw fail(1, "请选择举报原因");
		}
		s.d.Reports.add(s.o("Kind", kind, "ObjectId", id, "MemberId", me.Id, "Contents", contents, "CreationTime", now()));
	}

	/** what the tribes tab shows: my tribes' recipes when I have tribes, else all */
	static List<Data.Recipe> feed(StubServer s, Data.Member me) {
		if (me != null) {
			List<Data.Tribe> mine = s.tribesOf(me.Id);
			if (!mine.isEmpty()) {
				List<Data.Recipe> out = new ArrayList<>();
				for (Data.Tribe t : mine) {
					out.addAll(s.recipesIn(t));
				}
				return out;
			}
		}
		return s.shown();
	}

	static Comparator<Data.Recipe> newest() {
		return (a, b) -> b.CreationTime.compareTo(a.CreationTime);
	}

	/** views plus ten per comment, like and gift */
	static Comparator<Data.Recipe> hottest(StubServer s) {
		return Comparator.comparingInt((Data.Recipe x) -> -(x.ViewCount + 10 * (s.commentsOf(x).size() + s.donationsOf(x).size())))
				.thenComparing((a, b) -> b.CreationTime.compareTo(a.CreationTime));
	}

	static String lower(String text) {
		return text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
	}

	static JsonArray array(JsonElement e) {
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}
}

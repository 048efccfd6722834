// Stand-in for the app's REST server: the plain web pages the app opens under /web/ (paths as
// tool/DefaultValue names them). Pages call the app's JS bridge "android".
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import static stubserver.StubServer.*;

class WebPages {

	static void register(final StubServer s) {

		s.route("GET", "/web/recipe_detail/{id}", r -> recipePage(s, s.recipe(r.i("id")), 0));
		s.route("GET", "/web/recipe/{id}", r -> recipePage(s, s.recipe(r.i("id")), 0));
		s.route("GET", "/web/share_vedio/{id}", r -> recipePage(s, s.recipe(r.i("id")), 0));
		s.route("GET", "/web/share_vedio/{id}/comment/{commentId}", r -> recipePage(s, s.recipe(r.i("id")), r.i("commentId")));

		s.route("GET", "/web/code_path/{code}", r -> {
			Data.Member m = inviter(s, r.s("code"));
			if (m == null) {
				throw notFound("邀请");
			}
			return page(esc(m.Nickname) + " 邀请你", "<img src='/file/" + esc(m.ImgAccessKey) + "?w=120&h=120'>"
					+ "<p>" + esc(m.Nickname) + " 邀请你加入饭点。</p><p>邀请码: <b id='invite'>" + esc(r.s("code")) + "</b></p>");
		});

		s.route("GET", "/web/member_lv/{id}", r -> {
			Data.Member m = s.needMember(parse(r.s("id"), 0));
			return page("用户等级", "<p>" + esc(m.Nickname) + "</p><p id='level'>Lv" + m.Level + "</p><p>经验 " + m.Experience + "</p>");
		});

		s.route("GET", "/web/tribe_share/{id}", r -> {
			Data.Tribe t = s.tribe(r.i("id"));
			Data.Member inviter = inviter(s, r.q("inviteCode"));
			return page(esc(t.Name), "<img src='/file/" + esc(t.ImgAccessKey) + "?w=200&h=200'>"
					+ "<h2>" + esc(t.Name) + "</h2><p>" + esc(t.Summary) + "</p><p>成员 " + s.memberCount(t) + " 人</p>"
					+ (inviter == null ? "" : "<p>" + esc(inviter.Nickname) + " 邀请你加入</p>"));
		});

		// the mall: DefaultValue.INDEX_QUGUANG, and mall.html for links that must read as the mall ("mall.")
		s.route("GET", "/web/index_quguang", r -> mall(s, r));
		s.route("GET", "/web/mall", r -> mall(s, r));
		s.route("GET", "/web/mall.html", r -> mall(s, r));
		s.route("GET", "/web/mall/buy/{goodsId}", r -> buy(s, r));

		s.route("GET", "/web/*", r -> {
			String name = r.s("*").replaceAll("/+$", "");
			return page(esc(name), "<p>这是页面 <b id='name'>" + esc(name) + "</b>。</p>"
					+ "<p><a href='javascript:android.toMall(\"" + s.url() + "/web/mall.html\")'>去商城</a></p>");
		});
	}

	static Raw recipePage(StubServer s, Data.Recipe x, int commentId) {
		if (x.Status == 0) {
			throw notFound("内容");
		}
		StringBuilder b = new StringBuilder();
		Data.Member author = s.member(x.MemberId);
		Data.Tribe t = s.tribeOrNull(x.TribeId);
		b.append("<h1 id='title'>").append(esc(x.Title)).append("</h1>");
		b.append("<p>").append(author == null ? "" : esc(author.Nickname));
		if (t != null) {
			b.append(" · <a id='tribe' href='javascript:android.openCenter()'>").append(esc(t.Name)).append("</a>");
		}
		b.append("</p>");
		if (x.IsDeleted || x.Status == 4) {
			b.append("<p>该内容已被删除或屏蔽</p>");
			return page(esc(x.Title), b.toString());
		}
		if (x.ImgAccessKey != null) {
			b.append("<img src='/file/").append(esc(x.ImgAccessKey)).append("?w=640&h=360' onclick='android.toCheck()'>");
		}
		b.append("<p id='subject'>").append(esc(x.Subject)).append("</p>");
		if (x.Materials.size() > 0) {
			b.append("<h3>用料</h3><ul>");
			for (JsonElement e : x.Materials) {
				b.append("<li>").append(esc(text(e, "Name"))).append(" ").append(esc(text(e, "Units"))).append("</li>");
			}
			b.append("</ul>");
		}
		int step = 0;
		for (JsonElement e : x.Procedures) {
			step++;
			b.append("<div class='step'>");
			if (x.RecipeType == 2) {
				b.append("<b>").append(step).append(".</b> ");
			}
			b.append(esc(text(e, "Contents")));
			String key = text(e, "ImgAccessKey");
			if (!key.isEmpty()) {
				b.append("<br><img src='/file/").append(esc(key)).append("?w=500&h=400' onclick='android.toCheck()'>");
			}
			b.append("</div>");
		}
		if (x.Attentions != null && !x.Attentions.isEmpty()) {
			b.append("<h3>小贴士</h3><p>").append(esc(x.Attentions)).append("</p>");
		}
		if (x.Tags != null && !x.Tags.isEmpty()) {
			b.append("<p>标签: ").append(esc(x.Tags)).append("</p>");
		}
		for (Data.Comment c : s.commentsOf(x)) {
			if (c.Id == commentId) {
				b.append("<blockquote id='comment'>").append(esc(s.nick(c.MemberId))).append(": ").append(esc(c.Contents)).append("</blockquote>");
			}
		}
		return page(esc(x.Title), b.toString());
	}

	static Raw mall(StubServer s, StubServer.Req r) {
		Data.Member me = uaMember(s, r);
		StringBuilder b = new StringBuilder("<h1>商城</h1>");
		if (me == null) {
			b.append("<p><a id='login' href='javascript:android.toLogin()'>登录</a> 后购买</p>");
		} else {
			b.append("<p id='member'>").append(esc(me.Nickname)).append(" · 饭票 ").append(me.IdealMoney).append("</p>");
			b.append("<p>").append(MemberApi.hasOAuth(me, 2) ? "微信已绑定" : "<a id='wx' href='javascript:android.toWxinfo()'>绑定微信</a>")
					.append(" ").append(MemberApi.hasOAuth(me, 3) ? "微博已绑定" : "<a id='wb' href='javascript:android.toWBinfo()'>绑定微博</a>")
					.append("</p>");
		}
		for (JsonElement e : s.d.MallGoods) {
			JsonObject g = e.getAsJsonObject();
			String id = text(g, "Id");
			String image = s.url() + "/file/" + text(g, "ImgAccessKey");
			b.append("<div class='goods'><img src='/file/").append(esc(text(g, "ImgAccessKey"))).append("?w=200&h=200'>")
					.append("<h3>").append(esc(text(g, "Title"))).append("</h3><p>").append(esc(text(g, "Subject")))
					.append("</p><p>¥").append(esc(text(g, "Price"))).append("</p>")
					.append("<a href='/web/mall/buy/").append(esc(id)).append("'>购买</a> ")
					.append("<a href='javascript:android.toShare(").append(js(text(g, "Title"))).append(",").append(js(text(g, "Subject")))
					.append(",").append(js(image)).append(",").append(js(s.url() + "/web/mall.html#" + id)).append(")'>分享</a></div>");
		}
		b.append("<p><a href='javascript:android.tofinish()'>返回</a></p>");
		return page("商城", b.toString());
	}

	/** makes an order for one item; the page hands it to the app's payment */
	static Raw buy(StubServer s, StubServer.Req r) {
		Data.Member me = uaMember(s, r);
		if (me == null) {
			return page("登录", "<p>请先 <a id='login' href='javascript:android.toLogin()'>登录</a></p>");
		}
		for (JsonElement e : s.d.MallGoods) {
			JsonObject g = e.getAsJsonObject();
			if (text(g, "Id").equals(r.s("goodsId"))) {
				Data.Order o = CommonApi.newOrder(s, me.Id, g.get("Price").getAsDouble(), text(g, "Title"));
				String money = String.valueOf(o.Money);
				return page("订单", "<h2>" + esc(o.Title) + "</h2><p>订单号 <b id='order'>" + o.OrderNo + "</b></p><p>¥" + money + "</p>"
						+ "<a id='pay' href='javascript:android.toPayOrder(" + js(money) + "," + js(o.OrderNo) + ")'>微信支付</a>");
			}
		}
		throw notFound("商品");
	}

	/** the member whose token ends the WebView's User-Agent ("...;android_APP_x;Bearer <token>") */
	static Data.Member uaMember(StubServer s, StubServer.Req r) {
		if (r.member != null || r.userAgent == null) {
			return r.member;
		}
		String last = r.userAgent.substring(r.userAgent.lastIndexOf(';') + 1).trim();
		if (last.startsWith("Bearer ")) {
			last = last.substring(7).trim();
		}
		int id = s.sessions.containsKey(last) ? s.sessions.get(last) : 0;
		return s.member(id);
	}

	static Data.Member inviter(StubServer s, String hexId) {
		try {
			return hexId == null ? null : s.member(Integer.parseInt(hexId.trim(), 16));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static Raw page(String title, String body) {
		String html = "<!DOCTYPE html><html><head><meta charset='utf-8'>"
				+ "<meta name='viewport' content='width=device-width,initial-scale=1'><title>" + title + "</title></head>"
				+ "<body>" + body + "</body></html>";
		return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static String text(JsonElement o, String name) {
		JsonElement e = o.getAsJsonObject().get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static String esc(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}

	/** a JS string literal inside an HTML attribute */
	static String js(String text) {
		return "&quot;" + esc(text.replace("\\", "\\\\").replace("\"", "\\\"")) + "&quot;";
	}
}

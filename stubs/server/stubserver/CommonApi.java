// Stand-in for the app's REST server: /common, /tag, /app, /payment, /comment and /forum endpoints,
// uploaded files (/file/{key}) and the web pages the app opens (/web/...).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import static stubserver.StubServer.*;

class CommonApi {

	static final String[] SMS_TYPES = {"Login", "Register", "ResetPassword", "Modify"};

	static boolean isPhone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	static void register(final StubServer s) {

		// ------------------------------------------------ configuration

		s.route("GET", "/app/setting", r -> s.d.App);

		s.route("GET", "/common/banner/{location}/{number}", r -> {
			JsonArray all = s.d.Banners.get(r.s("location"));
			JsonArray out = new JsonArray();
			int tribeId = r.qi("tribeId", 0);
			for (JsonElement e : all == null ? new JsonArray() : all) {
				JsonObject b = e.getAsJsonObject();
				boolean forTribe = !b.has("TribeId") || tribeId == 0 || b.get("TribeId").getAsInt() == tribeId;
				if (out.size() < r.i("number") && b.get("isVisisber").getAsBoolean() && forTribe) {
					JsonObject copy = new JsonObject();
					for (Map.Entry<String, JsonElement> entry : b.entrySet()) {
						if (!entry.getKey().equals("TribeId")) {
							copy.add(entry.getKey(), entry.getValue());
						}
					}
					out.add(copy);
				}
			}
			return out;
		});

		// the home page's head: the visible banners of its location, the tags that shown recipes carry, the recommended scene
		s.route("GET", "/common/Index", r -> {
			JsonObject config = s.d.HomeIndex;
			JsonArray banners = new JsonArray();
			JsonArray all = s.d.Banners.get(config.get("BannerLocation").getAsString());
			for (JsonElement e : all == null ? new JsonArray() : all) {
				if (e.getAsJsonObject().get("isVisisber").getAsBoolean()) {
					banners.add(e);
				}
			}
			List<String> tags = new ArrayList<>();
			for (JsonElement e : config.getAsJsonArray("Tags")) {
				String tag = e.getAsString();
				if (!where(s.shown(), x -> words(x.Tags).contains(tag)).isEmpty()) {
					tags.add(tag);
				}
			}
			JsonObject scene = null;
			for (Data.Scene x : s.d.Scenes) {
				if (x.Id == config.get("SceneId").getAsInt()) {
					List<Data.Recipe> recipes = where(s.shown(), y -> x.RecipeIds.contains(y.Id));
					Data.Member author = recipes.isEmpty() ? null : s.member(recipes.get(0).MemberId);
					scene = s.o("Id", x.Id, "Title", x.Name, "ImgAccessKey", x.ImgAccessKey, "Description", x.Name,
							"IsRecommend", true, "RecipeCount", recipes.size(),
							"Member", author == null ? null : s.o("Id", author.Id, "Name", author.Nickname));
				}
			}
			return s.o("Banners", banners.size() == 0 ? null : banners,
					"QueryConfig", s.o("Tag", tags.isEmpty() ? null : tags.get(0), "Tags", tags, "Number", config.get("Number").getAsInt()),
					"Scene", scene);
		});

		// Guideline, FeedbackOptions, RechargeOptions ...
		s.route("GET", "/common/{callKey}", r -> {
			JsonArray list = s.d.CallKeys.get(r.s("callKey"));
			if (list == null) {
				throw notFound(r.s("callKey"));
			}
			return list;
		});

		s.route("GET", "/common/enums/{key}", r -> {
			JsonArray list = s.d.Enums.get(r.s("key"));
			if (list == null) {
				throw notFound(r.s("key"));
			}
			JsonObject o = ok();
			o.add("Model", list);
			return o;
		});

		s.route("GET", "/common/attributes", r -> s.d.Attributes);

		s.route("GET", "/tag/scene", r -> arr(page(s.d.Scenes, r, 20), x -> sceneItem(s, x)));

		s.route("GET", "/tag/{key}", r -> {
			List<String> tags = s.d.Tags.get(r.s("key"));
			if (tags == null) {
				throw notFound(r.s("key"));
			}
			return s.gson.toJsonTree(tags);
		});

		s.route("GET", "/common/scene/{id}", r -> {
			Data.Scene scene = null;
			for (Data.Scene x : s.d.Scenes) {
				if (x.Id == r.i("id")) {
					scene = x;
				}
			}
			if (scene == null) {
				throw notFound("场景");
			}
			List<JsonObject> recipes = new ArrayList<>();
			for (Integer id : scene.RecipeIds) {
				Data.Recipe x = s.recipeOrNull(id);
				if (x != null && x.Status == 3 && !x.IsDeleted) {
					recipes.add(s.cookNormal(x));
				}
			}
			final Data.Scene current = scene;
			return s.o("Id", scene.Id, "Name", scene.Name, "ImgAccessKey", scene.ImgAccessKey, "Number", scene.Number,
					"List", recipes, "MoreScene", arr(where(s.d.Scenes, x -> x != current), x -> sceneItem(s, x)));
		});

		s.route("GET", "/common/hotkey/{number}", r -> {
			List<JsonElement> keys = new ArrayList<>();
			for (JsonElement e : s.d.HotKeys) {
				keys.add(e);
			}
			keys.sort((a, b) -> a.getAsJsonObject().get("Sort").getAsInt() - b.getAsJsonObject().get("Sort").getAsInt());
			return arr(keys.subList(0, Math.min(r.i("number"), keys.size())), x -> x);
		});

		// words starting with the keyword: keywords, hot keys, titles, materials, tags, tribes
		s.route("GET", "/common/suggestion/{number}", r -> {
			String key = r.q("keyword") == null ? "" : r.q("keyword").trim().toLowerCase(Locale.ROOT);
			Map<String, Boolean> words = new LinkedHashMap<>();
			for (JsonElement e : s.d.Keywords) {
				words.put(e.getAsJsonObject().get("Name").getAsString(), true);
			}
			for (JsonElement e : s.d.HotKeys) {
				words.put(e.getAsJsonObject().get("Name").getAsString(), true);
			}
			for (Data.Recipe x : s.shown()) {
				if (x.Title != null) {
					words.put(x.Title, true);
				}
				for (JsonElement m : x.Materials) {
					words.put(m.getAsJsonObject().get("Name").getAsString(), true);
				}
				for (String tag : words(x.Tags)) {
					words.put(tag, true);
				}
			}
			for (Data.Tribe t : s.d.Tribes) {
				words.put(t.Name, true);
			}
			JsonArray out = new JsonArray();
			if (key.isEmpty()) {
				return out;
			}
			int n = 0;
			for (String word : words.keySet()) {
				if (word.toLowerCase(Locale.ROOT).startsWith(key) && out.size() < r.i("number")) {
					n++;
					out.add(s.o("Id", n, "Name", word, "Sort", n, "State", 0));
				}
			}
			return out;
		});

		s.route("GET", "/common/props", r -> {
			Data.Recipe x = s.recipeOrNull(r.qi("recipeId", 0));
			return arr(s.d.Props, p -> s.o("Id", p.Id, "Name", p.Name, "ImgAccessKey", p.ImgAccessKey, "Type", p.Type,
					"Integral", p.Integral, "IdealMoney", p.IdealMoney,
					"IsDisabled", p.Type == 1 && x != null && r.member != null && RecipeApi.usedFree(s, x, r.member, p)));
		});

		s.route("POST", "/common/feedback", r -> {
			Data.Member me = r.me();
			JsonObject b = r.body();
			String description = r.str("Description");
			boolean options = b.has("Options") && b.get("Options").isJsonArray() && b.get("Options").getAsJsonArray().size() > 0;
			if ((description == null || description.trim().isEmpty()) && !options) {
				throw fail(1, "请描述问题或选择选项");
			}
			b.addProperty("MemberId", me.Id);
			b.addProperty("CreationTime", now());
			s.d.Feedbacks.add(b);
			return result(0, "感谢你的反馈");
		});

		// ------------------------------------------------ SMS

		s.route("POST", "/common/sms/{number}/{type}", r -> {
			String phone = r.s("number");
			String type = null;
			for (String known : SMS_TYPES) {
				if (known.equalsIgnoreCase(r.s("type"))) {
					type = known;
				}
			}
			if (type == null) {
				throw fail(1, "未知的验证码类型");
			}
			if (!isPhone(phone)) {
				throw fail(1, "手机号码有误");
			}
			if (type.equals("ResetPassword") && s.memberByPhone(phone) == null) {
				throw fail(2, "该手机号未注册");
			}
			if (type.equals("Modify") && s.memberByPhone(phone) != null) {
				throw fail(5, "该手机号已被使用");
			}
			String code = String.format(Locale.US, "%06d", s.random.nextInt(1000000));
			s.smsCodes.put(type.toLowerCase(Locale.US) + "/" + phone, code);
			s.lastSms.put(phone, code);
			System.out.println("[stubserver] SMS " + type + " code for " + phone + ": " + code);
			return result(0, "验证码已发送");
		});

		// ------------------------------------------------ files

		s.route("POST", "/common/upload/{type}", r -> {
			List<byte[]> parts = multipart(r);
			if (parts.isEmpty()) {
				throw fail(1, "没有文件");
			}
			JsonArray keys = new JsonArray();
			for (byte[] bytes : parts) {
				String key = s.newKey(r.s("type").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "") + "-");
				s.files.put(key, new Raw(imageType(bytes), bytes));
				keys.add(s.gson.toJsonTree(key));
				// the member's avatar is the picture uploaded as "Member" (PerdataActivity sends nothing else)
				if ("Member".equalsIgnoreCase(r.s("type")) && r.member != null) {
					r.member.ImgAccessKey = key;
				}
			}
			return keys;
		});

		s.route("GET", "/file/*", r -> {
			String key = r.s("*");
			Raw stored = s.files.get(key);
			if (stored != null) {
				return stored;
			}
			return new Raw("image/png", png(key, r.qi("w", 64), r.qi("h", 64)));
		});

		// ------------------------------------------------ payment (orders are made, never paid)

		s.route("POST", "/payment/weixin", r -> {
			Data.Order order = order(s, r, "weixin");
			String nonce = Long.toHexString(s.random.nextLong() & Long.MAX_VALUE);
			int timestamp = (int) (System.currentTimeMillis() / 1000);
			String partner = s.d.Payment.get("PartnerId").getAsString();
			String prepay = "wx" + md5(order.OrderNo + nonce).substring(0, 24);
			JsonObject o = result(0, "下单成功");
			o.addProperty("OrderNo", order.OrderNo);
			o.addProperty("PrepayId", prepay);
			o.addProperty("PartnerId", partner);
			o.addProperty("NonceStr", nonce);
			o.addProperty("Timestamp", timestamp);
			o.addProperty("Signature", md5("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner
					+ "&prepayid=" + prepay + "&timestamp=" + timestamp).toUpperCase(Locale.US));
			return o;
		});

		s.route("POST", "/payment/alipay", r -> {
			Data.Order order = order(s, r, "alipay");
			String params = "partner=\"" + s.d.Payment.get("AlipayPartner").getAsString() + "\"&seller_id=\""
					+ s.d.Payment.get("AlipaySeller").getAsString() + "\"&out_trade_no=\"" + order.OrderNo + "\"&subject=\""
					+ order.Title + "\"&body=\"" + order.Title + "\"&total_fee=\"" + String.format(Locale.US, "%.2f", order.Money)
					+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
			return s.o("Parameters", params + "&sign=\"" + md5(params) + "\"&sign_type=\"MD5\"");
		});

		// ------------------------------------------------ older comment API, forum

		WebPages.register(s);
	}

	// ---------------------------------------------------------------- helpers

	static JsonObject sceneItem(StubServer s, Data.Scene x) {
		return s.o("Id", x.Id, "Name", x.Name, "ImgAccessKey", x.ImgAccessKey, "Number", x.Number);
	}

	/** a new order for OrderModel.Money, or the mall order named by OrderNo */
	static Data.Order order(StubServer s, StubServer.Req r, String channel) {
		String orderNo = r.str("OrderNo");
		JsonElement money = r.body().get("Money");
		if (orderNo != null && !orderNo.trim().isEmpty()) {
			for (Data.Order o : s.d.Orders) {
				if (o.OrderNo.equals(orderNo.trim())) {
					if (o.Paid) {
						throw fail(26, "订单已支付");
					}
					o.Channel = channel;
					return o;
				}
			}
			throw fail(2, "订单不存在");
		}
		Data.Member me = r.me();
		if (money == null || money.getAsDouble() <= 0) {
			throw fail(1, "请输入充值金额");
		}
		Data.Order o = newOrder(s, me.Id, money.getAsDouble(), "充值饭票" + (int) money.getAsDouble());
		o.Channel = channel;
		return o;
	}

	static Data.Order newOrder(StubServer s, int memberId, double money, String title) {
		Data.Order o = new Data.Order();
		o.OrderNo = now().replaceAll("[^0-9]", "") + String.format(Locale.US, "%04d", s.d.Orders.size() + 1);
		o.MemberId = memberId;
		o.Money = money;
		o.Title = title;
		o.CreationTime = now();
		s.d.Orders.add(o);
		return o;
	}

	/** the file parts of a multipart/form-data body (or the whole body when it is not multipart) */
	static List<byte[]> multipart(StubServer.Req r) {
		List<byte[]> out = new ArrayList<>();
		String type = r.contentType == null ? "" : r.contentType;
		int at = type.indexOf("boundary=");
		if (at < 0) {
			if (r.raw.length > 0) {
				out.add(r.raw);
			}
			return out;
		}
		String boundaryText = type.substring(at + 9).split(";")[0].trim();
		if (boundaryText.startsWith("\"")) {
			boundaryText = boundaryText.substring(1, boundaryText.length() - 1);
		}
		byte[] boundary = ("--" + boundaryText).getBytes(StandardCharsets.ISO_8859_1);
		byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(r.raw, boundary, 0);
		while (pos >= 0) {
			int start = pos + boundary.length;
			if (start + 1 < r.raw.length && r.raw[start] == '-' && r.raw[start + 1] == '-') {
				break;
			}
			int next = indexOf(r.raw, boundary, start);
			int headersEnd = indexOf(r.raw, gap, start);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			int end = next - 2;
			if (end > headersEnd + 4) {
				byte[] part = new byte[end - headersEnd - 4];
				System.arraycopy(r.raw, headersEnd + 4, part, 0, part.length);
				out.add(part);
			}
			pos = next;
		}
		return out;
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static String imageType(byte[] bytes) {
		if (bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) {
			return "image/jpeg";
		}
		if (bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
			return "image/gif";
		}
		return "image/png";
	}

	/** a solid PNG whose colour comes from the key */
	static byte[] png(String key, int w, int h) throws IOException {
		w = Math.max(1, Math.min(w, 1024));
		h = Math.max(1, Math.min(h, 1024));
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((key.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bos);
		return bos.toByteArray();
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

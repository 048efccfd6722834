// Stand-in for the app's REST server: a JDK HttpServer answering the app's Retrofit calls from
// in-memory state seeded by data.json. Tests call StubServer.get(); "java stubserver.StubServer [port]"
// runs it on its own.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class StubServer {

	private static StubServer instance;

	/** Starts the one instance on a free loopback port and points the app at it (System property "mealtime.server"). */
	public static synchronized StubServer get() {
		if (instance == null) {
			instance = new StubServer(0);
		}
		System.setProperty("mealtime.server", instance.url());
		return instance;
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer server = new StubServer(port);
		System.out.println("Mealtime stand-in server at " + server.url());
	}

	// ---------------------------------------------------------------- routing

	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** A refusal: HTTP 200 with {State, Message} unless code says otherwise. */
	public static class Fail extends RuntimeException {
		final int code;
		final int state;

		Fail(int code, int state, String message) {
			super(message);
			this.code = code;
			this.state = state;
		}
	}

	/** A reply that is not JSON (a page or a file). */
	public static class Raw {
		final String type;
		final byte[] bytes;

		Raw(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	private static class Route {
		String method;
		String[] parts;
		Handler handler;
	}

	/** One request: path params, query params, the body, the member signed in. */
	public static class Req {
		public String method;
		public String path;
		public Map<String, String> params = new HashMap<>();
		public Map<String, String> query = new HashMap<>();
		public byte[] raw;
		public String contentType;
		public String userAgent;
		public Data.Member member;

		public String s(String name) {
			return params.get(name);
		}

		public int i(String name) {
			try {
				return Integer.parseInt(params.get(name));
			} catch (NumberFormatException e) {
				throw new Fail(404, 404, "无效的参数 " + name);
			}
		}

		public String q(String name) {
			return query.get(name);
		}

		public int qi(String name, int def) {
			String v = query.get(name);
			try {
				return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		public boolean qb(String name) {
			return "true".equalsIgnoreCase(query.get(name));
		}

		/** page.X: the server binds the paging parameters under the prefix "page" only */
		public String page(String name) {
			return query.get("page." + name);
		}

		public JsonElement json() {
			if (raw == null || raw.length == 0) {
				return new JsonObject();
			}
			return new JsonParser().parse(new String(raw, StandardCharsets.UTF_8));
		}

		public JsonObject body() {
			JsonElement e = json();
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		}

		public String str(String name) {
			JsonElement e = body().get(name);
			return e == null || e.isJsonNull() ? null : e.getAsString();
		}

		public Data.Member me() {
			if (member == null) {
				throw new Fail(401, 401, "请先登录");
			}
			return member;
		}
	}

	private final List<Route> routes = new ArrayList<>();
	private final HttpServer http;
	final Gson gson = new GsonBuilder().serializeNulls().create();
	final Random random = new SecureRandom();
	Data d;
	final Map<String, Integer> sessions = new HashMap<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Map<String, String> lastSms = new HashMap<>();
	final Map<Integer, Data.OAuth> authorizations = new HashMap<>();
	final Map<String, Raw> files = new HashMap<>();
	final Map<Integer, String> streamRead = new HashMap<>();

	private StubServer(int port) {
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		reset();
		MemberApi.register(this);
		RecipeApi.register(this);
		TribeApi.register(this);
		CommonApi.register(this);
		http.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread t = new Thread(runnable, "stubserver");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::serve);
		http.start();
	}

	public void route(String method, String pattern, Handler handler) {
		Route route = new Route();
		route.method = method;
		route.parts = pattern.substring(1).split("/");
		route.handler = handler;
		routes.add(route);
	}

	private void serve(HttpExchange ex) throws IOException {
		int code = 200;
		Object out;
		try {
			Req r = new Req();
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getRawPath();
			String rawQuery = ex.getRequestURI().getRawQuery();
			if (rawQuery != null) {
				for (String pair : rawQuery.split("&")) {
					int eq = pair.indexOf('=');
					String k = eq < 0 ? pair : pair.substring(0, eq);
					String v = eq < 0 ? "" : pair.substring(eq + 1);
					r.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
				}
			}
			r.raw = readAll(ex.getRequestBody());
			r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
			r.userAgent = ex.getRequestHeaders().getFirst("User-Agent");
			synchronized (this) {
				r.member = memberOfHeader(ex.getRequestHeaders().getFirst("Authorization"));
				Route route = match(r);
				if (route == null) {
					throw new Fail(404, 404, "没有这个接口: " + r.method + " " + r.path);
				}
				out = route.handler.handle(r);
			}
		} catch (Fail f) {
			code = f.code;
			out = result(f.state, f.getMessage());
		} catch (Exception e) {
			code = 500;
			out = result(500, "服务器错误: " + e);
			e.printStackTrace();
		}
		byte[] bytes;
		String type;
		if (out instanceof Raw) {
			type = ((Raw) out).type;
			bytes = ((Raw) out).bytes;
		} else {
			type = "application/json; charset=utf-8";
			bytes = (out instanceof JsonElement ? out.toString() : gson.toJson(out)).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private Route match(Req r) throws Exception {
		String path = r.path.replaceAll("(.)/+$", "$1");
		String[] segs = path.substring(1).split("/", -1);
		Route best = null;
		int bestScore = -1;
		Map<String, String> bestParams = null;
		for (Route route : routes) {
			if (!route.method.equals(r.method)) {
				continue;
			}
			Map<String, String> params = new HashMap<>();
			int score = 0;
			boolean ok = true;
			int n = route.parts.length;
			boolean rest = route.parts[n - 1].equals("*");
			if (rest ? segs.length < n : segs.length != n) {
				continue;
			}
			for (int i = 0; i < n && ok; i++) {
				String part = route.parts[i];
				String seg = URLDecoder.decode(segs[i], "UTF-8");
				if (part.equals("*")) {
					params.put("*", URLDecoder.decode(path.substring(1).split("/", n)[n - 1], "UTF-8"));
				} else if (part.startsWith("{")) {
					params.put(part.substring(1, part.length() - 1), seg);
				} else if (part.equalsIgnoreCase(seg)) {
					score++;
				} else {
					ok = false;
				}
			}
			if (ok && score > bestScore) {
				best = route;
				bestScore = score;
				bestParams = params;
			}
		}
		if (best != null) {
			r.params = bestParams;
		}
		return best;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	// ---------------------------------------------------------------- state

	/** Drops all changes: the seed data ("{HOST}" in it reads as url()), no sessions, no SMS codes, no uploads. */
	public synchronized void reset() {
		try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json")) {
			String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{HOST}", url());
			JsonElement tree = new JsonParser().parse(text);
			resolveAgo(tree);
			d = gson.fromJson(tree, Data.class);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		sessions.clear();
		smsCodes.clear();
		lastSms.clear();
		authorizations.clear();
		files.clear();
		streamRead.clear();
	}

	/** Seeds give "Ago": hours before now instead of a CreationTime. */
	private void resolveAgo(JsonElement e) {
		if (e.isJsonArray()) {
			for (JsonElement child : e.getAsJsonArray()) {
				resolveAgo(child);
			}
		} else if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
				resolveAgo(entry.getValue());
			}
			if (o.has("Ago")) {
				double hours = o.remove("Ago").getAsDouble();
				o.addProperty("CreationTime", time(System.currentTimeMillis() - (long) (hours * 3600000)));
			}
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public synchronized Data data() {
		return d;
	}

	/** The last SMS code the server sent to this phone, or null. */
	public synchronized String lastSmsCode(String phone) {
		return lastSms.get(phone);
	}

	/** Opens a session for a member as a login would, and answers its token. */
	public synchronized String session(int memberId) {
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		sessions.put(token, memberId);
		return token;
	}

	/** The member a token belongs to, or 0. */
	public synchronized int memberOf(String token) {
		Integer id = sessions.get(token);
		return id == null ? 0 : id;
	}

	private Data.Member memberOfHeader(String authorization) {
		if (authorization == null) {
			return null;
		}
		String token = authorization.trim();
		if (token.regionMatches(true, 0, "Bearer ", 0, 7)) {
			token = token.substring(7).trim();
		}
		Integer id = sessions.get(token);
		return id == null ? null : member(id);
	}

	// ---------------------------------------------------------------- helpers

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(millis));
	}

	static String now() {
		return time(System.currentTimeMillis());
	}

	static String daysAgo(int days) {
		return time(System.currentTimeMillis() - days * 86400000L);
	}

	static String today() {
		return now().substring(0, 10);
	}

	static Fail fail(int state, String message) {
		return new Fail(200, state, message);
	}

	static Fail notFound(String what) {
		return new Fail(404, 404, what + "不存在");
	}

	static JsonObject result(int state, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("State", state);
		o.addProperty("Message", message);
		o.addProperty("Integral", 0);
		return o;
	}

	static JsonObject ok() {
		return result(0, "成功");
	}

	/** A JSON object from name/value pairs; values go through Gson. */
	JsonObject o(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			o.add((String) pairs[i], gson.toJsonTree(pairs[i + 1]));
		}
		return o;
	}

	static <T> JsonArray arr(List<T> items, java.util.function.Function<T, JsonElement> f) {
		JsonArray a = new JsonArray();
		for (T item : items) {
			a.add(f.apply(item));
		}
		return a;
	}

	static <T> List<T> where(List<T> items, Predicate<T> p) {
		List<T> out = new ArrayList<>();
		for (T item : items) {
			if (p.test(item)) {
				out.add(item);
			}
		}
		return out;
	}

	static <T> List<T> sorted(List<T> items, Comparator<T> c) {
		List<T> out = new ArrayList<>(items);
		Collections.sort(out, c);
		return out;
	}

	/** One page: page.size (def when absent), page.current from 1 (0 reads as 1). */
	static <T> List<T> page(List<T> all, Req r, int def) {
		int size = parse(r.page("size"), def);
		int current = Math.max(1, parse(r.page("current"), 1));
		if (size <= 0) {
			size = def;
		}
		int from = (current - 1) * size;
		if (from >= all.size()) {
			return new ArrayList<>();
		}
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static int parse(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static Set<Integer> ints(String csv) {
		Set<Integer> out = new HashSet<>();
		if (csv != null) {
			for (String s : csv.split(",")) {
				if (!s.trim().isEmpty()) {
					out.add(parse(s, -1));
				}
			}
		}
		return out;
	}

	static List<String> words(String csv) {
		List<String> out = new ArrayList<>();
		if (csv != null) {
			for (String s : csv.split("[,，]")) {
				if (!s.trim().isEmpty()) {
					out.add(s.trim());
				}
			}
		}
		return out;
	}

	static String hex(int n) {
		return Integer.toHexString(n);
	}

	String newKey(String prefix) {
		return prefix + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	// ---------------------------------------------------------------- lookups

	Data.Member member(int id) {
		for (Data.Member m : d.Members) {
			if (m.Id == id) {
				return m;
			}
		}
		return null;
	}

	Data.Member memberByPhone(String phone) {
		for (Data.Member m : d.Members) {
			if (phone != null && phone.equals(m.PhoneNumber)) {
				return m;
			}
		}
		return null;
	}

	Data.Member needMember(int id) {
		Data.Member m = member(id);
		if (m == null) {
			throw notFound("用户");
		}
		return m;
	}

	Data.Tribe tribe(int id) {
		for (Data.Tribe t : d.Tribes) {
			if (t.Id == id) {
				return t;
			}
		}
		throw notFound("部落");
	}

	Data.Recipe recipe(int id) {
		for (Data.Recipe r : d.Recipes) {
			if (r.Id == id) {
				return r;
			}
		}
		throw notFound("内容");
	}

	Data.Comment comment(int id) {
		for (Data.Comment c : d.Comments) {
			if (c.Id == id && !c.IsDeleted) {
				return c;
			}
		}
		throw notFound("评论");
	}

	Data.TribeMember tribeMember(Data.Tribe t, int memberId) {
		for (Data.TribeMember tm : t.Members) {
			if (tm.Id == memberId) {
				return tm;
			}
		}
		return null;
	}

	/** 1 founder, 2 manager, 3 member, 0 none (also for pending applicants) */
	int accessLevel(Data.Tribe t, Data.Member m) {
		Data.TribeMember tm = m == null ? null : tribeMember(t, m.Id);
		return tm == null || tm.Status != 3 ? 0 : tm.AccessLevel;
	}

	/** membership status seen by m: 0 not joined, 1 waiting for review, 3 joined */
	int joinStatus(Data.Tribe t, Data.Member m) {
		Data.TribeMember tm = m == null ? null : tribeMember(t, m.Id);
		return tm == null ? 0 : tm.Status;
	}

	boolean follows(int from, int to) {
		for (Data.Follow f : d.Follows) {
			if (f.From == from && f.To == to && !f.IsDeleted) {
				return true;
			}
		}
		return false;
	}

	List<Integer> following(int id) {
		List<Integer> out = new ArrayList<>();
		for (Data.Follow f : d.Follows) {
			if (f.From == id && !f.IsDeleted) {
				out.add(f.To);
			}
		}
		return out;
	}

	List<Integer> followers(int id) {
		List<Integer> out = new ArrayList<>();
		for (Data.Follow f : d.Follows) {
			if (f.To == id && !f.IsDeleted) {
				out.add(f.From);
			}
		}
		return out;
	}

	int friendsCount(int id) {
		int n = 0;
		for (Integer other : following(id)) {
			if (follows(other, id)) {
				n++;
			}
		}
		return n;
	}

	List<Data.Tribe> tribesOf(int memberId) {
		List<Data.Tribe> out = new ArrayList<>();
		for (Data.Tribe t : d.Tribes) {
			Data.TribeMember tm = tribeMember(t, memberId);
			if (tm != null && tm.Status == 3) {
				out.add(t);
			}
		}
		return out;
	}

	/** recipes anyone may see: published, not shielded, not deleted */
	List<Data.Recipe> shown() {
		return where(d.Recipes, r -> r.Status == 3 && !r.IsDeleted);
	}

	List<Data.Comment> commentsOf(Data.Recipe r) {
		return where(d.Comments, c -> c.RecipeId == r.Id && !c.IsDeleted);
	}

	int collectCount(Data.Recipe r) {
		return where(d.Collects, c -> c.RecipeId == r.Id).size();
	}

	boolean collected(Data.Recipe r, Data.Member m) {
		return m != null && !where(d.Collects, c -> c.RecipeId == r.Id && c.MemberId == m.Id).isEmpty();
	}

	List<Data.Donation> donationsOf(Data.Recipe r) {
		return where(d.Donations, x -> x.RecipeId == r.Id);
	}

	/** likes: free gifts (prop Type 1) to the recipe */
	int voteCount(Data.Recipe r) {
		int n = 0;
		for (Data.Donation x : donationsOf(r)) {
			if (prop(x.PropId) != null && prop(x.PropId).Type == 1) {
				n += x.Number;
			}
		}
		return n;
	}

	/** distinct donors, latest first */
	List<Data.Member> donaters(Data.Recipe r) {
		Map<Integer, Data.Member> out = new LinkedHashMap<>();
		for (Data.Donation x : sorted(donationsOf(r), (a, b) -> b.CreationTime.compareTo(a.CreationTime))) {
			Data.Member m = member(x.MemberId);
			if (m != null) {
				out.put(m.Id, m);
			}
		}
		return new ArrayList<>(out.values());
	}

	Data.Prop prop(int id) {
		for (Data.Prop p : d.Props) {
			if (p.Id == id) {
				return p;
			}
		}
		return null;
	}

	/** image keys in a post: its procedure images, else its cover */
	List<String> images(Data.Recipe r) {
		List<String> out = new ArrayList<>();
		for (JsonElement e : r.Procedures) {
			JsonElement key = e.isJsonObject() ? e.getAsJsonObject().get("ImgAccessKey") : null;
			if (key != null && !key.isJsonNull() && !key.getAsString().isEmpty()) {
				out.add(key.getAsString());
			}
		}
		if (out.isEmpty() && r.ImgAccessKey != null && !r.ImgAccessKey.isEmpty() && r.RecipeType != 1) {
			out.add(r.ImgAccessKey);
		}
		return out;
	}

	void notify(int memberId, String message, int redirectType, int objectId, String url) {
		Data.Member m = member(memberId);
		if (m == null) {
			return;
		}
		Data.Notification n = new Data.Notification();
		n.Id = 1;
		for (Data.Notification other : d.Notifications) {
			n.Id = Math.max(n.Id, other.Id + 1);
		}
		n.MemberId = memberId;
		n.Message = message;
		n.RedirectType = redirectType;
		n.NotificationType = redirectType;
		n.ObjectId = objectId;
		n.Url = url;
		n.CreationTime = now();
		d.Notifications.add(n);
	}

	void log(Data.Member m, String message, int integral, double money) {
		m.Integral += integral;
		m.IdealMoney += money;
		Data.Log l = new Data.Log();
		l.Id = d.Logs.size() + 1;
		l.MemberId = m.Id;
		l.Message = message;
		l.Integral = integral;
		l.IdealMoney = money;
		l.CreationTime = now();
		d.Logs.add(l);
	}

	// ---------------------------------------------------------------- DTOs

	JsonObject memberDto(Data.Member m) {
		if (m == null) {
			return null;
		}
		return o("Id", m.Id, "Nickname", m.Nickname, "ImgAccessKey", m.ImgAccessKey, "Description", m.Description,
				"Gender", m.Gender, "Experience", m.Experience, "Level", m.Level);
	}

	/** MemberHasFollowStatusDto and the like: the member and whether the viewer follows them */
	JsonObject memberFollowDto(Data.Member m, Data.Member viewer) {
		JsonObject o = memberDto(m);
		o.addProperty("IsFollowed", viewer != null && follows(viewer.Id, m.Id));
		return o;
	}

	JsonObject memberImgDto(Data.Member m, Data.Tribe t) {
		Data.TribeMember tm = t == null ? null : tribeMember(t, m.Id);
		return o("Id", m.Id, "Nickname", m.Nickname, "ImgAccessKey", m.ImgAccessKey, "Level", m.Level, "Gender", m.Gender,
				"AccessLevel", tm == null ? 0 : tm.AccessLevel, "TribeCount", tribesOf(m.Id).size(),
				"RepiceCount", where(shown(), r -> r.MemberId == m.Id && (t == null || r.TribeId == t.Id)).size());
	}

	/** A recipe's Tribe: every recipe carries one; a topic made outside any tribe (tribe 0) carries Id 0. */
	JsonObject defaultDto(Data.Tribe t) {
		return t == null ? o("Id", 0, "Name", "") : o("Id", t.Id, "Name", t.Name);
	}

	Data.Tribe tribeOrNull(int id) {
		for (Data.Tribe t : d.Tribes) {
			if (t.Id == id) {
				return t;
			}
		}
		return null;
	}

	int memberCount(Data.Tribe t) {
		return where(t.Members, tm -> tm.Status == 3).size();
	}

	int onlineCount(Data.Tribe t) {
		Set<Integer> online = new HashSet<>(sessions.values());
		return where(t.Members, tm -> tm.Status == 3 && online.contains(tm.Id)).size();
	}

	List<Data.Recipe> recipesIn(Data.Tribe t) {
		return where(shown(), r -> r.TribeId == t.Id);
	}

	JsonObject tribeView(Data.Tribe t, Data.Member viewer) {
		Data.TribeMember tm = viewer == null ? null : tribeMember(t, viewer.Id);
		int unread = 0;
		if (tm != null && tm.Status == 3) {
			String since = tm.LastVisit == null ? "" : tm.LastVisit;
			unread = where(recipesIn(t), r -> r.CreationTime.compareTo(since) > 0 && r.MemberId != viewer.Id).size();
		}
		return o("Id", t.Id, "Name", t.Name, "ImgAccessKey", t.ImgAccessKey, "Summary", t.Summary, "Tags", t.Tags,
				"MemberCount", memberCount(t), "OnlineCount", onlineCount(t), "TopicCount", recipesIn(t).size(),
				"Status", tm == null ? 0 : tm.Status, "TribeStatus", t.TribeStatus,
				"AccessLevel", tm == null || tm.Status != 3 ? 0 : tm.AccessLevel, "UnreadCount", unread);
	}

	/** CookNormalDto */
	JsonObject cookNormal(Data.Recipe r) {
		return o("Id", r.Id, "Title", r.Title, "Subject", r.Subject, "RecipeType", r.RecipeType, "ImgAccessKey", r.ImgAccessKey,
				"Duration", r.Duration, "ViewCount", r.ViewCount, "CollectCount", collectCount(r),
				"CommentCount", commentsOf(r).size(), "VoteCount", voteCount(r), "DonateCount", donationsOf(r).size(),
				"Category", r.Tags, "CreationTime", r.CreationTime, "Member", memberDto(member(r.MemberId)),
				"Tribe", defaultDto(tribeOrNull(r.TribeId)));
	}

	/** TribeStreamsDto */
	JsonObject tribeStream(Data.Recipe r) {
		List<JsonObject> donors = new ArrayList<>();
		for (Data.Member m : donaters(r)) {
			donors.add(memberDto(m));
		}
		return o("Id", r.Id, "Title", r.Title, "RecipeType", r.RecipeType, "Tags", r.Tags, "TribeTags", r.TribeTags,
				"IsTop", r.IsTop, "Duration", r.Duration, "ImageAccessKey", r.ImgAccessKey, "ImageAccessKeys", images(r),
				"ViewCount", r.ViewCount, "DonateCount", donationsOf(r).size(), "CommentCount", commentsOf(r).size(),
				"CollectCount", collectCount(r), "Tribe", defaultDto(tribeOrNull(r.TribeId)),
				"Member", memberDto(member(r.MemberId)), "CreationTime", r.CreationTime, "Donaters", donors);
	}

	/** TopicListViewDto */
	JsonObject topicListView(Data.Recipe r) {
		return o("Id", r.Id, "Title", r.Title, "Subject", r.Subject, "RecipeType", r.RecipeType, "ImgAccessKey", r.ImgAccessKey,
				"ViewCount", r.ViewCount, "DonateCount", donationsOf(r).size(), "Duration", r.Duration,
				"CommentCount", commentsOf(r).size(), "VoteCount", voteCount(r), "CollectCount", collectCount(r),
				"Tribe", defaultDto(tribeOrNull(r.TribeId)), "Member", memberDto(member(r.MemberId)));
	}

	/** RecipeDto as seen by viewer */
	JsonObject recipeDto(Data.Recipe r, Data.Member viewer) {
		Data.Member author = member(r.MemberId);
		List<JsonObject> donors = new ArrayList<>();
		for (Data.Member m : donaters(r)) {
			donors.add(memberDto(m));
		}
		return o("Id", r.Id, "RecipeType", r.RecipeType, "Title", r.Title, "Subject", r.Subject, "ImgAccessKey", r.ImgAccessKey,
				"VideoAccessKey", r.VideoAccessKey, "Tags", r.Tags, "TribeTags", r.TribeTags, "AttributeTags", r.AttributeTags,
				"Attentions", r.Attentions, "TopicRule", r.TopicRule, "Materials", r.Materials, "Procedures", r.Procedures,
				"Status", r.Status, "IsDeleted", r.IsDeleted, "IsTop", r.IsTop, "IsBest", r.IsBest,
				"IsCollected", collected(r, viewer), "ViewCount", r.ViewCount, "CollectCount", collectCount(r),
				"CommentCount", commentsOf(r).size(), "DonateCount", donationsOf(r).size(), "Donaters", donors,
				"CreateTime", r.CreationTime, "Tribe", defaultDto(tribeOrNull(r.TribeId)),
				"Member", author == null ? null : memberFollowDto(author, viewer));
	}

	/** StreamDto items of one member, newest first: what they published (StreamType = RecipeType) and said (4 comment, 6 topic part) */
	List<JsonObject> streamsOf(List<Integer> memberIds) {
		List<JsonObject> out = new ArrayList<>();
		for (Data.Recipe r : shown()) {
			if (memberIds.contains(r.MemberId)) {
				List<String> texts = new ArrayList<>();
				for (Data.Comment c : sorted(commentsOf(r), (a, b) -> b.CreationTime.compareTo(a.CreationTime))) {
					texts.add(nick(c.MemberId) + ": " + c.Contents);
				}
				out.add(o("Id", r.Id, "StreamType", r.RecipeType, "ObjectId", r.Id, "Title", r.Title, "Status", r.Status,
						"CommentCount", texts.size(), "Comments", texts, "Recipe", recipeStream(r),
						"Member", memberDto(member(r.MemberId)), "CreationTime", r.CreationTime));
			}
		}
		for (Data.Comment c : d.Comments) {
			Data.Recipe r = recipeOrNull(c.RecipeId);
			if (!c.IsDeleted && memberIds.contains(c.MemberId) && r != null) {
				List<String> texts = new ArrayList<>();
				for (Data.Reply x : c.Replys) {
					if (!x.IsDeleted) {
						texts.add(nick(x.MemberId) + ": " + x.Contents);
					}
				}
				out.add(o("Id", 1000000 + c.Id, "StreamType", c.IsTopic ? 6 : 4, "ObjectId", c.Id, "Title", c.Contents,
						"Status", 3, "CommentCount", texts.size(), "Comments", texts, "Recipe", recipeStream(r),
						"Member", memberDto(member(c.MemberId)), "CreationTime", c.CreationTime));
			}
		}
		Collections.sort(out, (a, b) -> b.get("CreationTime").getAsString().compareTo(a.get("CreationTime").getAsString()));
		return out;
	}

	JsonObject recipeStream(Data.Recipe r) {
		List<String> images = images(r);
		return o("Id", r.Id, "Title", r.Title, "Subject", r.Subject, "ImgAccessKey", r.ImgAccessKey, "ImgCount", images.size(),
				"ImgAccessKeys", images, "Member", memberDto(member(r.MemberId)));
	}

	Data.Recipe recipeOrNull(int id) {
		for (Data.Recipe r : d.Recipes) {
			if (r.Id == id) {
				return r;
			}
		}
		return null;
	}

	String nick(int memberId) {
		Data.Member m = member(memberId);
		return m == null ? "" : m.Nickname;
	}
}

// Stand-in for the app's servers that can't be had: the uLive HTTP API (UrlConstants), Weibo's statuses API and the
// upload server (with UploadServer). Keeps users, tokens, lives, comments, subscriptions and collections in memory,
// seeded from seed.json beside this file; text-message codes are printed on the console.
package com.calnoto.server;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers HTTP requests on loopback. handle merges the query string and any urlencoded or
 * multipart body into one parameter map, adding _path and _body. It picks the route for the exact
 * path, or else for the path's first segment with its slash, and runs it while holding this
 * object's lock, so route calls run one at a time. A Refused becomes a JSON error_code and
 * error_description with status 200, a FileNotFoundException becomes 404, and any other exception
 * becomes 500. Logins hand out tokens through token, which who and me resolve, and live lists are
 * filtered, sorted by start time, paged and flagged per caller by view.
 */
public class ApiServer {

	public static final String SEED = "stubs/server/com/calnoto/server/seed.json";

	/** One endpoint: request parameters (plus _path, _body) to an answer (JSON node, String or byte[]). */
	interface Api {
		Object call(Map<String, String> p) throws Exception;
	}

	/** A refused request, answered as ErrorInfo. */
	static class Refused extends RuntimeException {
		final int code;

		Refused(int code, String words) {
			super(words);
			this.code = code;
		}
	}

	static final ObjectMapper M = new ObjectMapper();
	final HttpServer http;
	final UploadServer upload;
	final String base;
	final long now = System.currentTimeMillis() / 1000;
	final Random random = new Random();
	final Map<String, Api> routes = new HashMap<String, Api>();
	JsonNode seed;
	int nextId;
	final Map<Integer, ObjectNode> users = new LinkedHashMap<Integer, ObjectNode>();
	final Map<Integer, String> passwords = new HashMap<Integer, String>();
	final Map<String, Integer> tokens = new HashMap<String, Integer>(), refresh = new HashMap<String, Integer>();
	final Map<String, Integer> third = new HashMap<String, Integer>(); // app:openuid -> user id
	final Map<String, String> codes = new HashMap<String, String>(), resets = new HashMap<String, String>();
	final Set<String> validated = new HashSet<String>();
	final Map<String, ObjectNode> lives = new LinkedHashMap<String, ObjectNode>();
	final Map<Integer, Set<String>> subs = new HashMap<Integer, Set<String>>(), colls = new HashMap<Integer, Set<String>>();
	final List<ObjectNode> comments = new ArrayList<ObjectNode>(); // newest first
	final List<JsonNode> feedback = new ArrayList<JsonNode>(), weibo = new ArrayList<JsonNode>(), videos = new ArrayList<JsonNode>();
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>(); // path -> uploaded bytes

	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port);
	}

	public static void main(String[] args) throws Exception {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("uLive server stand-in at " + s.baseUrl() + " (upload socket port " + s.upload.port() + ")");
		Thread.currentThread().join();
	}

	ApiServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		upload = new UploadServer(this);
		load(new String(Files.readAllBytes(Paths.get(SEED)), UTF_8).replace("{base}", base));
		routes();
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return base;
	}

	public void stop() {
		http.stop(0);
		upload.stop();
	}

	void load(String json) throws IOException {
		seed = M.readTree(json);
		for (JsonNode u : seed.get("users")) {
			ObjectNode user = ((ObjectNode) u).deepCopy();
			passwords.put(user.get("id").asInt(), user.remove("password").asText());
			user.put("mobileIsValidate", user.has("mobile") ? 1 : 0);
			users.put(user.get("id").asInt(), user);
			nextId = Math.max(nextId, user.get("id").asInt());
		}
		for (JsonNode l : seed.get("lives")) {
			ObjectNode live = (ObjectNode) l;
			String n = live.get("nlid").asText();
			live.put("starttime", String.valueOf(now + live.remove("start_in").asLong()));
			live.put("url", base + "page/" + n + ".html").put("imgurl", base + "images/" + n + ".png").put("smallimg", base + "images/" + n + "_s.png");
			for (JsonNode v : live.path("videos")) {
				((ObjectNode) v).put("starttime", now + ((ObjectNode) v).remove("start_in").asLong());
			}
			lives.put(n, live);
		}
		for (JsonNode c : seed.get("comments")) {
			comments.add(comment(c.get("uid").asInt(), c.get("content").asText(), now - c.get("ago").asLong()));
		}
	}

	void routes() {
		// accounts
		routes.put("user/send_mobile_code.json", p -> sendCode(p.get("mobile"), "短信"));
		routes.put("user/validate_mobile.json", p -> {
			checkCode(p.get("mobile"), p.get("code"));
			validated.add(p.get("mobile"));
			return ok();
		});
		routes.put("user/mobile_create.json", p -> {
			String m = p.get("mobile"), n = p.get("username");
			if (!validated.contains(m)) throw new Refused(20007, "请先验证手机号");
			if (find("mobile", m) != null) throw new Refused(20005, "该手机号已注册");
			if (find("name", n) != null) throw new Refused(20006, "该昵称已被使用");
			validated.remove(m);
			return token(newUser(n, p.get("password")).put("mobile", m).put("mobileIsValidate", 1).put("school", p.get("school")));
		});
		routes.put("oauth2/access_token", p -> {
			ObjectNode u;
			if ("userid".equals(p.get("grant_type"))) {
				u = users.get(num(p, "uid", 0));
				String rt = p.get("refresh_token");
				if (u == null || rt != null && !rt.isEmpty() && !Integer.valueOf(id(u)).equals(refresh.get(rt))) {
					throw new Refused(21315, "登录信息已失效，请重新登录");
				}
			} else {
				String n = p.get("username");
				u = find("name", n) != null ? find("name", n) : find("mobile", n) != null ? find("mobile", n) : find("email", n);
				if (u == null || !passwords.get(id(u)).equals(p.get("password"))) throw new Refused(21302, "用户名或密码错误");
			}
			return token(u);
		});
		routes.put("oauth2/thirdpart_login.json", p -> {
			String k = p.get("app") + ":" + p.get("openuid");
			if (!third.containsKey(k)) {
				ObjectNode u = newUser(null, null);
				u.put("name", ("qq".equals(p.get("app")) ? "QQ用户" : "微博用户") + id(u));
				third.put(k, id(u));
			}
			return token(users.get(third.get(k)));
		});
		routes.put("user/find_by_mobile.json", p -> {
			if (find("mobile", p.get("mobile")) == null) throw new Refused(20003, "该手机号未注册");
			return sendCode(p.get("mobile"), "短信");
		});
		routes.put("user/find_by_email.json", p -> {
			if (find("email", p.get("email")) == null) throw new Refused(20003, "该邮箱未注册");
			return sendCode(p.get("email"), "邮件");
		});
		routes.put("user/validate_mobile_forpw.json", p -> {
			checkCode(p.get("mobile"), p.get("code"));
			resets.put(p.get("mobile"), String.valueOf(p.get("did")));
			return ok();
		});
		routes.put("user/edit_password.json", p -> {
			String a = p.get("mobile");
			if (!String.valueOf(p.get("did")).equals(resets.remove(a))) throw new Refused(20007, "请先验证手机号");
			ObjectNode u = find("mobile", a) != null ? find("mobile", a) : find("email", a);
			if (u == null) throw new Refused(20003, "该帐号未注册");
			passwords.put(id(u), p.get("password"));
			return ok();
		});
		routes.put("user/update_name.json", p -> {
			ObjectNode u = me(p), o = find("name", p.get("name"));
			if (o != null && o != u) throw new Refused(20006, "该昵称已被使用");
			u.put("name", p.get("name"));
			return ok();
		});
		routes.put("user/show.json", p -> {
			ObjectNode me = me(p), u = p.containsKey("username") ? find("name", p.get("username")) : me;
			if (u == null) throw new Refused(20003, "用户不存在");
			return u;
		});
		routes.put("user/update_data.json", p -> {
			ObjectNode u = me(p);
			if (p.containsKey("imageURL")) u.put("imageurl", p.get("imageURL"));
			return M.createObjectNode().set("users", u);
		});
		routes.put("user/bind_mobile.json", p -> {
			ObjectNode u = me(p), o = find("mobile", p.get("mobile"));
			checkCode(p.get("mobile"), p.get("code"));
			if (o != null && o != u) throw new Refused(20005, "该手机号已绑定其他帐号");
			u.put("mobile", p.get("mobile")).put("mobileIsValidate", 1);
			return ok();
		});
		routes.put("user/update_mobile.json", p -> {
			if (!me(p).path("mobile").asText().equals(p.get("mobile"))) throw new Refused(20009, "该手机号未绑定");
			return sendCode(p.get("newmobile"), "短信");
		});
		routes.put("user/unbind_mobile.json", p -> {
			ObjectNode u = me(p);
			if (!u.path("mobile").asText().equals(p.get("mobile"))) throw new Refused(20009, "该手机号未绑定");
			u.remove("mobile");
			u.put("mobileIsValidate", 0);
			return ok();
		});
		routes.put("user/bind_thirdpart.json", p -> {
			ObjectNode u = me(p);
			String k = p.get("app") + ":" + p.get("openuid");
			if (third.containsKey(k) && third.get(k) != id(u)) throw new Refused(20010, "该帐号已绑定其他用户");
			third.put(k, id(u));
			return ok();
		});
		routes.put("user/unbind_thirdpart.json", p -> {
			int id = id(me(p));
			if (!third.entrySet().removeIf(e -> e.getKey().startsWith(p.get("app") + ":") && e.getValue() == id)) {
				throw new Refused(20011, "未绑定该帐号");
			}
			return ok();
		});
		routes.put("user/logout.json", p -> {
			me(p);
			tokens.remove(p.get("access_token"));
			return ok();
		});

		// lives
		Api byTime = p -> list(p, l -> status(p, l) && start(l) >= num(p, "starttime", 0), false);
		routes.put("live/prediction.json", byTime);
		routes.put("live/by_time.json", byTime);
		routes.put("live/net_lives.json", p -> list(p, l -> true, true));
		routes.put("live/campus_lives.json", p -> num(p, "type", 1) == 1 ? list(p, l -> l.get("status").asInt() == 0, false)
				: list(p, l -> l.get("status").asInt() != 0, true));
		routes.put("live/by_college.json", p -> list(p, l -> status(p, l) && (p.containsKey("college_id") && num(p, "college_id", 0) != 0
				? l.get("college_id").asInt() == num(p, "college_id", 0) : college(l).equals(p.get("college_name"))), true));
		routes.put("live/show.json", p -> M.createObjectNode().set("lives", view(live(p.get("nlid")), who(p))));
		routes.put("live/subscribe.json", p -> mark(p, subs, true));
		routes.put("live/cancel_subscribe.json", p -> mark(p, subs, false));
		routes.put("live/collect.json", p -> mark(p, colls, true));
		routes.put("live/uncollect.json", p -> mark(p, colls, false));
		routes.put("live/delete_collect.json", p -> mark(p, colls, false));
		routes.put("live/my_subscribe.json", p -> mine(p, subs));
		routes.put("live/my_collect.json", p -> mine(p, colls));
		routes.put("college/list.json", p -> M.createObjectNode().set("universities", seed.get("colleges")));
		routes.put("client/app_list.json", p -> seed.get("apps"));

		// comments: a live's comments are the posts that carry its topic as #topic#
		routes.put("statuses/trends.json", p -> {
			String t = "#" + URLDecoder.decode(p.get("trends"), "UTF-8") + "#"; // the app encodes the topic before the form does
			List<ObjectNode> found = new ArrayList<ObjectNode>();
			for (ObjectNode c : comments) {
				if (c.get("content").asText().contains(t)) found.add(c.deepCopy().set("user", users.get(c.get("userId").asInt())));
			}
			ObjectNode r = M.createObjectNode().put("trend_total", found.size()).put("isfollow", false);
			r.set("statuses", M.valueToTree(page(p, found)));
			return r;
		});
		routes.put("statuses/send.json", p -> {
			ObjectNode u = me(p), l = live(p.get("lid"));
			String t = "#" + l.get("topic_name").asText() + "#", c = p.get("content");
			comments.add(0, comment(id(u), c.contains(t) ? c : t + c, System.currentTimeMillis() / 1000).put("nlid_code", l.get("nlid").asText()));
			return ok();
		});

		// others
		routes.put("client/update.json", p -> {
			JsonNode v = seed.get("version");
			int code = num(p, "versioncode", 0);
			boolean up = code < v.get("code").asInt();
			ObjectNode r = M.createObjectNode().put("isUpdate", up ? 1 : 0).put("mustUpdate", up && code < v.get("must_below").asInt() ? 1 : 0)
					.put("updateURL", up ? base + "files/ulive-" + v.get("name").asText() + ".apk" : "")
					.put("updateInfo", up ? v.get("info").asText() : "已是最新版本");
			return M.createObjectNode().set("result", r);
		});
		routes.put("primsg/send.json", p -> {
			ObjectNode u = who(p);
			feedback.add(M.createObjectNode().put("uid", u == null ? 0 : id(u)).put("type", p.get("type")).put("text", p.get("text")));
			System.out.println("[私信] " + p.get("text"));
			return ok();
		});
		// Neither Weibo route reads access_token, unlike Weibo's statuses API, which refuses a
		// call without a valid token.
		Api status = p -> {
			ObjectNode s = M.createObjectNode().put("id", weibo.size() + 1).put("text", p.get("status")).put("created_at", new Date().toString());
			s.put("idstr", s.get("id").asText());
			if (p.containsKey("pic")) {
				files.put("files/weibo" + s.get("id") + ".jpg", p.get("pic").getBytes(ISO_8859_1));
				s.put("original_pic", base + "files/weibo" + s.get("id") + ".jpg");
			}
			weibo.add(s);
			return s;
		};
		routes.put("2/statuses/update.json", status);
		routes.put("2/statuses/upload.json", status);
		routes.put("video/create.json", p -> {
			me(p);
			if (!upload.pending.containsKey(p.get("fileid"))) throw new Refused(20201, "视频文件不存在");
			ObjectNode v = M.createObjectNode().put("id", videos.size() + 1).put("fileid", p.get("fileid")).put("title", p.get("title"));
			videos.add(v);
			return v;
		});
		routes.put("upload", p -> upload.init(p, M.readTree(p.get("_body"))));

		// files: pictures (uploaded, else drawn from the name), playlists, pages, packages
		routes.put("images/", p -> png(p.get("_path")));
		routes.put("userpic/", p -> stored(p.get("_path")));
		routes.put("files/", p -> p.get("_path").endsWith(".apk") && !files.containsKey(p.get("_path"))
				? ("uLive stand-in package " + p.get("_path")).getBytes(UTF_8) : stored(p.get("_path")));
		routes.put("hls/", p -> {
			String n = p.get("_path").substring(4);
			if (n.endsWith(".ts")) return new byte[188];
			JsonNode secs = seed.get("playlists").get(n.replace(".m3u8", ""));
			if (secs == null) throw new FileNotFoundException(n);
			StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
			for (int i = 0, left = secs.asInt(); left > 0; i++, left -= 10) {
				sb.append("#EXTINF:").append(Math.min(10, left)).append(".0,\n").append(n.replace(".m3u8", "_" + i + ".ts\n"));
			}
			return sb.append("#EXT-X-ENDLIST\n").toString();
		});
		routes.put("page/", p -> {
			ObjectNode l = live(p.get("_path").replaceAll("page/([^_.]*).*", "$1"));
			return "<html><body><h1>" + l.path(p.get("_path").contains("_guide") ? "guide_title" : "title").asText() + "</h1><p>"
					+ l.get("des").asText() + "</p></body></html>";
		});
	}

	void handle(HttpExchange x) throws IOException {
		byte[] out;
		String type = "application/json;charset=utf-8";
		int code = 200;
		try {
			Map<String, String> p = new HashMap<String, String>();
			form(x.getRequestURI().getRawQuery(), p);
			byte[] body = read(x.getRequestBody());
			String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			if (ct.contains("urlencoded")) {
				form(new String(body, UTF_8), p);
			} else if (ct.contains("multipart")) {
				multipart(new String(body, ISO_8859_1), ct.substring(ct.indexOf("boundary=") + 9), p);
			}
			String path = x.getRequestURI().getPath().substring(1);
			p.put("_path", path);
			p.put("_body", new String(body, UTF_8));
			Api api = routes.get(path);
			if (api == null) api = routes.get(path.substring(0, path.indexOf('/') + 1));
			if (api == null) throw new FileNotFoundException(path);
			Object r;
			synchronized (this) {
				r = api.call(p);
			}
			if (r instanceof byte[] || r instanceof String) {
				out = r instanceof String ? ((String) r).getBytes(UTF_8) : (byte[]) r;
				String t = URLConnection.guessContentTypeFromName(path);
				type = path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : t == null ? "application/octet-stream" : t.startsWith("text") ? t + ";charset=utf-8" : t;
			} else {
				out = M.writeValueAsBytes(r);
			}
		} catch (Refused e) {
			out = M.writeValueAsBytes(M.createObjectNode().put("error_code", e.code).put("error_description", e.getMessage()));
		} catch (FileNotFoundException e) {
			code = 404;
			out = ("not found: " + e.getMessage()).getBytes(UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = String.valueOf(e).getBytes(UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length);
		OutputStream os = x.getResponseBody();
		os.write(out);
		os.close();
	}

	static void form(String s, Map<String, String> p) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** Text fields as UTF-8 text, the file field ("pic") as bytes kept in ISO-8859-1 text. */
	static void multipart(String body, String boundary, Map<String, String> p) {
		for (String part : body.split("--" + Pattern.quote(boundary))) {
			Matcher m = Pattern.compile("name=\"([^\"]*)\"(; filename)?[^\\r]*\\r\\n(?:[^\\r]+\\r\\n)*\\r\\n").matcher(part);
			if (m.find()) {
				String v = part.substring(m.end(), part.length() - 2);
				p.put(m.group(1), m.group(2) != null ? v : new String(v.getBytes(ISO_8859_1), UTF_8));
			}
		}
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
		return b.toByteArray();
	}

	static int num(Map<String, String> p, String k, int def) {
		String v = p.get(k);
		return v == null || v.isEmpty() ? def : Integer.parseInt(v);
	}

	static ObjectNode ok() {
		return M.createObjectNode().put("result", true);
	}

	static int id(JsonNode u) {
		return u.get("id").asInt();
	}

	ObjectNode find(String field, String value) {
		for (ObjectNode u : users.values()) {
			if (value != null && value.equals(u.path(field).asText(null))) return u;
		}
		return null;
	}

	ObjectNode newUser(String name, String password) {
		ObjectNode u = M.createObjectNode().put("id", ++nextId).put("name", name).put("imageurl", base + "images/default_head.png");
		users.put(nextId, u);
		passwords.put(nextId, String.valueOf(password));
		return u;
	}

	ObjectNode token(ObjectNode u) {
		String a = UUID.randomUUID().toString().replace("-", ""), r = UUID.randomUUID().toString().replace("-", "");
		tokens.put(a, id(u));
		refresh.put(r, id(u));
		ObjectNode t = M.createObjectNode().put("access_token", a).put("refresh_token", r).put("expires_in", 7 * 86400);
		t.set("user", u);
		return t;
	}

	/** The caller's user, or null without a valid token. */
	ObjectNode who(Map<String, String> p) {
		Integer id = tokens.get(p.get("access_token"));
		return id == null ? null : users.get(id);
	}

	ObjectNode me(Map<String, String> p) {
		ObjectNode u = who(p);
		if (u == null) throw new Refused(21327, "请先登录");
		return u;
	}

	ObjectNode sendCode(String to, String kind) {
		String c = String.format("%06d", random.nextInt(1000000));
		codes.put(to, c);
		System.out.println("[" + kind + "] " + to + " 验证码: " + c);
		return ok();
	}

	void checkCode(String to, String code) {
		if (code == null || !code.equals(codes.get(to))) throw new Refused(20004, "验证码错误");
		codes.remove(to);
	}

	ObjectNode comment(int uid, String content, long time) {
		String d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time * 1000));
		return M.createObjectNode().put("id", comments.size() + 1).put("userId", uid).put("content", content)
				.put("createdDate", d).put("formatedCreatedDate", d);
	}

	ObjectNode live(String nlid) {
		ObjectNode l = nlid == null ? null : lives.get(nlid);
		if (l == null) throw new Refused(20101, "该直播不存在");
		return l;
	}

	static long start(JsonNode l) {
		return Long.parseLong(l.get("starttime").asText());
	}

	/** the lists' status: 1 预约 (lives not yet started), 2 回看 (lives that have ended); none: all */
	static boolean status(Map<String, String> p, JsonNode l) {
		int want = num(p, "status", -1), s = l.get("status").asInt();
		return want < 0 || (want == 1 ? s == 0 : want == 2 ? s >= 2 : s == want);
	}

	String college(JsonNode l) {
		for (JsonNode c : seed.get("colleges")) {
			if (c.get("id").asInt() == l.path("college_id").asInt()) return c.get("name").asText();
		}
		return "";
	}

	/** A live as the caller sees it: subscribe/favorite for the caller's token. */
	ObjectNode view(ObjectNode l, ObjectNode u) {
		String n = l.get("nlid").asText();
		return l.deepCopy().put("subscribe", u != null && set(subs, u).contains(n) ? 1 : 0).put("favorite", u != null && set(colls, u).contains(n) ? 1 : 0);
	}

	static Set<String> set(Map<Integer, Set<String>> m, ObjectNode u) {
		if (!m.containsKey(id(u))) m.put(id(u), new LinkedHashSet<String>());
		return m.get(id(u));
	}

	static <T> List<T> page(Map<String, String> p, List<T> all) {
		int count = num(p, "count", 10), from = (num(p, "page", 1) - 1) * count;
		return from >= all.size() ? Collections.<T>emptyList() : all.subList(Math.max(0, from), Math.min(all.size(), from + count));
	}

	/** LiveList {lives[]} of the lives that pass, by start time (newest first when desc), paged. */
	ObjectNode list(Map<String, String> p, Predicate<ObjectNode> keep, boolean desc) {
		List<ObjectNode> found = new ArrayList<ObjectNode>();
		for (ObjectNode l : lives.values()) {
			if (keep.test(l)) found.add(l);
		}
		Comparator<ObjectNode> byStart = Comparator.comparingLong(ApiServer::start);
		Collections.sort(found, desc ? byStart.reversed() : byStart);
		return lives(p, found, who(p));
	}

	ObjectNode lives(Map<String, String> p, List<ObjectNode> found, ObjectNode u) {
		ArrayNode a = M.createArrayNode();
		for (ObjectNode l : page(p, found)) a.add(view(l, u));
		return M.createObjectNode().set("lives", a);
	}

	ObjectNode mark(Map<String, String> p, Map<Integer, Set<String>> m, boolean on) {
		Set<String> s = set(m, me(p));
		String n = live(p.get("nlid")).get("nlid").asText();
		if (on) {
			s.add(n);
		} else if (!s.remove(n)) {
			throw new Refused(20102, m == subs ? "您尚未订阅该直播" : "您尚未收藏该直播");
		}
		return ok();
	}

	/** The user's subscribed or collected lives, latest first. */
	ObjectNode mine(Map<String, String> p, Map<Integer, Set<String>> m) {
		ObjectNode u = me(p);
		List<ObjectNode> found = new ArrayList<ObjectNode>();
		for (String n : set(m, u)) found.add(0, lives.get(n));
		return lives(p, found, u);
	}

	/** A stored upload; "_WxH" thumbnail names give the stored picture. */
	Object stored(String path) throws IOException {
		byte[] b = files.get(path.replaceFirst("_\\d+X\\d+(\\.[^./]*)?$", "$1"));
		if (b == null) throw new FileNotFoundException(path);
		return b;
	}

	/** A stored picture, else a small PNG whose colour follows from its name. */
	Object png(String path) throws IOException {
		if (files.containsKey(path)) return files.get(path);
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 256; i++) img.setRGB(i % 16, i / 16, path.hashCode() & 0xffffff);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}
}

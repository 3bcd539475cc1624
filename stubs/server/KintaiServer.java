/*
 * Backend stand-in for the app's own server, which can't be had (the hosts in the code are
 * placeholders). One small program on the JDK alone: HTTPS on <ip>:443, every host the app names
 * pointed at <ip> by the hosts file that with-server.sh writes. Sessions by cookie; data per
 * company in memory, seeded at start from seed.json and the files in files/. Every answer is
 * computed from the stored data and the request. This file holds the transport, the sessions, the
 * files and the helpers the parts share; each *Api.java beside it registers the endpoints of one
 * part of the app.
 *
 * Usage: java KintaiServer <bind ip> <port> <keystore.p12> <password> <seed.json>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class KintaiServer {

	/** One endpoint: returns the body text, or null after setting q.out itself. */
	interface Api {
		String call(Req q) throws Exception;
	}

	/** XRRunScript.jsp scripts by ServerScriptID; they need a session. */
	static final Map<String, Api> SCRIPTS = new HashMap<>();
	/** Other paths; they check the session themselves where they need one. */
	static final Map<String, Api> PAGES = new HashMap<>();

	static Map<String, Object> data;
	static final Map<String, Map<String, Object>> sessions = new HashMap<>();
	static final Map<String, byte[]> files = new HashMap<>();
	static int counter = 1000;

	public static void main(String[] args) throws Exception {
		data = map(Json.parse(new String(Files.readAllBytes(Paths.get(args[4])), StandardCharsets.UTF_8)));
		// the files the seed names (portraits, notice attachments, help media), served like uploaded ones
		File[] seeded = new File("stubs/server/files").listFiles();
		if (seeded != null) for (File f : seeded) files.put(f.getName(), Files.readAllBytes(f.toPath()));
		for (Map<String, Object> c : companies()) {
			for (Map<String, Object> f : list(c, "attachments")) {
				files.put(s(f, "id"), files.get(s(f, "name"))); // /s/f?u= serves an older attach ID as well
			}
		}
		AccountApi.register();
		LeaveApi.register();
		ManagerApi.register();
		ReportsApi.register();
		SettingsApi.register();
		ExpensesApi.register();
		ChatApi.register();
		AttendanceApi.register();

		KeyStore ks = KeyStore.getInstance("PKCS12");
		char[] pw = args[3].toCharArray();
		try (InputStream in = new FileInputStream(args[2])) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, new SecureRandom());

		HttpsServer server = HttpsServer.create(new InetSocketAddress(args[0], Integer.parseInt(args[1])), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", KintaiServer::handle);
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
		System.out.println("kintai stand-in listening on " + args[0] + ":" + args[1]);
	}

	static void handle(HttpExchange ex) {
		try {
			Req q = new Req(ex);
			String body;
			synchronized (KintaiServer.class) {
				body = dispatch(q);
			}
			byte[] out = body != null ? body.getBytes(StandardCharsets.UTF_8) : q.out;
			ex.getResponseHeaders().set("Content-Type", q.contentType);
			if (q.setCookie != null) ex.getResponseHeaders().set("Set-Cookie", q.setCookie);
			ex.sendResponseHeaders(q.status, out.length == 0 ? -1 : out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				byte[] out = Json.write(one("e", String.valueOf(t))).getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(200, out.length);
				ex.getResponseBody().write(out);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static String dispatch(Req q) throws Exception {
		String path = q.path;
		if (path.endsWith("/XRRunScript.jsp") || path.endsWith("/XRRunScriptFixUser.jsp")) {
			Api api = SCRIPTS.get(q.p("ServerScriptID"));
			if (api == null) {
				q.status = 404;
				return "";
			}
			if (path.endsWith("/XRRunScript.jsp")) {
				String denied = noSession(q);
				if (denied != null) return denied;
			}
			return api.call(q);
		}
		Api api = PAGES.get(path);
		if (api == null) {
			q.status = 404;
			return "";
		}
		return api.call(q);
	}

	/** The answer for a request without a logged-in session, as XRRunScript.jsp gives it; null when logged in. */
	static String noSession(Req q) {
		if (q.sessionUnknown) return "timeout";
		return q.user == null ? r("logout();") : null;
	}

	// ---- replies ----

	/** The usual envelope: {"r":"<JSON text>"}. */
	static String r(Object value) {
		return Json.write(one("r", value instanceof String ? value : Json.write(value)));
	}

	static String errmsg(String text) {
		return r(one("errmsg", text));
	}

	static String returnVal(String value) {
		return r(one("returnVal", value));
	}

	/** A list keyed by row number "0", "1", ..., as the app's TreeMap readers need. */
	static Map<String, Object> rows(List<? extends Object> list) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < list.size(); i++) m.put(String.valueOf(i), list.get(i));
		return m;
	}

	/**
	 * A flat map as JSON text, every value written as a string with its colons as \u003a (which the
	 * app's JSON reader restores), so that no reply body holds "e:".
	 */
	static String flatJson(Map<String, Object> m) {
		StringBuilder b = new StringBuilder("{");
		for (String k : m.keySet()) {
			if (b.length() > 1) b.append(',');
			b.append(Json.write(k)).append(':').append(Json.write(s(m, k)).replace(":", "\\u003a"));
		}
		return b.append('}').toString();
	}

	static Map<String, Object> one(String k, Object v) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put(k, v);
		return m;
	}

	// ---- data ----

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	/** The list under key in parent, created empty when absent. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Map<String, Object> parent, String key) {
		Object l = parent.get(key);
		if (l == null) {
			l = new ArrayList<Map<String, Object>>();
			parent.put(key, l);
		}
		return (List<Map<String, Object>>) l;
	}

	static List<Map<String, Object>> companies() {
		return list(data, "companies");
	}

	static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
		for (Map<String, Object> m : list) {
			if (value != null && value.equals(m.get(key))) return m;
		}
		return null;
	}

	static String s(Map<String, Object> m, String key) {
		Object v = m == null ? null : m.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	/** The user with this value under key (e.g. "userID", "loginID") in any company, or null. */
	static Map<String, Object> userBy(String key, String value) {
		for (Map<String, Object> c : companies()) {
			Map<String, Object> u = find(list(c, "users"), key, value);
			if (u != null) return u;
		}
		return null;
	}

	/** The full name of the company's user with this ID; "" when there is none. */
	static String nameOf(Map<String, Object> company, String userID) {
		return fullName(find(list(company, "users"), "userID", userID));
	}

	/** The items of a list as their texts; none for null. */
	static List<String> strings(Object list) {
		List<String> out = new ArrayList<>();
		if (list != null) for (Object o : (List<?>) list) out.add(String.valueOf(o));
		return out;
	}

	/** The trimmed, non-empty items of a comma-separated list. */
	static List<String> ids(String joined) {
		List<String> out = new ArrayList<>();
		for (String id : joined.split(",")) {
			if (!id.trim().isEmpty()) out.add(id.trim());
		}
		return out;
	}

	/** The number in the text (surrounding spaces allowed), or otherwise when it holds none. */
	static int toInt(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static String nextId(String prefix) {
		return prefix + (++counter);
	}

	/** Joins one field of every row with commas, as LOADINGDATA's parallel lists. */
	static String join(List<Map<String, Object>> list, String key) {
		List<String> values = new ArrayList<>();
		for (Map<String, Object> m : list) values.add(s(m, key));
		return String.join(",", values);
	}

	static String fullName(Map<String, Object> user) {
		return (s(user, "lastName") + " " + s(user, "firstName")).trim();
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static String nowTime() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	/** Monday 1 through Sunday 7, the form the app's weekday strings compare with. */
	static String weekday(String date) {
		return String.valueOf(LocalDate.parse(date).getDayOfWeek().getValue());
	}

	/** "HH:mm" or "HH:mm:ss" as seconds of the day. */
	static long seconds(String time) {
		String[] p = time.split(":");
		return Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + (p.length > 2 ? Long.parseLong(p[2]) : 0);
	}

	/** Stores uploaded bytes under a new URL-safe name that keeps the extension; the name is the attach ID. */
	static String storeFile(String originalName, byte[] bytes) {
		int dot = originalName == null ? -1 : originalName.lastIndexOf('.');
		String ext = dot < 0 ? "" : originalName.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
		String name = nextId("f") + ext;
		files.put(name, bytes);
		return name;
	}

	// ---- one request ----

	static final class Req {
		final String path;
		final Map<String, String> params = new HashMap<>();
		final byte[] body;
		final String rawBody;
		final String contentTypeIn;
		String sid;
		boolean sessionUnknown;
		Map<String, Object> user;
		Map<String, Object> company;

		int status = 200;
		String contentType = "text/html;charset=UTF-8";
		String setCookie;
		byte[] out = new byte[0];

		Req(HttpExchange ex) throws Exception {
			path = ex.getRequestURI().getPath();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			contentTypeIn = ct == null ? "" : ct;
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			try (InputStream in = ex.getRequestBody()) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
			}
			body = bo.toByteArray();
			rawBody = new String(body, StandardCharsets.UTF_8);
			parse(ex.getRequestURI().getRawQuery());
			if (!contentTypeIn.startsWith("multipart/")) parse(rawBody);

			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null) {
				for (String part : cookie.split(";")) {
					part = part.trim();
					if (part.startsWith("SID=")) sid = part.substring(4);
				}
			}
			if (sid == null || !sessions.containsKey(sid)) {
				sessionUnknown = true;
			} else {
				user = sessions.get(sid);
				if (user != null) company = companyOf(user);
			}
		}

		/** Lenient form parsing: split on & and the first =, + as space, a stray % kept as it is. */
		private void parse(String s) {
			if (s == null || s.isEmpty()) return;
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(decode(k), decode(v));
			}
		}

		static String decode(String s) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] in = s.getBytes(StandardCharsets.UTF_8);
			for (int i = 0; i < in.length; i++) {
				byte c = in[i];
				if (c == '+') {
					b.write(' ');
				} else if (c == '%' && i + 2 < in.length + 0 && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) {
					b.write(hex(in[i + 1]) * 16 + hex(in[i + 2]));
					i += 2;
				} else {
					b.write(c);
				}
			}
			return new String(b.toByteArray(), StandardCharsets.UTF_8);
		}

		private static int hex(byte c) {
			return Character.digit((char) c, 16);
		}

		/** The parameter, or "" when it was not sent. */
		String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** The uploaded parts of a multipart body: name to {filename, bytes}. */
		Map<String, Object[]> multipart() {
			Map<String, Object[]> parts = new HashMap<>();
			int at = contentTypeIn.indexOf("boundary=");
			if (at < 0) return parts;
			String boundary = "--" + contentTypeIn.substring(at + 9).replace("\"", "").split(";")[0].trim();
			String latin = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : latin.split(java.util.regex.Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0) continue;
				String headers = part.substring(0, head);
				String content = part.substring(head + 4);
				if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
				String name = attr(headers, "name");
				if (name == null) continue;
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				String filename = attr(headers, "filename");
				if (filename != null) filename = new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				else params.put(name, new String(bytes, StandardCharsets.UTF_8));
				parts.put(name, new Object[] { filename, bytes });
			}
			return parts;
		}

		private static String attr(String headers, String key) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
			return m.find() ? m.group(1) : null;
		}
	}

	static Map<String, Object> companyOf(Map<String, Object> user) {
		for (Map<String, Object> c : companies()) {
			if (list(c, "users").contains(user)) return c;
		}
		return null;
	}
}

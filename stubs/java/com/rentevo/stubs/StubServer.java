// Stand-in for the news, gift (CPI), checker and file servers, which cannot be had. One HTTP server
// on 127.0.0.1:80, and https on :443, answers for all four, chosen by the Host header (stubs/hosts
// maps their names here), and works each answer out from the request and the data under
// stubs/server. The news and gift servers answer only over https, with the key the build makes
// (javax.net.ssl.keyStore).
package com.rentevo.stubs;

import com.rentevo.lib.util.DataCodec;
import com.rentevo.nexus2.cpi.GiftCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.SSLServerSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StubServer {
	private static final Object LOCAL = new Object();
	private static final ThreadFactory DAEMON = r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	};

	private static HttpServer server;
	private static ExecutorService relays;
	private static String lastImpressions;
	private static final Set<String> confirmedUuids = new HashSet<>();

	/**
	 * Starts the server once per JVM. The JDK's HttpServer turns away request lines that are no
	 * valid URI, such as the gift requests' "k=a|b", so it listens on a spare port and ports 80
	 * and 443 (TLS) are relays that escape such characters and carry one request per connection.
	 */
	public static synchronized void start() {
		if (home("start") != LOCAL || server != null)
			return;
		try {
			ServerSocket front = new ServerSocket();
			front.setReuseAddress(true);
			front.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80));
			ServerSocket tls = SSLServerSocketFactory.getDefault().createServerSocket();
			tls.setReuseAddress(true);
			tls.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443));
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", StubServer::handle);
			server.setExecutor(Executors.newFixedThreadPool(4, DAEMON));
			Thread starter = DAEMON.newThread(server::start); // so its dispatcher thread is a daemon too
			starter.start();
			starter.join();
			relays = Executors.newCachedThreadPool(DAEMON);
			int port = server.getAddress().getPort();
			accept(front, port, false);
			accept(tls, port, true);
		} catch (Exception e) {
			throw new IllegalStateException("stub server: " + e, e);
		}
	}

	private static void accept(ServerSocket front, int port, boolean tls) {
		DAEMON.newThread(() -> {
			while (true) {
				try {
					Socket client = front.accept();
					relays.execute(() -> relay(client, port, tls));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stand-in servers on 127.0.0.1:80 and :443 (https), data in " + dataDir().getAbsolutePath());
		System.out.println("  news.example             POST /connect.html, /index.html; GET /images/<id>.png, /pages/<id>.html");
		System.out.println("  advance-service.example  GET /gv_connect, /gv_request_gift, /gv_confirm, /gv_offerwall ?put=<hex>&k=<k1>|<k2>");
		System.out.println("  checker.example          GET /getTime.php, /?key=<key>");
		System.out.println("  files.example            GET /<name> from " + filesDir().getAbsolutePath() + " (Range: bytes=<start>-)");
		Thread.currentThread().join();
	}

	/** The last impression report ("bid:count|...") a news connect carried, or null. */
	public static synchronized String lastImpressions() {
		Object r = home("lastImpressions");
		return r != LOCAL ? (String) r : lastImpressions;
	}

	public static synchronized boolean confirmed(String uuid) {
		Object r = home("confirmed", uuid);
		return r != LOCAL ? (Boolean) r : confirmedUuids.contains(uuid);
	}

	/** Forgets the confirmations, so every uuid gets the gifts again. */
	public static synchronized void resetGifts() {
		if (home("resetGifts") == LOCAL)
			confirmedUuids.clear();
	}

	public static File dataDir() {
		return new File(System.getProperty("stubs.server.dir", "stubs/server"));
	}

	/** The folder the file server serves (made if missing). */
	public static File filesDir() {
		File dir = new File(dataDir(), "files");
		dir.mkdirs();
		return dir;
	}

	/**
	 * Robolectric loads this class afresh in each sandbox. The server and what it records live in
	 * the copy of the JVM's own class loader; other copies hand their calls to it.
	 */
	private static Object home(String method, String... args) {
		try {
			Class<?> c = Class.forName(StubServer.class.getName(), true, ClassLoader.getSystemClassLoader());
			if (c == StubServer.class)
				return LOCAL;
			Class<?>[] types = new Class<?>[args.length];
			Arrays.fill(types, String.class);
			return c.getMethod(method, types).invoke(null, (Object[]) args);
		} catch (ClassNotFoundException e) {
			return LOCAL;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- the relays on ports 80 and 443; the scheme goes on in the header X-Stub-Scheme

	private static void relay(Socket client, int port, boolean tls) {
		try (Socket c = client; Socket inner = new Socket(InetAddress.getLoopbackAddress(), port)) {
			InputStream in = new BufferedInputStream(c.getInputStream());
			StringBuilder head = new StringBuilder();
			int b;
			while (!head.toString().endsWith("\r\n\r\n")) {
				if ((b = in.read()) < 0 || head.length() > 65536)
					return;
				head.append((char) b);
			}
			String[] lines = head.toString().split("\r\n");
			StringBuilder out = new StringBuilder(escapeTarget(lines[0])).append("\r\n");
			for (int i = 1; i < lines.length; i++) {
				if (!lines[i].regionMatches(true, 0, "Connection:", 0, 11) && !lines[i].regionMatches(true, 0, "X-Stub-Scheme:", 0, 14))
					out.append(lines[i]).append("\r\n");
			}
			out.append("X-Stub-Scheme: ").append(tls ? "https" : "http").append("\r\n");
			out.append("Connection: close\r\n\r\n");
			OutputStream up = inner.getOutputStream();
			up.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
			relays.execute(() -> copy(in, up)); // the request body, if any
			copy(inner.getInputStream(), c.getOutputStream());
		} catch (IOException e) {
			// the client went away
		}
	}

	private static String escapeTarget(String requestLine) {
		int a = requestLine.indexOf(' ');
		int z = requestLine.lastIndexOf(' ');
		if (z <= a)
			return requestLine;
		StringBuilder sb = new StringBuilder(requestLine.substring(0, a + 1));
		for (char ch : requestLine.substring(a + 1, z).toCharArray()) {
			if (ch > ' ' && ch < 127 && "\"<>\\^`{|}[]".indexOf(ch) < 0)
				sb.append(ch);
			else
				sb.append(String.format("%%%02X", ch & 0xff));
		}
		return sb.append(requestLine.substring(z)).toString();
	}

	private static void copy(InputStream in, OutputStream out) {
		try {
			in.transferTo(out);
		} catch (IOException e) {
			// closed
		}
	}

	// ---- dispatch on the Host header

	private static void handle(HttpExchange ex) {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceAll(":\\d*$", "").toLowerCase();
			String path = ex.getRequestURI().getPath();
			ex.getResponseHeaders().set("Connection", "close"); // the relay carries one request per connection
			boolean tls = "https".equals(ex.getRequestHeaders().getFirst("X-Stub-Scheme"));
			if ((host.equals("news.example") || host.equals("advance-service.example")) && !tls)
				send(ex, 403, "text/plain", "https only");
			else if (host.equals("news.example"))
				news(ex, path);
			else if (host.equals("advance-service.example"))
				gift(ex, path);
			else if (host.equals("checker.example"))
				checker(ex, path);
			else if (host.equals("files.example"))
				file(ex, new File(filesDir(), path.substring(1)), path.length() > 1 && !path.contains(".."));
			else
				send(ex, 404, "text/plain", "no such server: " + host);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", e.toString());
			} catch (Exception e2) {
				// the headers were sent already
			}
		} finally {
			ex.close();
		}
	}

	// ---- news.example

	private static void news(HttpExchange ex, String path) throws Exception {
		File dir = new File(dataDir(), "news");
		if (path.equals("/connect.html")) {
			Map<String, String> form = fields(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), false);
			recordImpressions(form.get("IMPRESSION"));
			JSONObject app = new JSONObject(read(new File(dir, "app.json")));
			boolean update = isOlder(form.getOrDefault("APP_VER", ""), app.getString("latest_version"));
			JSONObject out = new JSONObject().put("IS_UPDATE", update ? "1" : "0").put("LAST_UPDATE", String.valueOf(app.get("last_update")));
			if (update)
				out.put("NAME", app.getString("name")).put("DESCRIPTION", app.getString("description")).put("TARGET_URL", app.getString("target_url"));
			send(ex, 200, "application/json", out.toString());
			return;
		}
		if (path.matches("/images/[\\w-]+\\.png")) {
			file(ex, new File(dir, path.substring(1)), true);
			return;
		}
		JSONArray groups = new JSONObject(read(new File(dir, "banners.json"))).getJSONArray("groups");
		JSONObject out = new JSONObject();
		JSONArray ids = new JSONArray();
		for (int i = 0; i < groups.length(); i++) {
			JSONObject g = groups.getJSONObject(i);
			// BANNER_TYPE goes as a string: NewsBannerTask compares it with "2"
			JSONObject group = new JSONObject().put("AUTO_ROLLING", g.getInt("auto_rolling")).put("REDISPLAY_RATE", g.getInt("redisplay_rate"))
					.put("BANNER_TYPE", String.valueOf(g.getInt("type"))).put("LAST_UPDATE", g.getInt("last_update"));
			JSONArray banners = new JSONArray();
			JSONArray list = g.getJSONArray("banners");
			for (int j = 0; j < list.length(); j++) {
				JSONObject b = list.getJSONObject(j);
				String id = b.getString("id");
				if (path.equals("/pages/" + id + ".html")) {
					String title = esc(b.getString("title"));
					send(ex, 200, "text/html", "<html><head><meta charset=\"utf-8\"><title>" + title
							+ "</title></head><body><h1>" + title + "</h1><p>Banner " + esc(id) + "</p></body></html>");
					return;
				}
				banners.put(new JSONObject().put("BANNER_ID", id).put("PUSH_RESPONSE_CD", b.getString("push"))
						.put("LOG_URL", "https://news.example/log.html?bid=" + id)
						.put("URL", "https://news.example/" + (g.getInt("type") == 2 ? "images/" + id + ".png" : "pages/" + id + ".html"))
						.put("PRIORITY", b.getInt("priority")).put("DISPLAY_VOLUME", b.getInt("volume")));
			}
			ids.put(g.getString("id"));
			out.put(g.getString("id"), group.put("BANNERS", banners));
		}
		out.put("BANNER_ADDR_ID", ids);
		if (path.equals("/index.html"))
			send(ex, 200, "application/json", out.toString());
		else if (path.equals("/log.html"))
			send(ex, 200, "text/plain", "1");
		else
			send(ex, 404, "text/plain", "not found: " + path);
	}

	private static synchronized void recordImpressions(String report) {
		if (report == null || report.isEmpty() || report.equals("null"))
			return;
		lastImpressions = report;
	}

	/** Dot-separated numeric comparison; a version without any digit is not called older. */
	private static boolean isOlder(String have, String latest) {
		String[] a = have.split("\\.");
		String[] b = latest.split("\\.");
		for (int i = 0; have.matches(".*\\d.*") && i < Math.max(a.length, b.length); i++) {
			long x = i < a.length ? number(a[i]) : 0;
			long y = i < b.length ? number(b[i]) : 0;
			if (x != y)
				return x < y;
		}
		return false;
	}

	private static long number(String part) {
		String digits = part.replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Long.parseLong(digits.substring(0, Math.min(digits.length(), 18)));
	}

	// ---- advance-service.example

	private static void gift(HttpExchange ex, String path) throws Exception {
		File dir = new File(dataDir(), "gift");
		Map<String, String> query = fields(ex.getRequestURI().getRawQuery(), true);
		JSONObject req;
		try {
			String[] keys = query.get("k").split("\\|", 2);
			byte[] plain = new GiftCipher(keys[0], keys[1]).decrypt(query.get("put"));
			req = new JSONObject(URLDecoder.decode(new String(plain, StandardCharsets.UTF_8), "UTF-8"));
		} catch (Exception e) {
			send(ex, 400, "text/plain", "cannot read put/k: " + e);
			return;
		}
		if (path.equals("/gv_connect")) {
			JSONObject c = first(req, "connect");
			boolean ok = !c.optString("app_key").isEmpty() && !c.optString("gid").isEmpty();
			int hours = new JSONObject(read(new File(dir, "config.json"))).getInt("refresh_hours");
			send(ex, 200, "text/plain", (ok ? "1" : "0") + "|" + hours);
		} else if (path.equals("/gv_request_gift")) {
			String uuid = first(req, "gift_request").optString("uuid");
			if (uuid.isEmpty() || confirmed(uuid)) {
				send(ex, 200, "text/plain", ""); // nothing left: GiftTask expects an empty answer
				return;
			}
			JSONObject out = new JSONObject().put("uuid", uuid).put("gift", new JSONArray(read(new File(dir, "gifts.json"))));
			String key1 = md5Hex(String.valueOf(System.nanoTime()));
			String key2 = md5Hex("server");
			byte[] enc = new GiftCipher(key1, key2).encrypt(out.toString());
			send(ex, 200, "text/plain", GiftCipher.encodeBytes(enc) + "|" + key1 + "|" + key2);
		} else if (path.equals("/gv_confirm")) {
			String uuid = first(req, "gift_result").optString("uuid");
			synchronized (StubServer.class) {
				if (!uuid.isEmpty())
					confirmedUuids.add(uuid);
			}
			send(ex, 200, "text/plain", uuid.isEmpty() ? "0" : "1");
		} else if (path.equals("/gv_offerwall")) {
			JSONArray offers = new JSONArray(read(new File(dir, "offers.json")));
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Offers</title></head><body><h1>Offers</h1><ul>");
			for (int i = 0; i < offers.length(); i++) {
				JSONObject o = offers.getJSONObject(i);
				html.append("<li><a href=\"").append(esc(o.getString("link"))).append("\">").append(esc(o.getString("name"))).append("</a></li>");
			}
			html.append("</ul><p><a href=\"http://advance-service.example/B\">Back</a> <a href=\"http://advance-service.example/R\">Reload</a></p></body></html>");
			send(ex, 200, "text/html", html.toString());
		} else {
			send(ex, 404, "text/plain", "not found: " + path);
		}
	}

	/** The first object of the named array, or the request itself when there is none. */
	private static JSONObject first(JSONObject req, String array) {
		JSONArray a = req.optJSONArray(array);
		JSONObject o = a == null ? null : a.optJSONObject(0);
		return o != null ? o : req;
	}

	private static String md5Hex(String text) throws Exception {
		return GiftCipher.encodeBytes(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	// ---- checker.example

	private static void checker(HttpExchange ex, String path) throws Exception {
		File list = new File(dataDir(), "checker/blocked.txt");
		String key = fields(ex.getRequestURI().getRawQuery(), true).get("key");
		if (path.equals("/getTime.php")) {
			send(ex, 200, "text/plain", String.valueOf(list.lastModified()));
		} else if (path.equals("/") && key != null && !key.isEmpty()) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<list>");
			StringBuilder joined = new StringBuilder();
			for (String line : read(list).split("\n")) {
				String item = line.trim();
				if (item.isEmpty())
					continue;
				xml.append("<item>").append(esc(item)).append("</item>");
				joined.append(joined.length() > 0 ? ";" : "").append(item);
			}
			xml.append("<jhs>").append(DataCodec.checksum(joined.toString())).append("</jhs></list>");
			send(ex, 200, "text/xml", xml.toString());
		} else {
			send(ex, 404, "text/plain", "not found: " + path);
		}
	}

	// ---- files.example, and the news images

	/** Sends a file whole, or from where a "Range: bytes=<start>-" header says. */
	private static void file(HttpExchange ex, File f, boolean allowed) throws IOException {
		if (!allowed || !f.isFile()) {
			send(ex, 404, "text/plain", "no such file");
			return;
		}
		long length = f.length();
		long start = 0;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		// A "Range: bytes=<start>-<end>" header also matches here, but its end is ignored: the
		// answer is a 206 running from start to the last byte of the file, and its Content-Range
		// says so. A server that honours the end sends only the bytes up to that end. For a
		// 1000-byte file and "bytes=100-199", this sends bytes 100 to 999 with "bytes
		// 100-999/1000", where such a server would send 100 to 199. A start at or past the file's
		// length gets a 416.
		if (range != null && range.matches("bytes=\\d+-\\d*")) {
			start = Long.parseLong(range.substring(6, range.indexOf('-')));
			if (start >= length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
		}
		ex.getResponseHeaders().set("Content-Type", f.getName().endsWith(".png") ? "image/png" : "application/octet-stream");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.sendResponseHeaders(code, length == 0 ? -1 : length - start); // -1: no body, Content-Length 0
		try (InputStream in = new FileInputStream(f)) {
			in.skipNBytes(start);
			in.transferTo(ex.getResponseBody());
		}
	}

	// ---- helpers

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
	}

	/** Splits "a=1&b=2" on & and the first =; values are URL-decoded only when asked. */
	private static Map<String, String> fields(String text, boolean decode) throws IOException {
		Map<String, String> map = new HashMap<>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(eq < 0 ? pair : pair.substring(0, eq), decode ? URLDecoder.decode(value, "UTF-8") : value);
		}
		return map;
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

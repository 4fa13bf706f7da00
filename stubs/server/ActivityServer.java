package server;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the operator's activity server, which can't be had; not part of the SDK. It answers
 * the requests the SDK sends from its content folder (system property activity.content, default
 * stubs/server/content) and the request, and keeps what players submit in memory. Start it with
 * {@code java stubs/server/ActivityServer.java [port]}, or in process with {@link #start(int)}.
 * Any Host is answered, so stats.example reaches it through the JVM's http.proxyHost/proxyPort;
 * the addresses it hands out name the request's Host.
 */
@SuppressWarnings("unchecked")
public class ActivityServer {

	/**
	 * One unbounded pool runs Front's accept loop, each relay, each relay's upload copier and the
	 * inner server's handlers. Every relay blocks on I/O, so a fixed size could stall new
	 * connections. Daemon threads let a JVM, such as a test run, exit without calling stop.
	 */
	private static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "activity-server");
		t.setDaemon(true);
		return t;
	});
	/** Query keys every SDK request carries; the rest of a submission are the player's fields. */
	private static final List<String> COMMON = Arrays.asList("m", "p", "act_id", "appid", "newapi", "identify", "sdkversion");

	private final File content;
	/** The player of each activity: its content "user", the fields submitted since and "times" (draws left). */
	private final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
	private final Random random = new Random();

	ActivityServer(File content) {
		this.content = content;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("Activity server: http://127.0.0.1:" + server.getAddress().getPort() + "/index.php");
	}

	/**
	 * Starts a server on the port (0 = any free one). The JDK's server turns away request lines that
	 * aren't valid URIs, and on a JVM the SDK sends newapi={"mid":...} unquoted, so a front on the
	 * port quotes the request line and hands the connection to the server behind it.
	 */
	public static HttpServer start(int port) throws IOException {
		ActivityServer activities = new ActivityServer(new File(System.getProperty("activity.content", "stubs/server/content")));
		// Bound to a free loopback port; only the port Front listens on is handed out.
		HttpServer inner = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		inner.createContext("/", activities::handle);
		inner.setExecutor(pool);
		// Front is returned so callers see the public port through getAddress and stop both
		// servers through one stop call.
		Front front = new Front(inner, new ServerSocket(port));
		front.start();
		return front;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			// Front rewrites only the first request line of a connection and copies the rest raw.
			// Closing after each reply keeps it to one request per connection, so no second,
			// unquoted request line ever reaches the inner server.
			ex.getResponseHeaders().set("Connection", "close");
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			Map<String, String> q = new LinkedHashMap<>();
			// Each raw pair is split at its first = and both sides are decoded. Pairs with no = or
			// an empty key are dropped, and a repeated key keeps its last value. For example,
			// m=activities&p=show&flag gives only m and p.
			for (String kv : (uri.getRawQuery() == null ? "" : uri.getRawQuery()).split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0)
					q.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
			if (path.startsWith("/layouts/") || path.startsWith("/files/")) {
				file(ex, new File(content, path));
				return;
			}
			if (path.startsWith("/cdn/")) {
				// /cdn/push.png loses its first four characters, "/cdn", and is read from
				// images/push.png.
				file(ex, new File(content, "images" + path.substring(4)));
				return;
			}
			String host = ex.getRequestHeaders().getFirst("Host"), p = q.getOrDefault("p", ""), id = q.get("act_id");
			Map<String, Object> server = (Map<String, Object>) parse(text(new File(content, "server.json"), ex, q), new int[1]);
			List<Object> open = new ArrayList<>();
			Map<String, Object> act = null;
			// If the acts folder is missing, listFiles gives null, the sort throws and the request
			// ends as a 500.
			File[] files = new File(content, "acts").listFiles((dir, name) -> name.endsWith(".json"));
			// listFiles has no fixed order, so sorting by name keeps the order of the open list
			// stable.
			Arrays.sort(files);
			for (File f : files) {
				Map<String, Object> a = (Map<String, Object>) parse(text(f, ex, q), new int[1]);
				// Ids are compared as text, so a JSON number 7 matches act_id=7 but 7.0 does not;
				// if several files match, the last one wins.
				if (String.valueOf(a.get("id")).equals(id))
					act = a;
				// Only a JSON true counts; the string "true" does not.
				if (Boolean.TRUE.equals(a.get("open")))
					open.add(entry(a));
			}
			Object reply;
			// The key joins m and p, for example "activities.pushcount"; a request without m gives
			// ".pushcount" and falls to default.
			switch (q.getOrDefault("m", "") + "." + p) {
			case "activities.sdkonline":
				reply = map("json_path", "http://" + host + "/layouts/", "cdn", "http://" + host + "/cdn/", "actList", open);
				break;
			case "data.initdata":
				reply = open.isEmpty() ? "no opening activity" : map("list", open);
				break;
			case "apps.data":
				reply = server.get("apps");
				break;
			case "activities.actrelated":
				reply = map("act_push", server.get("act_push"), "act_cmpush", server.get("act_cmpush"));
				break;
			case "activities.pushcount":
				reply = map("count", open.size());
				break;
			case "activities.address":
				reply = map("address_list", server.get("address_list"), "data", server.get("data"));
				break;
			case "activities.sdkconfig":
				// A JSONP reply wraps the JSON in the callback named by the query; without one the
				// text starts with null(.
				reply = q.get("callback") + "(" + json(map("service_name", server.get("service_name"), "wx_list", server.get("wx_list"))) + ");";
				break;
			case "activities.index":
				reply = text(new File(content, "pages/index.html"), ex, q).replace("{acts}", json(open));
				break;
			case "activities.show":
				reply = act == null ? null : text(new File(content, "pages/show.html"), ex, q).replace("{act}", json(entry(act)));
				break;
			default:
				// Any other p is handled per activity, but only for m=activities and an act_id
				// found above; everything else gets 404.
				reply = act == null || !"activities".equals(q.get("m")) ? null : act(act, p, q);
			}
			if (reply == null) {
				send(ex, 404, "text/plain; charset=utf-8", "no such activity or request");
				return;
			}
			// The type follows p first, so index and show are always HTML. Otherwise a string
			// reply such as "no opening activity" is plain text, and maps or lists are JSON.
			String type = p.equals("index") || p.equals("show") ? "text/html" : p.equals("sdkconfig") ? "application/javascript" : reply instanceof String ? "text/plain" : "application/json";
			send(ex, 200, type + "; charset=utf-8", reply instanceof String ? reply : json(reply));
		} catch (Exception e) {
			// Any failure, including a cast that meets a differently shaped JSON file, becomes a
			// 500 carrying the exception text.
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", e.toString());
		}
	}

	/** Requests about one activity: its data, its player, a lottery draw, or a submission (Config.get_submit). */
	private Object act(Map<String, Object> act, String p, Map<String, String> q) {
		String id = String.valueOf(act.get("id"));
		List<Object> prizes = (List<Object>) act.getOrDefault("prizes", new ArrayList<>());
		Map<String, Object> replies = (Map<String, Object>) act.getOrDefault("replies", new LinkedHashMap<>());
		// The first request for an id copies the activity's "user" object. After that the
		// in-memory state wins over later edits to that object until a restart.
		Map<String, Object> user = users.computeIfAbsent(id, k -> new LinkedHashMap<>((Map<String, Object>) act.getOrDefault("user", new LinkedHashMap<>())));
		// Holding the player's map makes a lottery draw check, spend and report its draws in one
		// step, so two parallel draws cannot use the same one.
		synchronized (user) {
			switch (p) {
			case "data":
				return act.get("data");
			case "getUserInfo":
				// A copy is returned because the reply is serialized after the lock is released.
				return new LinkedHashMap<>(user);
			case "lottery":
				// "count" is the number of prizes: LuckOnClickListener divides the wheel by it.
				int left = ((Number) user.getOrDefault("times", 0)).intValue();
				Map<String, Object> draw;
				// With no draws left or no prizes, the reply is the "lottery" template from
				// replies with index 0 and status -10001, and times is left as it was.
				if (left <= 0 || prizes.isEmpty()) {
					draw = new LinkedHashMap<>((Map<String, Object>) replies.getOrDefault(p, new LinkedHashMap<>()));
					draw.put("index", 0);
					draw.put("status", -10001);
				} else {
					// For example, with times 2 and three prizes, index is 0, 1 or 2, times
					// becomes 1, and the reply is that prize's fields plus index, status 0, count
					// 3 and left 1.
					int index = random.nextInt(prizes.size());
					user.put("times", --left);
					draw = new LinkedHashMap<>((Map<String, Object>) prizes.get(index));
					draw.put("index", index);
					draw.put("status", 0);
				}
				draw.put("count", prizes.size());
				draw.put("left", left);
				return draw;
			default:
				// Every other p counts as a submission. Each query key outside COMMON is stored as
				// a string on the player, so a later getUserInfo shows it.
				for (Map.Entry<String, String> e : q.entrySet())
					if (!COMMON.contains(e.getKey()))
						user.put(e.getKey(), e.getValue());
				// A configured reply for p is returned as is; otherwise the reply is {"status":0}.
				return replies.containsKey(p) ? replies.get(p) : map("status", 0);
			}
		}
	}

	/** An activity as the lists give it: its own fields, and the row's click that opens its layout. */
	private static Map<String, Object> entry(Map<String, Object> act) {
		Map<String, Object> entry = new LinkedHashMap<>(act);
		// Keys the server keeps for itself are dropped from the listed copy.
		entry.keySet().removeAll(Arrays.asList("open", "data", "prizes", "user", "replies"));
		// For example, sdktpl "wheel" and id 3 give the param "wheel|3"; a missing sdktpl gives
		// "null|3".
		entry.put("action", map("name", "ENTER", "param", act.get("sdktpl") + "|" + act.get("id")));
		return entry;
	}

	/** A content file with {host}, {hostname}, {port} and {appid} taken from the request. */
	private static String text(File f, HttpExchange ex, Map<String, String> q) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		int colon = host.lastIndexOf(':');
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{host}", host)
				.replace("{hostname}", colon < 0 ? host : host.substring(0, colon))
				.replace("{port}", colon < 0 ? "80" : host.substring(colon + 1)).replace("{appid}", q.getOrDefault("appid", ""));
	}

	/** Layouts, images and downloads: Last-Modified with 304 for If-Modified-Since, and Range with 206. */
	private static void file(HttpExchange ex, File f) throws IOException {
		if (!f.isFile()) {
			send(ex, 404, "text/plain; charset=utf-8", "no such file");
			return;
		}
		// HTTP dates carry whole seconds, so the time is cut to seconds. Otherwise an
		// If-Modified-Since equal to the sent Last-Modified would compare below the file time and
		// never yield 304.
		long modified = f.lastModified() / 1000 * 1000;
		String since = ex.getRequestHeaders().getFirst("If-Modified-Since"), range = ex.getRequestHeaders().getFirst("Range");
		ex.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(modified).atOffset(ZoneOffset.UTC)));
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		// 304 is sent with no body, which -1 tells sendResponseHeaders.
		if (since != null && ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli() >= modified) {
			ex.sendResponseHeaders(304, -1);
			ex.close();
			return;
		}
		byte[] b = Files.readAllBytes(f.toPath());
		// Only the first number of Range is read, and the reply always runs to the end of the
		// file. For a 500-byte file, "bytes=100-199" gives 206 with 400 bytes and Content-Range
		// bytes 100-499/500. A start past the end throws and becomes a 500.
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
		if (range != null)
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
		// .json files are always sent as UTF-8 JSON, and a name the JDK cannot type falls back to
		// application/octet-stream.
		String type = f.getName().endsWith(".json") ? "application/json; charset=utf-8" : URLConnection.guessContentTypeFromName(f.getName());
		send(ex, range == null ? 200 : 206, type == null ? "application/octet-stream" : type, Arrays.copyOfRange(b, from, b.length));
	}

	private static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
		byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		// For sendResponseHeaders, 0 means a chunked body and -1 means none, so an empty body is
		// sent as no body.
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/**
	 * Takes alternating keys and values; keys must be strings, and an odd count throws.
	 */
	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	/** Reads the JSON value at s[at[0]]: maps, lists, strings, BigDecimal, Boolean or null. */
	static Object parse(String s, int[] at) {
		while (Character.isWhitespace(s.charAt(at[0])))
			at[0]++;
		char c = s.charAt(at[0]);
		if (c == '{' || c == '[') {
			Map<String, Object> map = new LinkedHashMap<>();
			List<Object> list = new ArrayList<>();
			for (at[0]++;;) {
				// Commas are skipped like whitespace and never checked, so [1,,2] reads as [1,2].
				while (Character.isWhitespace(s.charAt(at[0])) || s.charAt(at[0]) == ',')
					at[0]++;
				// Either closing bracket ends either kind of container; which one closes is not
				// matched.
				if (s.charAt(at[0]) == '}' || s.charAt(at[0]) == ']') {
					at[0]++;
					return c == '{' ? map : list;
				}
				if (c == '[') {
					list.add(parse(s, at));
					continue;
				}
				String key = (String) parse(s, at);
				// The key is read as a string value, then the cursor jumps past the next colon.
				at[0] = s.indexOf(':', at[0]) + 1;
				map.put(key, parse(s, at));
			}
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			for (at[0]++; (c = s.charAt(at[0]++)) != '"';) {
				if (c == '\\') {
					c = s.charAt(at[0]++);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16);
						at[0] += 4;
					} else if ("bfnrt".indexOf(c) >= 0) {
						c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
					}
				}
				b.append(c);
			}
			return b.toString();
		}
		int start = at[0];
		while (at[0] < s.length() && ",]} \t\r\n".indexOf(s.charAt(at[0])) < 0)
			at[0]++;
		String word = s.substring(start, at[0]);
		// A bare word ends at a comma, bracket or whitespace. null, true and false are read as
		// such, and anything else becomes a BigDecimal, which keeps the number's exact text, so 2
		// is written back as 2. A word that is not a number throws NumberFormatException.
		return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : new BigDecimal(word);
	}

	static String json(Object v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof Map || v instanceof List) {
			boolean isMap = v instanceof Map;
			b.append(isMap ? '{' : '[');
			for (Object o : isMap ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
				// At first the builder holds only the opening bracket, so every element after the
				// first gets a comma.
				if (b.length() > 1)
					b.append(',');
				b.append(isMap ? json(((Map.Entry<?, ?>) o).getKey()) + ":" + json(((Map.Entry<?, ?>) o).getValue()) : json(o));
			}
			return b.append(isMap ? '}' : ']').toString();
		}
		// Numbers, booleans and null are written by String.valueOf; null becomes the literal null.
		if (!(v instanceof String))
			return String.valueOf(v);
		b.append('"');
		for (char c : ((String) v).toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}

	/** The port's listener: quotes each request line, then relays the connection to the server behind. */
	static class Front extends HttpServer {
		private final HttpServer inner;
		private final ServerSocket socket;

		Front(HttpServer inner, ServerSocket socket) {
			this.inner = inner;
			this.socket = socket;
		}

		@Override
		public void start() {
			inner.start();
			pool.execute(() -> {
				// stop closes the socket, so accept throws, and the loop then sees the socket
				// closed and ends.
				while (!socket.isClosed()) {
					try {
						Socket client = socket.accept();
						pool.execute(() -> relay(client));
					} catch (IOException e) {
						// closed by stop()
					}
				}
			});
		}

		private void relay(Socket client) {
			// Each client gets its own connection to the inner server; both sockets close when the
			// reply copy ends.
			try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), inner.getAddress().getPort())) {
				InputStream in = c.getInputStream();
				OutputStream out = s.getOutputStream();
				ByteArrayOutputStream line = new ByteArrayOutputStream();
				// The line is read one byte at a time so nothing past the first newline is taken
				// from the stream; the headers and body stay for transferTo.
				for (int b; (b = in.read()) != -1 && b != '\n';)
					line.write(b);
				// ISO-8859-1 maps each byte to one char, so masking with 0xff below gets the
				// original byte back.
				String request = line.toString("ISO-8859-1").trim();
				// The method ends at the first space and the version starts at the last; a line
				// with no space throws and the connection is dropped.
				int first = request.indexOf(' '), last = request.lastIndexOf(' ');
				StringBuilder quoted = new StringBuilder(request.substring(0, first + 1));
				for (char ch : request.substring(first + 1, last).toCharArray())
					quoted.append(ch > 32 && ch < 127 && "\"{}|\\^`<>".indexOf(ch) < 0 ? String.valueOf(ch) : String.format("%%%02X", ch & 0xff));
				out.write((quoted + request.substring(last) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				// The upload is copied on another thread while this one copies the reply back, so
				// a request body and the response can flow at the same time.
				pool.execute(() -> {
					try {
						in.transferTo(out);
					} catch (IOException e) {
						// the reply is done and both sockets are closed
					}
				});
				// Returns once the inner server closes its side, which Connection: close makes
				// happen after each reply.
				s.getInputStream().transferTo(c.getOutputStream());
			} catch (IOException | RuntimeException e) {
				// the client went away or sent no request line
			}
		}

		@Override
		public void stop(int delay) {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
			inner.stop(delay);
		}

		@Override
		public InetSocketAddress getAddress() {
			// Gives the public port, not the inner one, so main prints an address clients can
			// reach.
			return (InetSocketAddress) socket.getLocalSocketAddress();
		}

		@Override
		public void bind(InetSocketAddress addr, int backlog) {
			throw new UnsupportedOperationException("bound by ActivityServer.start");
		}

		@Override
		public void setExecutor(Executor executor) {
			inner.setExecutor(executor);
		}

		@Override
		public Executor getExecutor() {
			return inner.getExecutor();
		}

		@Override
		public HttpContext createContext(String path, HttpHandler handler) {
			return inner.createContext(path, handler);
		}

		@Override
		public HttpContext createContext(String path) {
			return inner.createContext(path);
		}

		@Override
		public void removeContext(String path) {
			inner.removeContext(path);
		}

		@Override
		public void removeContext(HttpContext context) {
			inner.removeContext(context);
		}
	}
}

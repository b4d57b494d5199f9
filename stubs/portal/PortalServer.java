/*
 * Stand-in for the portal server (http://portal.example/zmxportal/clientinterface/…), which can't be
 * had: it lists the frames of frames.tsv, answers the version of version.txt, serves the files of
 * files/, signs in by dynamic code, and bills as a purchase service that answers unpaid unless a
 * test's own call marks a frame paid (markPaid). Started in-process by the tests and the start
 * example, or on its own: java portal.PortalServer. It listens on 127.0.0.1:80; the JVM finds
 * portal.example there through -Djdk.net.hosts.file=stubs/hosts.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class PortalServer {
	public static final String BASE = "http://portal.example";
	private static final String API = "/zmxportal/clientinterface/";
	private static final int PAGE_SIZE = 6;

	private static HttpServer server;
	private static File dir = new File(System.getProperty("portal.dir", "stubs/portal"));
	private static List<String[]> frames = new ArrayList<String[]>();
	private static final Set<String> paid = new HashSet<String>();
	private static final Set<String> bought = new HashSet<String>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("portal stand-in on 127.0.0.1:80");
	}

	/** Starts the server unless it runs already. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		frames = readTable("frames.tsv");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", PortalServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Forgets what was paid, bought and sent, and uses the frames and version of folder. */
	public static synchronized void reset(File folder) throws IOException {
		dir = folder;
		frames = readTable("frames.tsv");
		paid.clear();
		bought.clear();
		codes.clear();
	}

	/** Billing: only a test's own call marks a frame paid. */
	public static synchronized void markPaid(String psid) {
		paid.add(psid);
	}

	/** The dynamic code last sent to phone, as the SMS would bring it. */
	public static synchronized String codeFor(String phone) {
		return codes.get(phone);
	}

	public static synchronized boolean isBought(String psid) {
		return bought.contains(psid);
	}

	private static List<String[]> readTable(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/files/")) {
				File file = new File(dir, path.substring(1));
				if (!file.getCanonicalPath().startsWith(new File(dir, "files").getCanonicalPath()) || !file.isFile()) {
					send(exchange, 404, new byte[0]);
				} else {
					send(exchange, 200, Files.readAllBytes(file.toPath()));
				}
				return;
			}
			Map<String, String> params = params(exchange);
			String answer;
			synchronized (PortalServer.class) {
				answer = answer(path.startsWith(API) ? path.substring(API.length()) : path, params);
			}
			if (answer == null) {
				send(exchange, 404, new byte[0]);
			} else {
				send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			exchange.close();
		}
	}

	private static String answer(String call, Map<String, String> params) throws IOException {
		String psid = params.getOrDefault("psid", "");
		switch (call) {
		case "photoSticker!getList":
			return list("2".equals(params.get("menutype")), Integer.parseInt(params.getOrDefault("page", "1")));
		case "userPhotoSticker!add":
			return buy(psid) ? "{\"res\":\"1\"}" : "{\"res\":\"0\"}";
		case "userPhotoSticker!doCDR":
			return buy(psid) ? "{\"res\":\"1\",\"dynamicpwd\":{\"passwd\":\"\"}}" : "{\"res\":\"404\"}";
		case "userDynamic!getDynamicPwd":
			return signIn(params.getOrDefault("phone", ""), null);
		case "userDynamic!login":
			return signIn(params.getOrDefault("phone", ""), params.getOrDefault("password", ""));
		case "service!updatePhotoSticker":
			String[] version = readTable("version.txt").get(0);
			return "{\"res\":\"1\",\"newVersion\":" + quote(version[0]) + ",\"newVersionApk\":"
					+ quote(BASE + "/files/" + version[1]) + "}";
		default:
			return null;
		}
	}

	private static boolean buy(String psid) {
		if (!paid.contains(psid)) {
			return false;
		}
		bought.add(psid);
		return true;
	}

	/** getDynamicPwd (no password): a new code for the phone. login: res "1" when it is that code. */
	private static String signIn(String phone, String password) {
		if (phone.length() != 11) {
			return "{\"res\":\"406\"}";
		}
		if (password == null) {
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("SMS to " + phone + ": " + code);
			return "{\"res\":\"1\",\"dynamicpwd\":{\"passwd\":\"\"}}";
		}
		boolean right = password.equals(codes.get(phone));
		return "{\"res\":\"" + (right ? "1" : "0") + "\",\"dynamicpwd\":{\"passwd\":\"\"}}";
	}

	/** Six frames a page; psurl is an object for one frame, an array for several. */
	private static String list(boolean hotOnly, int page) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] frame : frames) {
			if (!hotOnly || "1".equals(frame[7])) {
				rows.add(frame);
			}
		}
		int from = Math.max(0, Math.min(rows.size(), (page - 1) * PAGE_SIZE));
		List<String[]> pageRows = rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
		List<String> items = new ArrayList<String>();
		for (String[] f : pageRows) {
			items.add("{\"psid\":" + quote(f[0]) + ",\"folder\":" + quote(f[1]) + ",\"coverimg\":"
					+ quote(BASE + "/files/" + f[2]) + ",\"photourl\":" + quote(BASE + "/files/" + f[3])
					+ ",\"title\":" + quote(f[4]) + ",\"sname\":" + quote(f[5]) + ",\"price\":" + quote(f[6])
					+ ",\"isbuy\":\"" + (bought.contains(f[0]) ? "1" : "0") + "\"}");
		}
		String psurl = items.size() == 1 ? items.get(0) : "[" + String.join(",", items) + "]";
		return "{\"res\":\"1\",\"total\":{\"total\":\"" + rows.size() + "\",\"thistotal\":\"" + items.size()
				+ "\"},\"psurl\":" + psurl + "}";
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<String, String>();
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
						URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream os = exchange.getResponseBody();
			os.write(body);
		}
	}
}

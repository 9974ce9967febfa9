// Stand-in for the game's servers (highscore and feedback): one small HTTP server on the loopback address, port 80.
// Its state is public so tests can read and clear it.
package quizserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QuizServer {

	/** deviceid -> best highscore sent. */
	public static final Map<String, Integer> highscores = Collections.synchronizedMap(new HashMap<String, Integer>());
	/** Each posted feedback form, in order. */
	public static final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private static HttpServer server;
	private static ExecutorService executor;

	public static synchronized void start() {
		if (server != null) return;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		} catch (IOException e) {
			throw new IllegalStateException("QuizServer cannot bind port 80", e);
		}
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", QuizServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server == null) return;
		server.stop(0);
		executor.shutdownNow();
		server = null;
		executor = null;
	}

	public static void main(String[] args) {
		start();
		System.out.println("QuizServer listens on http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":80");
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			boolean post = "POST".equals(exchange.getRequestMethod());
			if (post && path.equals("/logoquiz/highscore_senden2.php")) {
				answer(exchange, 200, highscore(form(exchange)));
			} else if (post && path.equals("/feedback/feedback.php")) {
				feedbacks.add(form(exchange));
				answer(exchange, 200, "Danke f\u00fcr dein Feedback!");
			} else {
				answer(exchange, 404, "not found");
			}
		} catch (RuntimeException e) {
			answer(exchange, 500, "error");
		} finally {
			exchange.close();
		}
	}

	private static String highscore(Map<String, String> form) {
		String id = form.get("deviceid");
		if (id == null || id.isEmpty()) return "error";
		int score;
		try {
			score = Integer.parseInt(form.getOrDefault("highscore", "").trim());
		} catch (NumberFormatException e) {
			return "error";
		}
		synchronized (highscores) {
			highscores.merge(id, score, Math::max);
			int best = highscores.get(id);
			int rank = 1;
			for (Map.Entry<String, Integer> e : highscores.entrySet()) {
				if (!e.getKey().equals(id) && e.getValue() > best) rank++;
			}
			return rank + ";" + highscores.size();
		}
	}

	/** Decodes an application/x-www-form-urlencoded body; the app sends it in ISO-8859-1. */
	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, StandardCharsets.ISO_8859_1), URLDecoder.decode(value, StandardCharsets.ISO_8859_1));
		}
		return form;
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

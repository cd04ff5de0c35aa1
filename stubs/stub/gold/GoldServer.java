/*
 * Stand-in for the gold server, a game's server, on 127.0.0.1: answers
 * /androidplus/?c=gold&a=add|consume&uid=...&amount=...&appid=... with one JSON
 * line {"gold": balance}, keeping each uid's gold for each app id. A consume
 * beyond the balance answers 402.
 */
package stub.gold;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GoldServer {

	private final Map<String, Integer> gold = new HashMap<String, Integer>();

	private final HttpServer server;

	public GoldServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/androidplus/", this::handle);
		server.start();
	}

	/** The address for the system property charge.server. */
	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public synchronized int balance(String appId, String uid) {
		return gold.getOrDefault(appId + "/" + uid, 0);
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : exchange.getRequestURI().getQuery().split("&")) {
			String[] parts = pair.split("=", 2);
			query.put(parts[0], parts.length > 1 ? parts[1] : "");
		}
		String key = query.get("appid") + "/" + query.get("uid");
		int balance = gold.getOrDefault(key, 0);
		int amount = Integer.parseInt(query.get("amount"));
		String action = query.get("a");
		int status = 200;
		if ("add".equals(action)) {
			balance += amount;
		} else if ("consume".equals(action) && amount <= balance) {
			balance -= amount;
		} else {
			status = "consume".equals(action) ? 402 : 400;
		}
		gold.put(key, balance);
		byte[] body = ("{\"gold\": " + balance + "}\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}

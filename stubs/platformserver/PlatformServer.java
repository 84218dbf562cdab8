// Stand-in for the platform's server (a game's server, not rebuilt here): a small working
// replacement that takes the SDK's form posts on 127.0.0.1, chooses by "mid", keeps accounts and
// orders in memory, and answers JSON with error_code 0 for success. An order needs the session
// cookies (QQWSID, QQWUID) that a sign-in issued to the uid it names.
// Run alone: java -cp target/classes platformserver.PlatformServer PORT
package platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class PlatformServer {
	public static final int OK = 0, MISSING = 1, UNKNOWN_NAME = 2, WRONG_PASSWORD = 3, NOT_SIGNED_IN = 4, UNKNOWN_UID = 5,
			UNKNOWN_ORDER = 6, NAME_TAKEN = 7, NOT_A_GUEST = 14, UNKNOWN_MID = 99;

	public static class Account {
		public final String uid;
		String name, password;
		boolean guest;

		Account(String uid, String name, String password, boolean guest) {
			this.uid = uid;
			this.name = name;
			this.password = password;
			this.guest = guest;
		}
	}

	public static class Order {
		public final String orderSn, uid, amount, currency, payType, method;
		public final Map<String, String> params;
		public String tradeseq;

		Order(String orderSn, Map<String, String> p) {
			this.orderSn = orderSn;
			params = p;
			uid = p.get("uid");
			amount = p.get("pay_amount");
			currency = p.get("currency_name");
			payType = p.get("pay_type_id");
			method = p.get("method_id");
		}
	}

	private final HttpServer server;
	private final Map<String, Account> accountsByName = new HashMap<>();
	private final Map<String, Account> accountsByUid = new HashMap<>();
	private final Map<String, Order> orders = new java.util.LinkedHashMap<>();
	/** The uid each issued QQWSID belongs to. */
	private final Map<String, String> sessions = new HashMap<>();
	private final AtomicLong ids = new AtomicLong(10000);

	public PlatformServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public PlatformServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The address the SDK is pointed at: Xinyd.init's loginUrl. */
	public String url() {
		return "http://127.0.0.1:" + port() + "/mobile_api/";
	}

	public synchronized Order order(String orderSn) {
		return orders.get(orderSn);
	}

	public synchronized int orderCount() {
		return orders.size();
	}

	/** The newest order, or null. */
	public synchronized Order lastOrder() {
		Order last = null;
		for (Order order : orders.values()) last = order;
		return last;
	}

	public synchronized Account account(String name) {
		return accountsByName.get(name);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/pay/")) {
			Order order = order(path.substring(5));
			if (order == null) {
				reply(exchange, 404, "text/html", "<html><body>No such order</body></html>", null);
			} else {
				reply(exchange, 200, "text/html", "<html><body><h1>Order " + order.orderSn + "</h1><p>" + order.amount + " "
						+ order.currency + "</p></body></html>", null);
			}
			return;
		}
		Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) params.putAll(parse(query));
		Map<String, String> sent = new HashMap<>();
		for (String cookie : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String pair : cookie.split(";")) {
				String[] nameValue = pair.trim().split("=", 2);
				if (nameValue.length == 2) sent.put(nameValue[0], nameValue[1]);
			}
		}
		Map<String, String> cookies = new HashMap<>();
		String json = answer(params, sent, cookies);
		reply(exchange, 200, "application/json; charset=utf-8", json, cookies);
	}

	private synchronized String answer(Map<String, String> p, Map<String, String> sent, Map<String, String> cookies) {
		String mid = p.getOrDefault("mid", "");
		switch (mid) {
		case "65475": { // register
			String name = p.get("login_email"), password = p.get("password");
			if (empty(name) || empty(password) || !password.equals(p.get("repassword"))) return error(MISSING);
			if (accountsByName.containsKey(name)) return error(NAME_TAKEN);
			return signIn(add(new Account(newUid(), name, password, false)), cookies);
		}
		case "65474": { // bind a guest to a name and password
			String name = p.get("login_email"), password = p.get("password");
			Account account = accountsByUid.get(p.get("uid"));
			if (empty(name) || empty(password)) return error(MISSING);
			if (account == null || !account.guest) return error(NOT_A_GUEST);
			if (accountsByName.containsKey(name)) return error(NAME_TAKEN);
			accountsByName.remove(account.name);
			account.name = name;
			account.password = password;
			account.guest = false;
			accountsByName.put(name, account);
			return signIn(account, cookies);
		}
		case "65476": { // guest
			String uid = newUid();
			return signIn(add(new Account(uid, "Guest" + uid, null, true)), cookies);
		}
		case "65477": { // log in
			Account account = accountsByName.get(p.get("login_email"));
			if (account == null) return error(UNKNOWN_NAME);
			if (account.guest || !account.password.equals(p.get("password"))) return error(WRONG_PASSWORD);
			return signIn(account, cookies);
		}
		case "65483": { // create an order
			String uid = p.get("uid");
			if (!accountsByUid.containsKey(uid)) return error(UNKNOWN_UID);
			if (!uid.equals(sent.get("QQWUID")) || !uid.equals(sessions.get(sent.get("QQWSID")))) return error(NOT_SIGNED_IN);
			Order order = new Order("SN" + ids.incrementAndGet(), p);
			orders.put(order.orderSn, order);
			String initial = "";
			if (p.containsKey("card_number")) {
				initial = "{\"msg\":" + quote("Card " + p.get("card_number") + " received for order " + order.orderSn) + "}";
			} else if ("1".equals(p.get("need_initial"))) {
				initial = "http://127.0.0.1:" + port() + "/pay/" + order.orderSn;
			}
			double amount = number(p.get("pay_amount"));
			double yuanbao = number(p.get("yuanbao_amount"));
			return "{\"error_code\":0,\"order_sn\":" + quote(order.orderSn) + ",\"exchange\":" + (yuanbao > 0 ? yuanbao : amount)
					+ ",\"initial_res\":" + quote(initial) + "}";
		}
		case "65479": { // confirm a payment
			Order order = orders.get(p.get("order_sn"));
			if (order == null) return error(UNKNOWN_ORDER);
			order.tradeseq = p.get("tradeseq");
			return "{\"error_code\":0,\"order_sn\":" + quote(order.orderSn) + "}";
		}
		default:
			return error(UNKNOWN_MID);
		}
	}

	private Account add(Account account) {
		accountsByUid.put(account.uid, account);
		accountsByName.put(account.name, account);
		return account;
	}

	private String signIn(Account account, Map<String, String> cookies) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, account.uid);
		cookies.put("QQWSID", sid);
		cookies.put("QQWUID", account.uid);
		cookies.put("QQWUNAME", account.name);
		cookies.put("QQWTOKEN", UUID.randomUUID().toString().replace("-", ""));
		return "{\"error_code\":0,\"uid\":" + quote(account.uid) + ",\"login_email\":" + quote(account.name) + "}";
	}

	private String newUid() {
		return String.valueOf(ids.incrementAndGet());
	}

	private static String error(int code) {
		return "{\"error_code\":" + code + ",\"error_msg\":\"error " + code + "\"}";
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static double number(String s) {
		try {
			return s == null ? 0 : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> params = new HashMap<>();
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static void reply(HttpExchange exchange, int status, String type, String body, Map<String, String> cookies) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		if (cookies != null) {
			List<String> setCookie = exchange.getResponseHeaders().computeIfAbsent("Set-Cookie", k -> new java.util.ArrayList<>());
			for (Map.Entry<String, String> c : cookies.entrySet()) setCookie.add(c.getKey() + "=" + c.getValue() + "; Path=/");
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		PlatformServer server = new PlatformServer(Integer.parseInt(args[0])).start();
		System.out.println("platform server stand-in listening on " + server.url());
	}
}

// Replacement for the app's server, which cannot be had here: answers the API of shared/protocol.md on loopback.
package com.fennovan.lovesnow.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small working server for the app's HTTP API. Resorts, fares and notices come from data.json
 * beside this class; accounts, SMS codes, orders and payments are made by the requests and kept in
 * memory while it runs. Every API call is a POST with one form field "params" holding
 * {"source","trace_id","data"}; replies are {"code","message","data"}, and failures leave out
 * "data". Paths are answered whatever the Host header.
 */
public class StubServer {

	private static final int OK = 10000;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter SN_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	private static final Pattern DATE = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})");

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer http;
	private final ExecutorService pool;
	private final String baseUrl;

	private final JsonObject data;
	private final Map<String, JsonObject> resorts = new LinkedHashMap<String, JsonObject>();

	private final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	private final Map<String, String[]> smsCodes = new HashMap<String, String[]>(); // mobile -> {code, time}
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final Map<String, String> submitted = new HashMap<String, String>(); // trace_id -> order_sn
	private final Map<String, String[]> shortUrls = new LinkedHashMap<String, String[]>(); // token -> {sn, user_code}
	private final List<byte[]> portraits = new ArrayList<byte[]>();
	private int nextAccountId = 10001;
	private int nextOrder = 1;

	/** A registered user. */
	private static class Account {
		int id;
		String mobile, password, name = "", photo = "", email = "", birthday = "", createdAt, updatedAt;
		int level = 1, gender = 0;
	}

	/** One skier of an order, as the client sent it, with its ticket code. */
	private static class Skier {
		String name, userCode, fareId;
		int fareType, duration;
		double ticket, rent, pledge;
		JsonArray rentItems;
		boolean refunded;
	}

	/** An order; status "10" unpaid, "20" cancelled, "40" paid, "50" refunding. */
	private static class Order {
		String sn, parkCode, date, linkName, linkMobile, createdAt, paidAt, status = "10";
		Integer accountId;
		double amount, rent, pledge, ticket;
		List<Skier> skiers = new ArrayList<Skier>();
	}

	/** A failed call: its code and message go back without data. */
	private static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private StubServer(int port) throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("data.json");
		if (in == null) {
			throw new IOException("data.json not on the class path");
		}
		try {
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} finally {
			in.close();
		}
		for (JsonElement area : data.getAsJsonArray("areas")) {
			for (JsonElement r : area.getAsJsonObject().getAsJsonArray("resorts")) {
				resorts.put(r.getAsJsonObject().get("code").getAsString(), r.getAsJsonObject());
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} finally {
					ex.close();
				}
			}
		});
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Starts a server on 127.0.0.1; port 0 takes any free port. */
	public static StubServer start(int port) throws IOException {
		StubServer server = new StubServer(port);
		server.http.start();
		return server;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** "http://127.0.0.1:<port>", the scheme, host and port every API URL is pointed at. */
	public String getBaseUrl() {
		return baseUrl;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Port from the system property lovesnow.server.port (default 8080); runs until killed. */
	public static void main(String[] args) throws IOException {
		StubServer server = start(Integer.parseInt(System.getProperty("lovesnow.server.port", "8080")));
		System.out.println(server.getBaseUrl());
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if ("GET".equals(ex.getRequestMethod())) {
			serveGet(ex, path);
			return;
		}
		if (!"POST".equals(ex.getRequestMethod())) {
			send(ex, 405, "text/plain; charset=UTF-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] body = readAll(ex.getRequestBody());
		if ("/pay/notify".equals(path)) {
			Map<String, String> form = parseForm(body);
			String answer;
			synchronized (this) {
				answer = notifyPaid(form.get("out_trade_no"), form.get("trade_status"));
			}
			send(ex, 200, "text/plain; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
			return;
		}
		JsonObject reply = new JsonObject();
		try {
			JsonElement out;
			if ("/app/account/upload_portrait".equals(path)) {
				out = uploadPortrait(body);
			} else {
				String params = parseForm(body).get("params");
				JsonObject request = new JsonObject();
				try {
					if (params != null) {
						request = JsonParser.parseString(params).getAsJsonObject();
					}
				} catch (RuntimeException e) {
					throw new Fail(10001, "参数格式错误");
				}
				JsonElement d = request.get("data");
				synchronized (this) {
					out = api(path, d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject(),
							str(request, "trace_id"));
				}
			}
			if (out == null) {
				send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			reply.addProperty("code", OK);
			reply.addProperty("message", "OK");
			reply.add("data", out);
		} catch (Fail f) {
			reply.addProperty("code", f.code);
			reply.addProperty("message", f.getMessage());
		} catch (RuntimeException e) {
			reply.addProperty("code", 10001);
			reply.addProperty("message", "参数错误");
		}
		send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private void serveGet(HttpExchange ex, String path) throws IOException {
		byte[] bytes = null;
		String type = null;
		if (path.startsWith("/images/portrait/") && path.endsWith(".jpg")) {
			synchronized (this) {
				try {
					int n = Integer.parseInt(path.substring(17, path.length() - 4));
					bytes = n >= 1 && n <= portraits.size() ? portraits.get(n - 1) : null;
				} catch (NumberFormatException e) {
					bytes = null;
				}
			}
			type = bytes != null && bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G'
					? "image/png" : "image/jpeg";
		} else if (path.startsWith("/images/") && path.indexOf('/', 8) < 0 && !path.contains("..")) {
			InputStream in = StubServer.class.getResourceAsStream("images/" + path.substring(8));
			if (in != null) {
				bytes = readAll(in);
				type = "image/png";
			}
		} else if (path.startsWith("/s/")) {
			synchronized (this) {
				String page = ticketPage(path.substring(3));
				bytes = page == null ? null : page.getBytes(StandardCharsets.UTF_8);
			}
			type = "text/html; charset=UTF-8";
		}
		if (bytes == null) {
			send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, type, bytes);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static Map<String, String> parseForm(byte[] body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	// ---------------------------------------------------------------- API

	/** Answers one API call; null for a path it does not know. */
	private JsonElement api(String path, JsonObject d, String traceId) {
		switch (path) {
		case "/app/snowpark/hot_list":
			return hotList();
		case "/app/snowpark/list":
			return areaList();
		case "/app/snowpark/detail":
			return resortDetail(resort(str(d, "snow_park_code")));
		case "/app/snowpark/limit_date": {
			JsonObject out = new JsonObject();
			out.add("sell_out", soldOut(resort(str(d, "snow_park_code"))));
			return out;
		}
		case "/app/fare/search":
			return fareSearch(resort(str(d, "snow_park_code")), str(d, "date"));
		case "/app/sms/reg_sendcode":
			if (findAccount(mobile(d)) != null) {
				throw new Fail(12026, "该手机号已注册");
			}
			return sendCode(mobile(d));
		case "/app/sms/findpassword_sendcode": {
			Account a = findAccount(mobile(d));
			if (a == null) {
				throw new Fail(12042, "该手机号尚未注册");
			}
			JsonObject out = sendCode(a.mobile);
			out.add("user_info", accountJson(a));
			return out;
		}
		case "/app/sms/sendcode":
			return sendCode(mobile(d));
		case "/app/account/register":
			return register(mobile(d), str(d, "password"));
		case "/app/account/login":
			return login(str(d, "mobile"), str(d, "password"));
		case "/app/account/updata":
			return updateAccount(d);
		case "/app/order/bind_order":
			return bindOrders(account(str(d, "account_id")), d.get("order_list"));
		case "/app/order/user_list_by_id":
			return tickets(ordersOf(account(str(d, "account_id"))));
		case "/app/order/user_list_by_sn": {
			List<Order> list = new ArrayList<Order>();
			for (String sn : strings(d.get("order_list"))) {
				if (orders.containsKey(sn)) {
					list.add(orders.get(sn));
				}
			}
			return tickets(list);
		}
		case "/app/order/order_list": {
			JsonObject out = new JsonObject();
			out.add("list", historical(ordersOf(account(str(d, "account_id")))));
			return out;
		}
		case "/app/order/find": {
			String mobile = mobile(d);
			List<Order> list = new ArrayList<Order>();
			for (Order o : orders.values()) {
				if (mobile.equals(o.linkMobile) && o.accountId == null) {
					list.add(o);
				}
			}
			return historical(list);
		}
		case "/app/order/submit":
			return submit(d, traceId);
		case "/app/order/order_info":
			return orderInfo(order(str(d, "order_sn")));
		case "/app/order/cancel":
			return cancel(order(str(d, "order_sn")));
		case "/app/order/apply_refund":
			return refund(order(str(d, "order_sn")), strings(d.get("user_code_list")));
		case "/app/order/short_url":
			return shortUrl(order(str(d, "order_sn")), str(d, "user_code"));
		case "/app/order/payment_confirmation": {
			JsonObject out = new JsonObject();
			out.addProperty("order_status", order(str(d, "order_sn")).status);
			return out;
		}
		case "/pay/create":
			return createPayment(order(str(d, "order_sn")));
		case "/app/disclaimer": {
			JsonObject out = new JsonObject();
			out.addProperty("content", data.get("disclaimer").getAsString());
			return out;
		}
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- resorts and fares

	private JsonObject hotList() {
		JsonArray list = new JsonArray();
		for (JsonObject r : resorts.values()) {
			if (r.get("hot").getAsBoolean()) {
				JsonObject o = new JsonObject();
				o.addProperty("code", r.get("code").getAsString());
				o.addProperty("name", r.get("name").getAsString());
				o.addProperty("img", image(r.get("img").getAsString()));
				o.addProperty("longitude", r.get("longitude").getAsString());
				o.addProperty("latitude", r.get("latitude").getAsString());
				list.add(o);
			}
		}
		JsonObject out = new JsonObject();
		out.add("list", list);
		return out;
	}

	private JsonArray areaList() {
		JsonArray out = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("areas")) {
			JsonObject area = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("area_code", area.get("area_code").getAsString());
			o.addProperty("name", area.get("name").getAsString());
			JsonArray list = new JsonArray();
			for (JsonElement r : area.getAsJsonArray("resorts")) {
				JsonObject item = new JsonObject();
				item.addProperty("name", r.getAsJsonObject().get("name").getAsString());
				item.addProperty("code", r.getAsJsonObject().get("code").getAsString());
				list.add(item);
			}
			o.add("list", list);
			out.add(o);
		}
		return out;
	}

	private JsonObject resortDetail(JsonObject r) {
		JsonObject o = new JsonObject();
		for (String key : new String[] { "code", "name", "address", "tele", "remark", "business_hours", "disclaimer" }) {
			o.add(key, r.get(key).deepCopy());
		}
		o.addProperty("img", image(r.get("img").getAsString()));
		JsonObject locate = new JsonObject();
		locate.add("latitude", r.get("latitude").deepCopy());
		locate.add("longitude", r.get("longitude").deepCopy());
		o.add("locate", locate);
		LocalDate[] season = season(r);
		JsonObject workDay = new JsonObject();
		workDay.addProperty("start", season[0].toString());
		workDay.addProperty("end", season[1].toString());
		o.add("work_day", workDay);
		JsonArray special = new JsonArray();
		for (JsonElement e : r.getAsJsonArray("special")) {
			JsonObject s = e.getAsJsonObject().deepCopy();
			s.addProperty("image", image(s.get("image").getAsString()));
			special.add(s);
		}
		o.add("special", special);
		o.add("tags", r.get("tags").deepCopy());
		o.add("price_description", r.get("price_description").deepCopy());
		return o;
	}

	private JsonObject fareSearch(JsonObject r, String date) {
		String day = bookable(r, date);
		JsonObject out = new JsonObject();
		out.addProperty("date", day);
		out.add("products", r.get("fares").deepCopy());
		return out;
	}

	/** The date as yyyy-MM-dd when the resort is open and not sold out then; otherwise a failure. */
	private String bookable(JsonObject r, String date) {
		String day = normDate(date);
		if (day == null) {
			throw new Fail(10001, "日期格式错误");
		}
		LocalDate[] season = season(r);
		if (day.compareTo(season[0].toString()) < 0 || day.compareTo(season[1].toString()) > 0) {
			throw new Fail(13001, "该日期雪场不营业");
		}
		for (JsonElement e : soldOut(r)) {
			if (day.equals(e.getAsString())) {
				throw new Fail(13002, "该日期门票已售罄");
			}
		}
		return day;
	}

	/**
	 * The resort's season ({start, end}) that holds today, or the next one when today is between
	 * seasons. data.json gives the season as month-days; an end before the start falls in the next
	 * year.
	 */
	private static LocalDate[] season(JsonObject r) {
		JsonObject workDay = r.getAsJsonObject("work_day");
		MonthDay start = MonthDay.parse("--" + workDay.get("start").getAsString());
		MonthDay end = MonthDay.parse("--" + workDay.get("end").getAsString());
		LocalDate today = today();
		for (int year = today.getYear() - 1;; year++) {
			LocalDate last = end.atYear(end.isBefore(start) ? year + 1 : year);
			if (!last.isBefore(today)) {
				return new LocalDate[] { start.atYear(year), last };
			}
		}
	}

	/** The resort's sold-out month-days as dates (yyyy-MM-dd) of its season. */
	private static JsonArray soldOut(JsonObject r) {
		LocalDate start = season(r)[0];
		JsonArray out = new JsonArray();
		for (JsonElement e : r.getAsJsonArray("sell_out")) {
			LocalDate day = MonthDay.parse("--" + e.getAsString()).atYear(start.getYear());
			out.add((day.isBefore(start) ? day.plusYears(1) : day).toString());
		}
		return out;
	}

	private String image(String file) {
		return baseUrl + "/images/" + file;
	}

	// ---------------------------------------------------------------- accounts

	private JsonObject sendCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, new String[] { code, now() });
		JsonObject out = new JsonObject();
		out.addProperty("verification", code);
		return out;
	}

	private JsonObject register(String mobile, String password) {
		if (findAccount(mobile) != null) {
			throw new Fail(12026, "该手机号已注册");
		}
		if (password == null || password.isEmpty()) {
			throw new Fail(10001, "密码不能为空");
		}
		Account a = new Account();
		a.id = nextAccountId++;
		a.mobile = mobile;
		a.password = password.toLowerCase();
		a.createdAt = a.updatedAt = now();
		accounts.put(a.id, a);
		JsonObject out = new JsonObject();
		out.addProperty("id", a.id);
		return out;
	}

	private JsonObject login(String mobile, String password) {
		Account a = findAccount(mobile);
		if (a == null) {
			throw new Fail(12042, "该手机号尚未注册");
		}
		if (password == null || !a.password.equalsIgnoreCase(password)) {
			throw new Fail(12043, "密码错误");
		}
		return accountJson(a);
	}

	/** ResetPwdRequest (id, password) or AccountBasicInfoRequest (id, mobile, name, birthday, gender, photo). */
	private JsonObject updateAccount(JsonObject d) {
		Account a = account(str(d, "id"));
		String password = str(d, "password");
		if (password != null) {
			if (password.isEmpty()) {
				throw new Fail(10001, "密码不能为空");
			}
			a.password = password.toLowerCase();
		}
		if (str(d, "name") != null) {
			a.name = str(d, "name");
		}
		if (str(d, "birthday") != null) {
			a.birthday = str(d, "birthday");
		}
		if (str(d, "photo") != null) {
			a.photo = str(d, "photo");
		}
		String gender = str(d, "gender");
		if (gender != null && gender.matches("\\d+")) {
			a.gender = Integer.parseInt(gender);
		}
		String mobile = str(d, "mobile");
		if (mobile != null && !mobile.isEmpty() && !mobile.equals(a.mobile)) {
			if (findAccount(mobile) != null) {
				throw new Fail(12026, "该手机号已注册");
			}
			a.mobile = mobile;
		}
		a.updatedAt = now();
		JsonObject out = new JsonObject();
		out.addProperty("request", "OK");
		return out;
	}

	private JsonObject uploadPortrait(byte[] body) {
		if (body.length == 0) {
			throw new Fail(10001, "图片为空");
		}
		int n;
		synchronized (this) {
			portraits.add(body);
			n = portraits.size();
		}
		JsonObject out = new JsonObject();
		out.addProperty("url", baseUrl + "/images/portrait/" + n + ".jpg");
		return out;
	}

	/** The 11 keys of AccountEntity, with ints for id, level and gender. */
	private static JsonObject accountJson(Account a) {
		JsonObject o = new JsonObject();
		o.addProperty("id", a.id);
		o.addProperty("name", a.name);
		o.addProperty("photo", a.photo);
		o.addProperty("email", a.email);
		o.addProperty("mobile", a.mobile);
		o.addProperty("level", a.level);
		o.addProperty("gender", a.gender);
		o.addProperty("birthday", a.birthday);
		o.addProperty("created_at", a.createdAt);
		o.addProperty("updated_at", a.updatedAt);
		o.addProperty("deleted_at", "");
		return o;
	}

	private Account findAccount(String mobile) {
		for (Account a : accounts.values()) {
			if (a.mobile.equals(mobile)) {
				return a;
			}
		}
		return null;
	}

	private Account account(String id) {
		Account a = null;
		if (id != null && id.trim().matches("\\d+")) {
			a = accounts.get(Integer.valueOf(id.trim()));
		}
		if (a == null) {
			throw new Fail(12044, "用户不存在");
		}
		return a;
	}

	// ---------------------------------------------------------------- orders

	private JsonObject submit(JsonObject d, String traceId) {
		// A retried POST carries the same trace_id: it gets the order already made.
		if (traceId != null && submitted.containsKey(traceId)) {
			JsonObject out = new JsonObject();
			out.addProperty("order_sn", submitted.get(traceId));
			return out;
		}
		JsonObject r = resort(str(d, "snow_park_code"));
		String day = bookable(r, str(d, "snow_date"));
		JsonElement link = d.get("linkman");
		String linkMobile = link != null && link.isJsonObject() ? str(link.getAsJsonObject(), "mobile") : null;
		if (linkMobile == null || linkMobile.isEmpty()) {
			throw new Fail(10001, "缺少联系人手机号");
		}
		JsonElement snower = d.get("snower");
		if (snower == null || !snower.isJsonArray() || snower.getAsJsonArray().size() == 0) {
			throw new Fail(10001, "请添加滑雪者");
		}
		Order o = new Order();
		o.createdAt = now();
		o.sn = clock().format(SN_TIME) + String.format("%04d", nextOrder++);
		o.parkCode = r.get("code").getAsString();
		o.date = day;
		o.linkName = str(link.getAsJsonObject(), "name");
		o.linkMobile = linkMobile;
		o.amount = num(d, "order_amount");
		o.rent = num(d, "order_rent_amount");
		o.pledge = num(d, "order_pledge_amount");
		o.ticket = num(d, "order_ticket_amount");
		JsonElement acc = d.get("account");
		if (acc != null && acc.isJsonObject()) {
			String id = str(acc.getAsJsonObject(), "id");
			if (id != null && id.trim().matches("\\d+") && accounts.containsKey(Integer.valueOf(id.trim()))) {
				o.accountId = Integer.valueOf(id.trim());
			}
		}
		int i = 0;
		for (JsonElement e : snower.getAsJsonArray()) {
			JsonObject p = e.getAsJsonObject();
			Skier s = new Skier();
			s.name = str(p, "name");
			s.userCode = o.sn + String.format("%02d", ++i);
			s.fareId = str(p, "fare_id");
			s.fareType = (int) num(p, "fare_type");
			s.duration = (int) num(p, "duration");
			s.ticket = num(p, "ticket_price");
			s.rent = num(p, "rent_amount");
			s.pledge = num(p, "pledge_amount");
			s.rentItems = p.get("rent_items") != null && p.get("rent_items").isJsonArray()
					? p.getAsJsonArray("rent_items").deepCopy() : new JsonArray();
			o.skiers.add(s);
		}
		orders.put(o.sn, o);
		if (traceId != null) {
			submitted.put(traceId, o.sn);
		}
		JsonObject out = new JsonObject();
		out.addProperty("order_sn", o.sn);
		return out;
	}

	private JsonObject bindOrders(Account a, JsonElement list) {
		JsonArray bound = new JsonArray();
		for (String sn : strings(list)) {
			Order o = orders.get(sn);
			if (o != null) {
				o.accountId = a.id;
				bound.add(sn);
			}
		}
		JsonObject out = new JsonObject();
		out.add("order_list", bound);
		return out;
	}

	private JsonObject orderInfo(Order o) {
		JsonObject r = resorts.get(o.parkCode);
		JsonObject out = new JsonObject();
		out.addProperty("snow_park_code", o.parkCode);
		out.addProperty("snow_park_name", r.get("name").getAsString());
		out.addProperty("snow_date", o.date);
		out.addProperty("order_amount", round(o.amount));
		out.addProperty("order_pay_amount", round(o.paidAt != null ? o.amount : 0));
		out.addProperty("order_rent_amount", round(o.rent));
		out.addProperty("order_pledge_amount", round(o.pledge));
		out.add("order_status", status(o.status, orderStatusName(o.status)));
		boolean beforeDay = today().toString().compareTo(o.date) < 0;
		JsonArray snower = new JsonArray();
		for (Skier s : o.skiers) {
			JsonObject k = new JsonObject();
			k.addProperty("name", s.name);
			k.addProperty("user_code", s.userCode);
			k.addProperty("duration", durationName(r, s));
			k.addProperty("fare_type", s.fareType);
			k.add("ski_items", itemNames(r, s, true));
			String code = s.refunded ? "50" : o.status;
			k.add("user_status", status(code, "40".equals(code) ? "未使用" : orderStatusName(code)));
			boolean refundable = "40".equals(o.status) && !s.refunded;
			JsonObject flag = new JsonObject();
			flag.addProperty("refund_ticket_price", refundable && beforeDay);
			flag.addProperty("refund_pledge_price", refundable);
			k.add("flag", flag);
			JsonArray rentItems = new JsonArray();
			for (JsonElement e : itemsOf(r, s, false)) {
				JsonObject item = new JsonObject();
				item.addProperty("code", str(e.getAsJsonObject(), "code"));
				item.addProperty("name", str(e.getAsJsonObject(), "name"));
				JsonObject breakInfo = new JsonObject();
				breakInfo.addProperty("reason", "");
				breakInfo.addProperty("break_amount", 0);
				item.add("break_info", breakInfo);
				rentItems.add(item);
			}
			k.add("rent_items", rentItems);
			JsonObject timeBreak = new JsonObject();
			timeBreak.addProperty("overtime", "");
			timeBreak.addProperty("break_amount", 0);
			k.add("time_break", timeBreak);
			k.addProperty("ticket_amount", round(s.ticket));
			k.addProperty("rent_amount", round(s.rent));
			k.addProperty("pledge_amount", round(s.pledge));
			snower.add(k);
		}
		out.add("snower", snower);
		return out;
	}

	private JsonObject cancel(Order o) {
		if (!"10".equals(o.status)) {
			throw new Fail(13010, "该订单不能取消");
		}
		o.status = "20";
		JsonObject out = new JsonObject();
		out.addProperty("order_sn", o.sn);
		out.addProperty("order_status", o.status);
		return out;
	}

	private JsonObject refund(Order o, List<String> userCodes) {
		if (!"40".equals(o.status)) {
			throw new Fail(13011, "该订单不能退款");
		}
		if (userCodes.isEmpty()) {
			throw new Fail(10001, "请选择退款的滑雪者");
		}
		List<Skier> chosen = new ArrayList<Skier>();
		for (String code : userCodes) {
			Skier found = null;
			for (Skier s : o.skiers) {
				if (s.userCode.equals(code) && !s.refunded) {
					found = s;
				}
			}
			if (found == null) {
				throw new Fail(13012, "滑雪者不能退款：" + code);
			}
			chosen.add(found);
		}
		boolean all = true;
		for (Skier s : o.skiers) {
			s.refunded |= chosen.contains(s);
			all &= s.refunded;
		}
		if (all) {
			o.status = "50";
		}
		JsonObject out = new JsonObject();
		out.addProperty("order_sn", o.sn);
		out.addProperty("order_status", o.status);
		return out;
	}

	private JsonObject shortUrl(Order o, String userCode) {
		if (skier(o, userCode) == null) {
			throw new Fail(13020, "滑雪者不存在");
		}
		String token = null;
		for (Map.Entry<String, String[]> e : shortUrls.entrySet()) {
			if (e.getValue()[0].equals(o.sn) && e.getValue()[1].equals(userCode)) {
				token = e.getKey();
			}
		}
		while (token == null) {
			// 8 base-36 characters
			token = Long.toString(78364164096L + (random.nextLong() & Long.MAX_VALUE) % 2742745743360L, 36);
			if (shortUrls.containsKey(token)) {
				token = null;
			} else {
				shortUrls.put(token, new String[] { o.sn, userCode });
			}
		}
		JsonObject out = new JsonObject();
		out.addProperty("url", baseUrl + "/s/" + token);
		return out;
	}

	/** The shared ticket page, or null for an unknown token. */
	private String ticketPage(String token) {
		String[] ref = shortUrls.get(token);
		Order o = ref == null ? null : orders.get(ref[0]);
		Skier s = o == null ? null : skier(o, ref[1]);
		if (s == null) {
			return null;
		}
		String park = resorts.get(o.parkCode).get("name").getAsString();
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>爱雪雪票</title></head><body>"
				+ "<h2>" + html(park) + "</h2><p>滑雪日期：" + o.date + "</p><p>滑雪者：" + html(s.name)
				+ "</p><p>客户编号：" + s.userCode + "</p><p>状态：" + html(orderStatusName(s.refunded ? "50" : o.status))
				+ "</p></body></html>";
	}

	/** [{"order_sn","order_info":[QRCodeParamsEntity]}] for the paid orders among the given ones. */
	private JsonArray tickets(List<Order> list) {
		JsonArray out = new JsonArray();
		for (Order o : list) {
			if (!"40".equals(o.status)) {
				continue;
			}
			JsonObject r = resorts.get(o.parkCode);
			JsonArray info = new JsonArray();
			for (Skier s : o.skiers) {
				if (s.refunded) {
					continue;
				}
				JsonObject q = new JsonObject();
				q.addProperty("name", s.name);
				q.addProperty("user_code", s.userCode);
				q.addProperty("snow_date", o.date);
				q.addProperty("fare_type", String.valueOf(s.fareType));
				q.addProperty("duration", durationName(r, s));
				q.add("ski_items", itemNames(r, s, true));
				q.add("rent_items", itemNames(r, s, false));
				q.addProperty("snow_park_name", r.get("name").getAsString());
				JsonObject st = new JsonObject();
				st.addProperty("name", "未使用");
				q.add("status", st);
				q.addProperty("pledge_price", round(s.pledge));
				q.addProperty("add_price", round(s.ticket + s.rent));
				info.add(q);
			}
			JsonObject entry = new JsonObject();
			entry.addProperty("order_sn", o.sn);
			entry.add("order_info", info);
			out.add(entry);
		}
		return out;
	}

	/** HistoricalOrderEntity items, newest ski date first. */
	private JsonArray historical(List<Order> list) {
		List<Order> sorted = new ArrayList<Order>(list);
		sorted.sort((a, b) -> {
			int c = b.date.compareTo(a.date);
			return c != 0 ? c : b.sn.compareTo(a.sn);
		});
		JsonArray out = new JsonArray();
		for (Order o : sorted) {
			JsonObject r = resorts.get(o.parkCode);
			JsonObject h = new JsonObject();
			h.addProperty("snow_park_code", o.parkCode);
			h.addProperty("snow_park_name", r.get("name").getAsString());
			h.addProperty("snow_park_short_name", r.get("short_name").getAsString());
			h.addProperty("order_sn", o.sn);
			h.addProperty("snow_date", o.date);
			h.addProperty("order_amount", round(o.amount));
			h.addProperty("create_time", o.createdAt);
			h.addProperty("user_number", o.skiers.size());
			h.add("order_status", status(o.status, orderStatusName(o.status)));
			JsonObject link = new JsonObject();
			link.addProperty("mobile", o.linkMobile);
			link.addProperty("name", o.linkName);
			h.add("linkman", link);
			out.add(h);
		}
		return out;
	}

	private List<Order> ordersOf(Account a) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if (o.accountId != null && o.accountId == a.id) {
				list.add(o);
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- payment

	/** Alipay order fields, each value in double quotes, and "ultra", the PKCS#8 key to sign with. */
	private JsonObject createPayment(Order o) {
		if ("40".equals(o.status)) {
			throw new Fail(13030, "订单已支付");
		}
		if (!"10".equals(o.status)) {
			throw new Fail(13031, "订单不能支付");
		}
		String privateKey; // a fresh key pair for each payment
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024, random);
			privateKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
		} catch (NoSuchAlgorithmException e) {
			throw new Fail(13032, "创建交易失败");
		}
		JsonObject alipay = data.getAsJsonObject("alipay");
		String park = resorts.get(o.parkCode).get("name").getAsString();
		JsonObject use = new JsonObject();
		use.addProperty("_input_charset", quote("utf-8"));
		use.addProperty("body", quote(park + " " + o.date + " " + o.skiers.size() + "人"));
		use.addProperty("it_b_pay", quote(alipay.get("it_b_pay").getAsString()));
		use.addProperty("notify_url", quote(baseUrl + "/pay/notify"));
		use.addProperty("out_trade_no", quote(o.sn));
		use.addProperty("partner", quote(alipay.get("partner").getAsString()));
		use.addProperty("payment_type", quote("1"));
		use.addProperty("seller_id", quote(alipay.get("seller_id").getAsString()));
		use.addProperty("service", quote("mobile.securitypay.pay"));
		use.addProperty("subject", quote(park + "雪票"));
		use.addProperty("total_fee", quote(String.format("%.2f", o.amount)));
		use.addProperty("ultra", privateKey);
		JsonObject out = new JsonObject();
		out.add("use", use);
		return out;
	}

	/** The payment service's post: marks an unpaid order paid. Answers "success" or "fail". */
	private String notifyPaid(String sn, String tradeStatus) {
		Order o = sn == null ? null : orders.get(sn);
		if (o == null || !("TRADE_SUCCESS".equals(tradeStatus) || "TRADE_FINISHED".equals(tradeStatus))) {
			return "fail";
		}
		if ("10".equals(o.status)) {
			o.status = "40";
			o.paidAt = now();
		}
		return "40".equals(o.status) ? "success" : "fail";
	}

	// ---------------------------------------------------------------- helpers

	private JsonObject resort(String code) {
		JsonObject r = code == null ? null : resorts.get(code);
		if (r == null) {
			throw new Fail(13000, "雪场不存在");
		}
		return r;
	}

	private Order order(String sn) {
		Order o = sn == null ? null : orders.get(sn);
		if (o == null) {
			throw new Fail(13040, "订单不存在");
		}
		return o;
	}

	private static Skier skier(Order o, String userCode) {
		for (Skier s : o.skiers) {
			if (s.userCode.equals(userCode)) {
				return s;
			}
		}
		return null;
	}

	private static String mobile(JsonObject d) {
		String mobile = str(d, "mobile");
		if (mobile == null || !mobile.trim().matches("1\\d{10}")) {
			throw new Fail(12041, "手机号格式不正确");
		}
		return mobile.trim();
	}

	/** The package name of a skier's fare (e.g. "全天"), looked up by fare_id, else by type. */
	private static String durationName(JsonObject r, Skier s) {
		String byType = "";
		for (String kind : new String[] { "rent", "self" }) {
			for (JsonElement e : r.getAsJsonObject("fares").getAsJsonArray(kind)) {
				JsonObject fare = e.getAsJsonObject();
				if (fare.get("fare_id").getAsString().equals(s.fareId)) {
					return fare.get("name").getAsString();
				}
				if (fare.get("type").getAsInt() == s.duration && byType.isEmpty()) {
					byType = fare.get("name").getAsString();
				}
			}
		}
		return byType;
	}

	/** The skier's rent items that are boards (skis of the resort's fares), or all the others. */
	private static List<JsonElement> itemsOf(JsonObject r, Skier s, boolean boards) {
		Set<String> skiIds = new HashSet<String>();
		for (JsonElement e : r.getAsJsonObject("fares").getAsJsonArray("rent")) {
			for (JsonElement ski : e.getAsJsonObject().getAsJsonArray("skis")) {
				skiIds.add(ski.getAsJsonObject().get("item_id").getAsString());
			}
		}
		List<JsonElement> out = new ArrayList<JsonElement>();
		for (JsonElement e : s.rentItems) {
			if (e.isJsonObject() && skiIds.contains(str(e.getAsJsonObject(), "item_id")) == boards) {
				out.add(e);
			}
		}
		return out;
	}

	private static JsonArray itemNames(JsonObject r, Skier s, boolean boards) {
		JsonArray out = new JsonArray();
		for (JsonElement e : itemsOf(r, s, boards)) {
			JsonObject item = new JsonObject();
			item.addProperty("name", str(e.getAsJsonObject(), "name"));
			out.add(item);
		}
		return out;
	}

	private static JsonObject status(String code, String value) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("value", value);
		return o;
	}

	private static String orderStatusName(String code) {
		switch (code) {
		case "10":
			return "待支付";
		case "20":
			return "已取消";
		case "40":
			return "已支付";
		default:
			return "退款中";
		}
	}

	/** A string member, or null when absent or JSON null; numbers come back as their text. */
	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
	}

	private static double num(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || !e.isJsonPrimitive()) {
			return 0;
		}
		try {
			return e.getAsDouble();
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	private static List<String> strings(JsonElement list) {
		List<String> out = new ArrayList<String>();
		if (list != null && list.isJsonArray()) {
			for (JsonElement e : list.getAsJsonArray()) {
				if (e.isJsonPrimitive()) {
					out.add(e.getAsString());
				}
			}
		}
		return out;
	}

	/** Amounts to two decimals, as numbers. */
	private static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}

	/** yyyy-MM-dd for any "y?m?d" text (e.g. "2026-12-5", "2026.12.05"), or null. */
	private static String normDate(String text) {
		Matcher m = text == null ? null : DATE.matcher(text);
		if (m == null || !m.find()) {
			return null;
		}
		try {
			return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))
					.toString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String quote(String value) {
		return "\"" + value + "\"";
	}

	private static String html(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The system clock: the one place that the server reads the date and time. */
	private static LocalDateTime clock() {
		return LocalDateTime.now();
	}

	private static LocalDate today() {
		return clock().toLocalDate();
	}

	private static String now() {
		return clock().format(TIME);
	}
}

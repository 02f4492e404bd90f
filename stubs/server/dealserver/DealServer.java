package dealserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server replacement for the deals site (not part of the app): answers the app's Mobile API on
 * 127.0.0.1:80 from data.json beside this folder, computing each answer from that data. Bookings and
 * Facebook accounts change only this run's copy of the data; mails are written to the outbox folder.
 */
public class DealServer implements HttpHandler {
	public static final File HOME = new File(System.getProperty("dealserver.home", "stubs/server"));
	public static final File OUTBOX = new File(System.getProperty("dealserver.outbox", "target/outbox"));

	private final JSONObject data;

	DealServer(JSONObject data) {
		this.data = data;
	}

	/** Starts the server unless something already answers on port 80. */
	public static synchronized void ensureRunning() throws IOException, JSONException {
		try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), 80)) {
			return;
		} catch (IOException notRunning) {
		}
		String json = new String(Files.readAllBytes(new File(HOME, "data.json").toPath()), StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", new DealServer(new JSONObject(json)));
		server.start();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		String name = path.substring(path.lastIndexOf('/') + 1);
		String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
		try {
			if (path.startsWith("/images/")) {
				File image = new File(HOME, "images/" + name);
				if (!image.isFile()) {
					send(exchange, 404, "text/plain", "Nema slike");
				} else {
					send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
				}
			} else if (path.startsWith("/Mobile/BookCoupon/")) {
				bookCoupon(exchange, Integer.parseInt(name), q);
			} else if (name.equals("GetDailyDeal")) {
				sendOffer(exchange, data.getJSONObject("DailyDeals").optInt(q.get("locationid"), -1), host);
			} else if (name.equals("GetDeal")) {
				sendOffer(exchange, Integer.parseInt(q.get("dealId")), host);
			} else if (name.equals("ListDeals")) {
				JSONArray groups = data.getJSONArray("Groups"), out = new JSONArray();
				for (int i = 0; i < groups.length(); i++) {
					JSONObject group = groups.getJSONObject(i);
					JSONArray offers = new JSONArray();
					for (int j = 0; j < group.getJSONArray("Deals").length(); j++)
						offers.put(offerJson(group.getJSONArray("Deals").getJSONObject(j), host));
					out.put(new JSONObject().put("IdDeal", group.getInt("IdDeal"))
							.put("MarketingDealName", group.getString("MarketingDealName")).put("Deals", offers));
				}
				sendJson(exchange, out.toString());
			} else if (name.equals("GetAccount")) {
				JSONObject account = find("Accounts", "Email", q.get("email"));
				boolean ok = account != null && account.has("Password") && account.getString("Password").equals(q.get("password"));
				sendJson(exchange, ok ? accountJson(account) : "null");
			} else if (name.equals("GetAccountWithFacebook")) {
				JSONObject account = find("Accounts", "FacebookId", q.get("facebookId"));
				if (account == null) {
					account = new JSONObject().put("AccountId", nextId("Accounts", "AccountId"))
							.put("FirstName", q.get("firstName")).put("LastName", q.get("lastName"))
							.put("Email", q.get("email")).put("FacebookId", q.get("facebookId"));
					data.getJSONArray("Accounts").put(account);
				}
				sendJson(exchange, accountJson(account));
			} else if (name.equals("ListCoupons")) {
				JSONObject account = signedIn(q);
				JSONArray coupons = data.getJSONArray("Coupons"), out = new JSONArray();
				for (int i = 0; account != null && i < coupons.length(); i++) {
					if (coupons.getJSONObject(i).getInt("AccountId") == account.getInt("AccountId"))
						out.put(couponJson(coupons.getJSONObject(i), host));
				}
				sendJson(exchange, out.toString());
			} else if (name.equals("SendCouponToMail")) {
				sendJson(exchange, Integer.toString(mailCoupon(q.get("couponId"), q.get("mailAddress"), host)));
			} else {
				send(exchange, 404, "text/plain", "Nepoznat zahtjev");
			}
		} catch (RuntimeException | JSONException e) {
			send(exchange, 400, "text/plain", "Neispravan zahtjev: " + e);
		}
	}

	private void sendOffer(HttpExchange exchange, int dealId, String host) throws IOException, JSONException {
		JSONObject offer = findOffer(dealId);
		if (offer == null)
			send(exchange, 404, "text/plain", "Nema ponude " + dealId);
		else
			sendJson(exchange, offerJson(offer, host).toString());
	}

	/** The offer as the app reads it: discount, coupons sold and time left are computed. */
	private JSONObject offerJson(JSONObject offer, String host) throws JSONException {
		JSONObject out = new JSONObject(offer.toString());
		int full = offer.getInt("FullPrice");
		out.put("Discount", (full - offer.getInt("Price")) * 100 / full);
		int sold = offer.getInt("SoldElsewhere");
		JSONArray coupons = data.getJSONArray("Coupons");
		for (int i = 0; i < coupons.length(); i++)
			if (coupons.getJSONObject(i).getInt("DealId") == offer.getInt("DealId"))
				sold++;
		out.put("CouponsSold", sold);
		long left = parseDate(offer.getString("Ends")).getTime() - System.currentTimeMillis();
		long hours = left / 3600000;
		out.put("TimeLeft", left <= 0 ? "Ponuda je istekla" : hours / 24 + " d " + hours % 24 + " h");
		out.put("MediaFilePath", host + "/images/" + offer.getString("Image"));
		return out;
	}

	private JSONObject couponJson(JSONObject coupon, String host) throws JSONException {
		JSONObject offer = offerJson(findOffer(coupon.getInt("DealId")), host);
		JSONObject out = new JSONObject(coupon.toString());
		for (String key : new String[] { "Discount", "ContentText", "ItemDescription", "ItemTitle", "MediaFilePath",
				"Title", "FullPrice", "Price" })
			out.put(key, offer.get(key));
		return out.put("CompanyName", offer.getString("Provider")).put("Email", offer.getString("ProviderEmail"))
				.put("CompanyInfo", offer.getString("ProviderDescription"))
				.put("ServiceLocation", offer.getString("Address") + ", " + offer.getString("City"));
	}

	/** 0: written to the outbox; 1: no such coupon; 3: the mail could not be written. */
	private int mailCoupon(String couponId, String address, String host) throws JSONException {
		JSONObject coupon = find("Coupons", "CouponId", couponId);
		if (coupon == null)
			return 1;
		JSONObject c = couponJson(coupon, host);
		OUTBOX.mkdirs();
		File mail = new File(OUTBOX, "coupon-" + couponId + "-" + System.nanoTime() + ".txt");
		try (FileWriter out = new FileWriter(mail, StandardCharsets.UTF_8)) {
			out.write("To: " + address + "\nSubject: Kupon " + c.getString("CouponCode") + "\n\n" + c.getString("Title")
					+ "\nKod: " + c.getString("CouponCode") + "\nVrijedi od " + c.getString("CouponValidFromString")
					+ " do " + c.getString("CouponValidBeforeString") + "\n" + c.getString("ServiceLocation") + "\n");
		} catch (IOException e) {
			return 3;
		}
		return 0;
	}

	private void bookCoupon(HttpExchange exchange, int dealId, Map<String, String> q) throws IOException, JSONException {
		JSONObject account = find("Accounts", "AccountId", q.get("accountId"));
		JSONObject offer = findOffer(dealId);
		boolean ok = account != null && offer != null && account.getString("Email").equals(q.get("email"))
				&& (account.has("Password") ? account.getString("Password").equals(q.get("password")) : !q.containsKey("password"));
		if (!ok) {
			send(exchange, 403, "text/html", "<html><body><h1>Kupnja nije moguća</h1></body></html>");
			return;
		}
		int id = nextId("Coupons", "CouponId");
		String code = "K" + dealId + "-" + id;
		data.getJSONArray("Coupons").put(new JSONObject().put("CouponId", id).put("AccountId", account.getInt("AccountId"))
				.put("DealId", dealId).put("CouponCode", code).put("UsedCode", 0)
				.put("CouponValidFromString", new SimpleDateFormat("dd.MM.yyyy").format(new Date()))
				.put("CouponValidBeforeString", offer.getString("ValidUntil")));
		send(exchange, 200, "text/html", "<html><body><h1>Kupon je kupljen</h1><p>" + offer.getString("Title")
				+ "</p><p>Kod: " + code + "</p></body></html>");
	}

	/** The account that the e-mail with its password, or with its Facebook id, signs in. */
	private JSONObject signedIn(Map<String, String> q) throws JSONException {
		JSONObject account = find("Accounts", "Email", q.get("email"));
		if (account == null)
			return null;
		if (q.containsKey("facebookId"))
			return q.get("facebookId").equals(account.optString("FacebookId", null)) ? account : null;
		return account.has("Password") && account.getString("Password").equals(q.get("password")) ? account : null;
	}

	private static String accountJson(JSONObject account) throws JSONException {
		return new JSONObject().put("FirstName", account.getString("FirstName")).put("LastName", account.getString("LastName"))
				.put("AccountId", account.getInt("AccountId")).put("Email", account.getString("Email")).toString();
	}

	private JSONObject findOffer(int dealId) throws JSONException {
		JSONArray groups = data.getJSONArray("Groups");
		for (int i = 0; i < groups.length(); i++) {
			JSONArray offers = groups.getJSONObject(i).getJSONArray("Deals");
			for (int j = 0; j < offers.length(); j++)
				if (offers.getJSONObject(j).getInt("DealId") == dealId)
					return offers.getJSONObject(j);
		}
		return null;
	}

	private JSONObject find(String table, String key, String value) throws JSONException {
		JSONArray rows = data.getJSONArray(table);
		for (int i = 0; value != null && i < rows.length(); i++)
			if (value.equals(rows.getJSONObject(i).optString(key, null)))
				return rows.getJSONObject(i);
		return null;
	}

	private int nextId(String table, String key) throws JSONException {
		JSONArray rows = data.getJSONArray(table);
		int max = 0;
		for (int i = 0; i < rows.length(); i++)
			max = Math.max(max, rows.getJSONObject(i).getInt(key));
		return max + 1;
	}

	private static Date parseDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date);
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	private static void sendJson(HttpExchange exchange, String body) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", body);
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

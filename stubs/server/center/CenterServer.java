// Stand-in for the taxi center's server (a small working replacement; see the class comment).
package center;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/*
 * Stand-in for the taxi center's HTTP server: everything ServerUtil, UpdateActivity and MainActivity
 * fetch from http://203.0.113.10:82/... (CenterService ops, TZAPI.Center, the ad image, the update
 * package), and the Baidu web geocoder / coordinate converter at api.map.baidu.com. The app reaches
 * it through http.proxyHost/http.proxyPort, so each request line holds the absolute URI. It keeps
 * its state in memory, loaded from /stubdata/center.txt, and answers in the text form ServerUtil
 * parses; short answers ({"<op>Result":null}) or HTTP 400 are its refusals.
 *
 * Push notices (paho, to the broker given to start): topic "AL/U/" + UserID, payload = Base64 of
 * the UTF-8 text
 *     id|flag|istwo|title|message
 * id = the order's BusinessID, flag "1" = a receipt is asked for, istwo "0".
 * Receipts come back on topic "AL/A2" as "UserID|id|已收到" (plain or Base64); receipts() lists them.
 */
public class CenterServer {
	private static final String HOST = "http://203.0.113.10:82";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Set<String> OPS = Set.of("Center", "SMSApi", "CheckSMSApi", "Register", "Pwd", "Update",
			"Active", "Mail", "VehicleInfo", "FastVehicle", "Talk", "TalkTrue", "BussList", "BussAssess", "City",
			"Pay", "ConsumeList", "ReservationVehicle", "CancelBuss");
	// ops whose caller only tells HTTP 200 from the rest: their refusal is a 400
	private static final Set<String> BOOL_OPS = Set.of("Register", "Update", "Talk", "TalkTrue", "BussAssess");

	private final Map<String, String> conf = new HashMap<>();
	private final List<Map<String, String>> cities = new ArrayList<>(), ccities = new ArrayList<>(),
			places = new ArrayList<>(), taxis = new ArrayList<>(), users = new ArrayList<>(),
			records = new ArrayList<>(), orders = new ArrayList<>(), losts = new ArrayList<>(),
			sheets = new ArrayList<>();
	private final Map<String, String[]> codes = new HashMap<>(); // SMS identifier -> phone, code
	private final Map<String, String> sms = new HashMap<>();     // phone -> last code sent
	private final Set<String> verified = new HashSet<>();        // phones whose code was checked
	private final Map<String, String[]> pays = new HashMap<>();  // order no -> user id, amount
	private final Map<String, byte[]> voices = new HashMap<>();
	private final List<String> log = Collections.synchronizedList(new ArrayList<>());
	private final List<String> receipts = Collections.synchronizedList(new ArrayList<>());
	private final Random random = new Random();
	private HttpServer http;
	private String broker;
	private MqttClient mqtt;
	private BiConsumer<String, String> smsListener;
	private int seq = 1;

	public static CenterServer start(int port, String mqttBroker) {
		try {
			CenterServer s = new CenterServer();
			s.load();
			s.broker = mqttBroker;
			s.connect();
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.http.createContext("/", s::exchange);
			s.http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "center-stand-in");
				t.setDaemon(true);
				return t;
			}));
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		http.stop(0);
		try {
			if (mqtt != null) {
				if (mqtt.isConnected()) mqtt.disconnect();
				mqtt.close();
			}
		} catch (Exception e) {
			// the broker may be gone already
		}
	}

	public void setSmsListener(BiConsumer<String, String> l) { smsListener = l; }

	public synchronized String lastSms(String phone) { return sms.get(phone); }

	/** The stand-in's own check of the mail link: a bound, unverified address becomes verified (state 2). */
	public synchronized void verifyMail(String mail) {
		Map<String, String> u = find(users, "Mail", mail);
		if (u != null && "1".equals(u.get("MailState"))) u.put("MailState", "2");
	}

	/** The version the stand-in serves (VerState "0" for an app older than it). */
	public synchronized void setVersion(String v) { conf.put("Version", v); }

	public List<String> receipts() { return new ArrayList<>(receipts); }

	public List<String> log() { return new ArrayList<>(log); }

	/** A test tells it that the top-up orderNo (in the "Pay" log line) of userId was paid. */
	public synchronized void paid(String userId, String orderNo) {
		String[] p = pays.get(orderNo);
		Map<String, String> u = find(users, "UserID", userId);
		if (p == null || u == null || !p[0].equals(userId)) return;
		pays.remove(orderNo);
		u.put("FreeMoney", "" + (num(u.get("FreeMoney")) + num(p[1])));
		records.add(m("UserID", userId, "IEAccount", u.get("Phone"), "IEDate", now(), "IEMode", "支付宝充值", "IEMoney", p[1]));
		log.add("Paid " + userId + " " + orderNo + " " + p[1]);
	}

	// ---------------------------------------------------------------- data

	private void load() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				CenterServer.class.getResourceAsStream("/stubdata/center.txt"), UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] p = line.split("\\|", -1);
			Map<String, String> r = new LinkedHashMap<>();
			for (int i = 1; i < p.length; i++) {
				String k = p[i].substring(0, p[i].indexOf('=')), v = p[i].substring(k.length() + 1);
				r.put(k, v.startsWith("@") ? time(System.currentTimeMillis() + Long.parseLong(v.substring(1)) * 60000) : v);
			}
			switch (p[0]) {
				case "center": conf.putAll(r); break;
				case "city": cities.add(r); break;
				case "ccity": ccities.add(r); break;
				case "place": places.add(r); break;
				case "taxi": taxis.add(r); break;
				case "user": users.add(r); break;
				case "record": records.add(r); break;
				case "order": {
					Map<String, String> pl = find(places, "Name", r.get("From"));
					Map<String, String> o = order(r.get("UserID"), r.get("CallType"), r.get("CallTime"), d(pl.get("Lat")),
							d(pl.get("Lon")), r.get("From"), r.get("To"), r.get("Price"), null);
					ride(o, find(taxis, "Suid", r.get("Suid")));
					o.put("BusinessType", r.get("BusinessType"));
					o.put("DriverAssess", r.get("DriverAssess"));
					o.put("DriverRemark", r.get("DriverRemark"));
					orders.add(o);
					break;
				}
				default: throw new IOException("center.txt: " + line);
			}
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void exchange(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
		String path = uri.getRawPath(), type = "text/plain; charset=utf-8";
		Object out;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			synchronized (this) {
				if (host != null && host.contains("baidu.com")) out = baidu(path, query(uri.getRawQuery()));
				else if (path.startsWith("/TZAPI.Center/api/v2/"))
					out = api(path.substring(21), query(uri.getRawQuery()), new String(body, UTF_8));
				else if (path.startsWith("/icall/ad/")) { out = image(); type = "image/png"; }
				else if (path.equals("/icall/documents/icall.apk")) { out = apk(); type = "application/vnd.android.package-archive"; }
				else if (path.startsWith("/TZAPI.Center/voice/")) { out = voices.get(path.replaceAll(".*/|\\..*", "")); type = "audio/mp4"; }
				else out = center(path);
			}
		} catch (RuntimeException e) {
			log.add("Error " + path + " " + e);
			out = null;
		}
		byte[] b = out instanceof byte[] ? (byte[]) out : out == null ? new byte[0] : out.toString().getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(out == null ? 400 : 200, b.length == 0 ? -1 : b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	/** Base64 as ServerUtil.getBASE64 sends it ('/' as '@', URL escapes); text that is no Base64 stays as it is. */
	private static String dec(String s) {
		try {
			return new String(Base64.getDecoder().decode(URLDecoder.decode(s, UTF_8).replace('@', '/')), UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static Map<String, String> query(String q) {
		Map<String, String> r = new HashMap<>();
		if (q != null) for (String kv : q.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) r.put(kv.substring(0, e), dec(kv.substring(e + 1)));
		}
		return r;
	}

	/** The flat JSON object of the POSTs; every value Base64 but ACCEPTCONTENT (hex bytes). */
	private static Map<String, String> json(String body) {
		Map<String, String> r = new HashMap<>();
		Matcher mt = Pattern.compile("\"(\\w+)\":\"([^\"]*)\"").matcher(body);
		while (mt.find()) r.put(mt.group(1), "ACCEPTCONTENT".equals(mt.group(1)) ? mt.group(2) : dec(mt.group(2)));
		return r;
	}

	// ---------------------------------------------------------------- answers

	/** A value as the app's parsers can take it: they split on ',' and drop '"', '{' and '}'. */
	private static String val(String s) {
		return s == null ? "" : s.replace(',', '，').replace('"', '\'').replace('{', '（').replace('}', '）');
	}

	private static String obj(Map<String, String> m) {
		StringBuilder b = new StringBuilder("{");
		for (Map.Entry<String, String> e : m.entrySet())
			b.append(b.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"").append(val(e.getValue())).append('"');
		return b.append('}').toString();
	}

	private static String arr(List<Map<String, String>> l) {
		List<String> s = new ArrayList<>();
		for (Map<String, String> m : l) s.add(obj(m));
		return "[" + String.join(",", s) + "]";
	}

	private static String one(String op, Map<String, String> m) { return "{\"" + op + "Result\":" + obj(m) + "}"; }

	private static String list(String op, List<Map<String, String>> l) { return "{\"" + op + "Result\":" + arr(l) + "}"; }

	private static String nul(String op) { return BOOL_OPS.contains(op) ? null : "{\"" + op + "Result\":null}"; }

	private static Map<String, String> m(String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
		return r;
	}

	// ---------------------------------------------------------------- CenterService ops

	private String center(String path) {
		String[] seg = path.split("/", -1);
		int i = 0;
		while (i < seg.length && !OPS.contains(seg[i])) i++;
		if (i == seg.length) return null;
		String op = seg[i];
		int mt = op.equals("Center") ? -1 : op.equals("Register") ? 2 : 1; // ServerConfig.MOBILETYPE, sent raw
		List<String> a = new ArrayList<>();
		for (int j = i + 1; j < seg.length; j++) if (j - i - 1 != mt) a.add(dec(seg[j]));
		List<String> shown = new ArrayList<>(a);
		if (Set.of("Center", "Register", "Pwd").contains(op)) shown.set(1, "***");
		log.add(op + " " + String.join(" ", shown));
		return op(op, a.toArray(new String[0]));
	}

	private String op(String op, String[] a) {
		switch (op) {
			case "Center": return login(a);
			case "SMSApi": {
				boolean known = find(users, "Phone", a[0]) != null;
				if ("1".equals(a[1]) && known || "2".equals(a[1]) && !known)
					return one(op, m("Identifier", "-1", "Type", "2", "VerCode", "0000"));
				String id = "" + seq++, code = String.format("%06d", random.nextInt(1000000));
				codes.put(id, new String[]{a[0], code});
				sms.put(a[0], code);
				if (smsListener != null) smsListener.accept(a[0], code);
				return one(op, m("Identifier", id, "Type", "0", "VerCode", "-1")); // Type 0: the server checks the code
			}
			case "CheckSMSApi": {
				String[] c = codes.get(a[1]);
				boolean ok = c != null && c[0].equals(a[0]) && c[1].equals(a[2]);
				if (ok) {
					codes.remove(a[1]);
					verified.add(a[0]);
				}
				return one(op, m("Type", ok ? "1" : "2"));
			}
			case "Register": {
				if (find(users, "Phone", a[0]) != null || !verified.remove(a[0])) return null;
				String id = "" + (users.stream().mapToInt(u -> num(u.get("UserID"))).max().orElse(10000) + 1);
				users.add(m("UserID", id, "Phone", a[0], "Pwd", a[1], "Name", a[4], "Sex", a[5], "UserCity",
						city(d(a[2]), d(a[3])).get("City"), "Mail", "", "MailState", "0", "FreeMoney", conf.get("NewCredit"), "UserState", "1"));
				records.add(m("UserID", id, "IEAccount", a[0], "IEDate", now(), "IEMode", "注册赠送", "IEMoney", conf.get("NewCredit")));
				return one(op, m("UserID", id));
			}
			case "Pwd": {
				Map<String, String> u = find(users, "Phone", a[0]);
				if (u == null || a[1].isEmpty()) return nul(op);
				u.put("Pwd", a[1]);
				return one(op, m("VerCode", "1"));
			}
		}
		Map<String, String> u = find(users, "UserID", a[0]);
		if (u == null) return nul(op);
		String uid = a[0];
		switch (op) {
			case "Update":
				if (!a[1].equals(u.get("Phone")) && (find(users, "Phone", a[1]) != null || !verified.remove(a[1]))) return null;
				u.put("Phone", a[1]);
				u.put("Name", a[2]);
				u.put("Sex", a[3]);
				return one(op, m("VerCode", "1"));
			case "Active":
				return one(op, m("VerCode", u.get("MailState")));
			case "Mail": {
				Map<String, String> h = a[1].isEmpty() ? null : find(users, "Mail", a[1]);
				String r = "0";
				if ("1".equals(a[2]) && !a[1].isEmpty() && (h == null || h == u)) {
					u.put("Mail", a[1]);
					u.put("MailState", "1");
					r = "1";
				} else if ("2".equals(a[2]) && h == u && "1".equals(u.get("MailState"))) r = "1";
				else if ("3".equals(a[2]) && !u.get("Mail").isEmpty()) {
					u.put("Mail", "");
					u.put("MailState", "0");
					r = "1";
				}
				return one(op, m("VerCode", r));
			}
			case "VehicleInfo": {
				double la = d(a[1]), lo = d(a[2]);
				List<Map<String, String>> l = new ArrayList<>();
				for (Map<String, String> t : near(la, lo))
					if (l.size() < 10) l.add(m("Suid", t.get("Suid"), "Vname", t.get("Vname"), "Phone", t.get("Phone"),
							"Star", t.get("Star"), "Model", t.get("Model"), "Distance", "" + dist(t, la, lo),
							"DriverName", t.get("DriverName"), "DriverPic", t.get("DriverPic"), "Company", t.get("Company"),
							"Lat", t.get("Lat"), "Lon", t.get("Lon")));
				return list(op, l);
			}
			case "FastVehicle": {
				int tip = num(a[5]);
				Map<String, String> o = order(uid, "0", now(), d(a[1]), d(a[2]), a[3], a[4], a[5], a[6]);
				boolean ok = tip <= num(u.get("FreeMoney")) && take(o);
				if (ok) {
					orders.add(o);
					if (tip > 0) charge(u, tip, "叫车小费");
				}
				Map<String, String> r = m("State", ok ? "1" : "0");
				for (String k : new String[]{"Suid", "Vname", "Phone", "BussNo", "Model", "DriverName", "Company",
						"DriverID", "Opid", "Trano", "OutTime", "FromLon", "FromLat"})
					r.put(k, !ok ? "" : k.equals("BussNo") ? o.get("BusinessID") : k.equals("Model") ? o.get("Modle")
							: k.equals("OutTime") ? o.get("CallTime") : o.get(k));
				return one(op, r);
			}
			case "Talk":
			case "TalkTrue":
				return one(op, m("State", "1")); // recorded in the log
			case "BussList": {
				List<Map<String, String>> l = new ArrayList<>();
				for (int i = orders.size() - 1; i >= 0; i--) {
					Map<String, String> o = orders.get(i);
					if (uid.equals(o.get("UserID")) && ("0".equals(a[1]) || o.get("CallType").equals(a[1]))) {
						advance(o);
						l.add(o);
					}
				}
				return list(op, l);
			}
			case "BussAssess": {
				Map<String, String> o = mine(uid, a[1]);
				if (o == null) return null;
				advance(o);
				boolean done = "1".equals(o.get("CallType")) ? "5".equals(o.get("BusinessType"))
						: "1".equals(o.get("BusinessType")) && !onTrip(o);
				if (!done || !"-1".equals(o.get("UserAssess"))) return null;
				o.put("UserRemark", a[2]);
				o.put("UserAssess", a[3]);
				return one(op, m("State", "1"));
			}
			case "City": {
				List<Map<String, String>> l = new ArrayList<>();
				for (Map<String, String> c : cities)
					if (!"3".equals(c.get("CoreState"))) l.add(m("City", c.get("City"), "CityCode", c.get("CityCode")));
				return list(op, l);
			}
			case "Pay": {
				int fee = num(a[2]);
				if (fee <= 0) return nul(op);
				String no = "P" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + seq++;
				pays.put(no, new String[]{uid, "" + fee});
				log.add("Pay order " + no + " " + uid + " " + fee);
				// the order string the secure-pay service takes; its quotes travel JSON-escaped (\"),
				// which PayActivity turns back into quotes
				String order = "partner=\"PARTNER_ID\"&seller=\"SELLER_ID\"&out_trade_no=\"" + no
						+ "\"&subject=\"账户充值\"&body=\"" + a[1] + "充值" + fee + "魔豆\"&total_fee=\"" + fee
						+ "\"&notify_url=\"" + HOST + "/icall/notify\"";
				return "{\"PayResult\":{\"VerCode\":\"" + order.replace("\"", "\\\"") + "\"}}";
			}
			case "ConsumeList": {
				List<Map<String, String>> l = new ArrayList<>();
				for (int i = records.size() - 1; i >= 0; i--) {
					Map<String, String> r = records.get(i);
					if (uid.equals(r.get("UserID")))
						l.add(m("IEAccount", r.get("IEAccount"), "IEDate", r.get("IEDate"), "IEMode", r.get("IEMode"), "IEMoney", r.get("IEMoney")));
				}
				return list(op, l);
			}
			case "ReservationVehicle": {
				double la = d(a[1]), lo = d(a[2]);
				ms(a[5]); // a time the center can read, or a refusal
				int n = open(uid);
				String state = "0";
				if (!"1".equals(city(la, lo).get("Timing"))) state = "2";
				else if (n >= num(conf.get("BookLimit"))) state = "1";
				else {
					Map<String, String> o = order(uid, "1", a[5], la, lo, a[3], a[4], a[7], a[6]);
					orders.add(o);
					take(o);
					n++;
				}
				return one(op, m("ReservationNumber", "" + n, "State", state));
			}
			case "CancelBuss": {
				Map<String, String> o = mine(uid, a[1]);
				if (o == null) return nul(op);
				advance(o);
				boolean can = "0".equals(a[2]) ? "0".equals(o.get("CallType")) && onTrip(o)
						: "1".equals(o.get("CallType")) && ("0".equals(o.get("BusinessType")) || "1".equals(o.get("BusinessType")));
				if (!can) return nul(op);
				o.put("BusinessType", "2"); // a one-tap call's taxi is free again
				return one(op, m("ReservationNumber", "" + open(uid)));
			}
		}
		return null;
	}

	private String login(String[] a) {
		Map<String, String> u = find(users, "Phone", a[0]);
		if (u == null || !u.get("Pwd").equals(a[1])) return nul("Center");
		Map<String, String> c = city(d(a[3]), d(a[4]));
		int[] as = new int[3]; // drivers' ratings of the user: bad, good, no-show
		for (Map<String, String> o : orders) {
			int k = num(o.get("DriverAssess"));
			if (u.get("UserID").equals(o.get("UserID")) && k >= 0 && k <= 2) as[k]++;
		}
		String code = c.get("CityCode");
		return one("Center", m("City", c.get("City"),
				"Address", "3".equals(c.get("CoreState")) ? "" : HOST + "/iDataCenter/" + code + "/CenterService.svc/icall/v1/",
				"CoreState", c.get("CoreState"), "YaoState", c.get("YaoState"), "OneCallState", c.get("OneCallState"),
				"OneCallTime", c.get("OneCallTime"), "VerState", older(a[5]) ? "0" : "1", "UserState", u.get("UserState"),
				"PayState", c.get("PayState"), "Timing", c.get("Timing"), "UnFreeMoney", "0", "FreeMoney", u.get("FreeMoney"),
				"AccontID", "A" + u.get("UserID"), "Name", u.get("Name"), "Sex", u.get("Sex"), "UserCity", u.get("UserCity"),
				"Phone", u.get("Phone"), "Mail", u.get("Mail"), "UserID", u.get("UserID"), "MailState", u.get("MailState"),
				"GoodAssess", "" + as[1], "BadAssess", "" + as[0], "Failure", "" + as[2],
				"ReservationNumber", "" + open(u.get("UserID")), "CityCode", code, "AdName", c.get("AdName"),
				"AdAddress", c.get("AdName").isEmpty() ? "" : HOST + "/icall/ad/" + code + ".png", "ReportPhone", c.get("ReportPhone")));
	}

	private boolean older(String v) {
		String[] x = v.split("\\."), y = conf.get("Version").split("\\.");
		try {
			for (int i = 0; i < Math.max(x.length, y.length); i++) {
				int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
				if (p != q) return p < q;
			}
		} catch (NumberFormatException e) {
			// no version the center can read
		}
		return false;
	}

	// ---------------------------------------------------------------- orders and taxis

	/** A new order, waiting (BusinessType 0); "Modle" is spelt as getBussList reads it; FromLat/FromLon: the pickup until a taxi
	 * takes it (a failed booking is rebooked from there). */
	private Map<String, String> order(String uid, String callType, String time, double la, double lo,
			String from, String to, String price, String city) {
		return m("BusinessID", "" + (1000 + seq++), "UserID", uid, "DriverID", "", "Suid", "", "Vname", "", "Phone", "",
				"Modle", "", "DriverName", "", "Company", "", "FromAddress", from, "ToAddress", to, "CallTime", time,
				"CallType", callType, "Price", price, "City", city == null || city.isEmpty() ? city(la, lo).get("City") : city,
				"DriverRemark", "", "DriverAssess", "-1", "UserRemark", "", "UserAssess", "-1", "BusinessType", "0",
				"Lon", fmt(lo), "Lat", fmt(la), "BusinessPrice", "0", "FromLat", fmt(la), "FromLon", fmt(lo), "CarType", "出租车",
				"Opid", "", "Trano", "");
	}

	private void ride(Map<String, String> o, Map<String, String> t) {
		for (String k : new String[]{"DriverID", "Suid", "Vname", "Phone", "DriverName", "Company"}) o.put(k, t.get(k));
		o.put("Modle", t.get("Model"));
		o.put("FromLat", t.get("Lat"));
		o.put("FromLon", t.get("Lon"));
		o.put("Opid", "OP" + o.get("BusinessID"));
		o.put("Trano", "TR" + o.get("BusinessID"));
		o.put("BusinessType", "1");
	}

	/** The nearest free taxi within reach takes the order; the user gets the push notice. */
	private boolean take(Map<String, String> o) {
		List<Map<String, String>> l = near(d(o.get("Lat")), d(o.get("Lon")));
		if (l.isEmpty()) return false;
		ride(o, l.get(0));
		log.add("Taken " + o.get("BusinessID") + " " + o.get("Suid"));
		boolean book = "1".equals(o.get("CallType"));
		push(o.get("UserID"), o.get("BusinessID"), book ? "预约成功" : "招车成功",
				o.get("Vname") + "（" + o.get("DriverName") + " " + o.get("Phone") + "）"
						+ (book ? "已接受您" + o.get("CallTime") + "的预约" : "正在赶来接您"));
		return true;
	}

	/** Time moves orders on: a booking past its time ends done (5) with a taxi, failed (4) without. */
	private void advance(Map<String, String> o) {
		String ty = o.get("BusinessType");
		boolean past = ms(o.get("CallTime")) < System.currentTimeMillis();
		if ("1".equals(o.get("CallType"))) {
			if ("0".equals(ty) && past) o.put("BusinessType", "4");
			else if ("0".equals(ty)) take(o);
			else if ("1".equals(ty) && past) {
				o.put("BusinessType", "5");
				o.put("BusinessPrice", city(d(o.get("Lat")), d(o.get("Lon"))).get("Fare"));
			}
		} else if ("1".equals(ty) && !onTrip(o) && "0".equals(o.get("BusinessPrice")))
			o.put("BusinessPrice", city(d(o.get("Lat")), d(o.get("Lon"))).get("Fare"));
	}

	/** A one-tap call keeps its taxi busy for the Trip minutes after the call. */
	private boolean onTrip(Map<String, String> o) {
		return "0".equals(o.get("CallType")) && "1".equals(o.get("BusinessType"))
				&& ms(o.get("CallTime")) + num(conf.get("Trip")) * 60000L > System.currentTimeMillis();
	}

	private int open(String uid) {
		int n = 0;
		for (Map<String, String> o : orders)
			if (uid.equals(o.get("UserID")) && "1".equals(o.get("CallType"))) {
				advance(o);
				if ("0".equals(o.get("BusinessType")) || "1".equals(o.get("BusinessType"))) n++;
			}
		return n;
	}

	private Map<String, String> mine(String uid, String id) {
		Map<String, String> o = find(orders, "BusinessID", id);
		return o != null && uid.equals(o.get("UserID")) ? o : null;
	}

	/** Free taxis within reach of the point, nearest first. */
	private List<Map<String, String>> near(double la, double lo) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> t : taxis) {
			boolean busy = orders.stream().anyMatch(o -> t.get("Suid").equals(o.get("Suid")) && onTrip(o));
			if (!busy && dist(t, la, lo) <= num(conf.get("Reach"))) l.add(t);
		}
		l.sort(Comparator.comparingInt(t -> dist(t, la, lo)));
		return l;
	}

	private void charge(Map<String, String> u, int amount, String mode) {
		u.put("FreeMoney", "" + (num(u.get("FreeMoney")) - amount));
		records.add(m("UserID", u.get("UserID"), "IEAccount", u.get("Phone"), "IEDate", now(), "IEMode", mode, "IEMoney", "-" + amount));
	}

	private Map<String, String> city(double la, double lo) {
		return Collections.min(cities, Comparator.comparingInt(c -> dist(c, la, lo)));
	}

	/** Metres between a record's Lat/Lon and a point. */
	private static int dist(Map<String, String> r, double la, double lo) {
		double p = Math.toRadians(d(r.get("Lat"))), q = Math.toRadians(la);
		double h = Math.pow(Math.sin((q - p) / 2), 2)
				+ Math.cos(p) * Math.cos(q) * Math.pow(Math.sin(Math.toRadians(lo - d(r.get("Lon"))) / 2), 2);
		return (int) (2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	// ---------------------------------------------------------------- push (MQTT)

	private void connect() {
		if (broker == null || mqtt != null && mqtt.isConnected()) return;
		try {
			if (mqtt == null) {
				mqtt = new MqttClient(broker, "center-stand-in", new MemoryPersistence());
				mqtt.setCallback(new MqttCallback() {
					public void connectionLost(Throwable cause) { }

					public void messageArrived(String topic, MqttMessage msg) {
						String s = new String(msg.getPayload(), UTF_8);
						try {
							if (!s.contains("|")) s = new String(Base64.getDecoder().decode(s.trim()), UTF_8);
						} catch (IllegalArgumentException e) {
							// kept as it came
						}
						receipts.add(s);
					}

					public void deliveryComplete(IMqttDeliveryToken token) { }
				});
			}
			MqttConnectOptions opt = new MqttConnectOptions();
			opt.setCleanSession(true);
			mqtt.connect(opt);
			mqtt.subscribe("AL/A2", 1);
		} catch (Exception e) {
			log.add("Push broker " + broker + " not reached: " + e.getMessage());
		}
	}

	private void push(String uid, String id, String title, String message) {
		connect();
		if (mqtt == null || !mqtt.isConnected()) return;
		try {
			String text = id + "|1|0|" + title + "|" + message;
			mqtt.publish("AL/U/" + uid, Base64.getEncoder().encode(text.getBytes(UTF_8)), 1, false);
			log.add("Push " + uid + " " + text);
		} catch (Exception e) {
			log.add("Push " + uid + " failed: " + e.getMessage());
		}
	}

	// ---------------------------------------------------------------- TZAPI.Center

	private String api(String op, Map<String, String> q, String body) {
		Map<String, String> j = body.isEmpty() ? q : json(body);
		log.add(op.replaceAll(".*/", "") + " " + j.entrySet().stream().filter(e -> !e.getKey().equals("ACCEPTCONTENT"))
				.map(e -> e.getKey() + "=" + e.getValue()).sorted().reduce((x, y) -> x + " " + y).orElse(""));
		switch (op) {
			case "User/ComplaintCityList":
				return arr(ccities);
			case "User/FeedBack": // kept in the log
				return find(users, "UserID", q.get("userid")) != null && !q.getOrDefault("remark", "").isEmpty() ? "true" : "false";
			case "Lost/AddLost": {
				if (find(users, "UserID", j.get("Userid")) == null || j.getOrDefault("Goodsname", "").isEmpty()) return "false";
				String sp = j.get("Sprice"), ep = j.get("Eprice");
				losts.add(m("Lostid", "" + seq++, "Userid", j.get("Userid"), "Createdate", now(), "Goodsname", j.get("Goodsname"),
						"Worth", j.get("Worth"), "IsCert", j.get("IsCert"), "IsCash", j.get("IsCash"), "IsElec", j.get("IsElec"),
						"IsExpe", j.get("IsExpe"), "Vname", j.get("Vname"), "Price", sp.equals(ep) ? sp : sp + "～" + ep,
						"Money", "0", "Ondate", j.get("Onsutc"), "OnAddress", j.get("OnAddress"), "Offdate", j.get("Offsutc"),
						"OffAddress", j.get("OffAddress"), "Stop1Address", j.get("Stop1Address"), "Stop2Address", j.get("Stop2Address"),
						"Remark", j.get("Remark"), "State", "处理中", "PickAddress", "", "PickPhone", "", "PickRemark", ""));
				return "true";
			}
			case "Lost/LostList": {
				List<Map<String, String>> l = new ArrayList<>();
				for (Map<String, String> r : losts) if (r.get("Userid").equals(q.get("userid"))) l.add(0, r);
				return arr(l);
			}
			case "WorkSheet/AddWorkSheetForMobile": {
				String hex = j.getOrDefault("ACCEPTCONTENT", "");
				if (find(users, "UserID", j.get("USERID")) == null || hex.isEmpty()) return "false";
				String[] h = hex.split(",");
				byte[] rec = new byte[h.length];
				for (int i = 0; i < h.length; i++) rec[i] = (byte) Integer.parseInt(h[i], 16);
				String id = "" + seq++;
				voices.put(id, rec);
				log.add("AddWorkSheetForMobile recording " + id + " " + rec.length + " bytes");
				sheets.add(m("SHEETID", id, "USERID", j.get("USERID"), "SHEETTYPE", j.get("SHEETTYPE"), "ACCEPTTIME", now(),
						"ACCEPTCONTENT", "", "SHEETFROM", "手机客户端", "CARCODE", j.get("CARCODE"), "TRAVELTIME", j.get("TRAVELTIME"),
						"AREAID", j.get("AREAID"), "SHEETSTATUS", "1", "PROCESSOPINION", "", "PROCESSER", "", "PROCESSDATE", "",
						"ATTACHMENT", HOST + "/TZAPI.Center/voice/" + id + ".mp4"));
				return "true";
			}
			case "WorkSheet/WorkSheetListForMobile": {
				List<Map<String, String>> l = new ArrayList<>();
				for (Map<String, String> s : sheets) {
					String day = s.get("ACCEPTTIME").substring(0, 10);
					if (s.get("USERID").equals(q.get("userid")) && day.compareTo(q.get("sdate")) >= 0 && day.compareTo(q.get("edate")) <= 0)
						l.add(0, s);
				}
				return arr(l);
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- Baidu web services, files

	/** The geocoder answers the nearest named place (the key is not checked); the converter answers an error. */
	private String baidu(String path, Map<String, String> q) {
		log.add("Baidu " + path);
		// Every path without /geocoder/ gets this error, so the app never receives converted
		// coordinates as it would from Baidu's converter.
		if (!path.contains("/geocoder/")) return "[{\"error\":1}]";
		String[] at = q.get("location").split(",");
		double la = d(at[0]), lo = d(at[1]);
		Map<String, String> p = Collections.min(places, Comparator.comparingInt(r -> dist(r, la, lo)));
		String city = city(d(p.get("Lat")), d(p.get("Lon"))).get("City") + "市";
		// Baidu's reverse geocoder also sends fields such as business and cityCode; this answer
		// fills only the location, formatted_address and five address components, and always
		// reports status 0.
		return "renderReverse&&renderReverse({\"status\":0,\"result\":{\"location\":{\"lng\":" + fmt(lo) + ",\"lat\":" + fmt(la)
				+ "},\"formatted_address\":\"" + p.get("Province") + city + p.get("District") + p.get("Street") + p.get("Number")
				+ "\",\"addressComponent\":{\"city\":\"" + city + "\",\"district\":\"" + p.get("District") + "\",\"province\":\""
				+ p.get("Province") + "\",\"street\":\"" + p.get("Street") + "\",\"street_number\":\"" + p.get("Number") + "\"}}})";
	}

	/** The ad: a plain placeholder picture. */
	private static byte[] image() {
		BufferedImage img = new BufferedImage(320, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xF5A623));
		g.fillRect(0, 0, 320, 96);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** The update package: a placeholder of 16 KB. */
	private static byte[] apk() {
		byte[] b = new byte[16384];
		byte[] head = "update package placeholder of the center stand-in\n".getBytes(UTF_8);
		System.arraycopy(head, 0, b, 0, head.length);
		return b;
	}

	// ---------------------------------------------------------------- small helpers

	private static Map<String, String> find(List<Map<String, String>> l, String key, String value) {
		for (Map<String, String> r : l) if (r.get(key) != null && r.get(key).equals(value)) return r;
		return null;
	}

	private static double d(String s) { return Double.parseDouble(s); }

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String fmt(double v) { return String.format(Locale.ROOT, "%.5f", v); }

	private static String time(long ms) { return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(TIME); }

	private static String now() { return time(System.currentTimeMillis()); }

	private static long ms(String t) { return LocalDateTime.parse(t, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(); }
}

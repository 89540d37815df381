/*
 * PortalStub: a stand-in for the property portal, which cannot be had here.
 *
 * The app names two hosts: www.house-portal.example (every .action service under /android, the
 * pictures, feedback) and www.property-app.example (/android/version.xml and the update package
 * it names, over HTTPS only). Neither exists here, so this small server answers for both, over
 * HTTP on 127.0.0.1:80 and over HTTPS on 127.0.0.1:443, and tells them apart by the Host header.
 * The JVM's hosts file (stubs/hosts, given to a JVM with -Djdk.net.hosts.file=...) points both
 * names at 127.0.0.1. The HTTPS side shows the stand-in's own self-signed certificate for
 * www.property-app.example, kept with its key in app-host.p12 (password portal-stub); a JVM that
 * is to trust it is given that file as its trust store (-Djavax.net.ssl.trustStore=...).
 *
 * Everything it serves comes from this folder: data.json (reports, news, new-house projects,
 * second-hand sale and rental listings, the update's version) and the files under site/ (the
 * pictures the data names) and update/ (the package). data.json is read again whenever it
 * changes. Lists are paged by currentPage (from 1) in pages of ten; a page past the end is an
 * empty list. An unknown id in a detail request is a 404, which the app's screens show as their
 * retry text.
 *
 * Feedback (GET /android/serveManage/feedbackAction.action?content=&phone=) is kept in memory,
 * served back at GET /stub/feedback (a JSON array; this path is the stand-in's own, not the
 * portal's) and appended as one JSON line to the file named by -Dstub.feedback (default
 * target/stub-feedback.txt).
 *
 * Start: `mvn test` brings it up before the tests and takes it down after (pom.xml, executions
 * portal-stub and portal-stub-ready). Alone, in the foreground (Ctrl-C ends it):
 *        mvn -q test-compile exec:exec@portal-stub -Dstub.async=false
 * or by hand: java -cp <test classpath> PortalStub; java -cp ... PortalStub --await [seconds] waits
 * until something answers on the port.
 * Properties: stub.dir (default stubs), stub.host (127.0.0.1), stub.port (80), stub.tlsPort (443),
 * stub.feedback, stub.quiet (true: no line per request).
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.ToDoubleFunction;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PortalStub {

	static final String PORTAL_HOST = "www.house-portal.example";
	static final String APP_HOST = "www.property-app.example";
	static final int PAGE_SIZE = 10;

	final Path dir;
	final Path site;
	final Path dataFile;
	final Path feedbackFile;
	final boolean quiet;
	final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	final JsonArray feedback = new JsonArray();
	private JsonObject data;
	private long dataStamp = -1;

	PortalStub(Path dir, Path feedbackFile, boolean quiet) {
		this.dir = dir;
		this.site = dir.resolve("site").normalize();
		this.dataFile = dir.resolve("data.json");
		this.feedbackFile = feedbackFile;
		this.quiet = quiet;
	}

	public static void main(String[] args) throws Exception {
		String host = System.getProperty("stub.host", "127.0.0.1");
		int port = Integer.parseInt(System.getProperty("stub.port", "80"));
		if (args.length > 0 && args[0].equals("--await")) {
			int seconds = args.length > 1 ? Integer.parseInt(args[1]) : 30;
			System.exit(await(host, port, seconds) ? 0 : 1);
		}
		Path dir = Paths.get(System.getProperty("stub.dir", "stubs")).toAbsolutePath().normalize();
		Path feedbackFile = Paths.get(System.getProperty("stub.feedback", "target/stub-feedback.txt")).toAbsolutePath();
		PortalStub stub = new PortalStub(dir, feedbackFile, Boolean.getBoolean("stub.quiet"));
		stub.data(); // fails now, not at the first request, if data.json is missing or broken
		int tlsPort = Integer.parseInt(System.getProperty("stub.tlsPort", "443"));
		HttpServer server;
		HttpsServer tls;
		try {
			server = HttpServer.create(new InetSocketAddress(host, port), 50);
			tls = HttpsServer.create(new InetSocketAddress(host, tlsPort), 50);
		} catch (IOException e) {
			System.err.println("[portal-stub] cannot listen on " + host + ":" + port + " and " + tlsPort + ": " + e);
			System.exit(2);
			return;
		}
		tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext(dir.resolve("app-host.p12"))));
		for (HttpServer s : new HttpServer[] { server, tls }) {
			s.setExecutor(Executors.newCachedThreadPool());
			s.createContext("/", stub::handle);
			s.start();
		}
		System.out.println("[portal-stub] serving " + PORTAL_HOST + " and " + APP_HOST + " on " + host + ":" + port
				+ " and " + tlsPort + " (HTTPS) from " + dir + "; feedback to " + feedbackFile);
	}

	/** The HTTPS side's certificate and key. */
	static SSLContext tlsContext(Path keyStore) throws Exception {
		char[] password = "portal-stub".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keyStore)) {
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	/** Waits until something accepts connections on host:port. */
	static boolean await(String host, int port, int seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress(host, port), 500);
				System.out.println("[portal-stub] answering on " + host + ":" + port);
				return true;
			} catch (IOException e) {
				Thread.sleep(200);
			}
		}
		System.err.println("[portal-stub] nothing answers on " + host + ":" + port + " after " + seconds + " s");
		return false;
	}

	// ---------------------------------------------------------------- requests

	/** An answer: status, content type and body. */
	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply text(int status, String text) {
			return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A request the stand-in refuses: answered with this status and message. */
	static final class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;
		final String allow;

		Refused(int status, String message) {
			this(status, message, null);
		}

		Refused(int status, String message, String allow) {
			super(message);
			this.status = status;
			this.allow = allow;
		}
	}

	void handle(HttpExchange ex) throws IOException {
		String host = hostOf(ex);
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		Reply reply;
		String allow = null;
		try {
			Map<String, String> params = params(ex);
			if (host.equals(APP_HOST)) {
				reply = ex instanceof HttpsExchange ? appHost(method, path)
						: Reply.text(403, APP_HOST + " answers over HTTPS only");
			} else if (host.equals(PORTAL_HOST) || host.equals("localhost") || host.equals("127.0.0.1")) {
				reply = portalHost(method, path, params);
			} else {
				reply = Reply.text(404, "unknown host: " + host);
			}
		} catch (Refused e) {
			reply = Reply.text(e.status, e.getMessage());
			allow = e.allow;
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.text(500, e.toString());
		}
		if (!quiet) {
			System.out.println("[portal-stub] " + method + " " + host + ex.getRequestURI() + " -> " + reply.status);
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		if (allow != null) {
			ex.getResponseHeaders().set("Allow", allow);
		}
		if (method.equals("HEAD")) {
			ex.sendResponseHeaders(reply.status, -1);
		} else {
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply.body);
			}
		}
		ex.close();
	}

	static String hostOf(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null) {
			return "";
		}
		host = host.trim().toLowerCase(Locale.ROOT);
		int colon = host.lastIndexOf(':');
		return colon > 0 && host.indexOf(']') < colon ? host.substring(0, colon) : host;
	}

	/** The query's parameters and, for a form POST, the body's; UTF-8, '+' as space. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> params = new LinkedHashMap<>();
		addForm(params, ex.getRequestURI().getRawQuery());
		if (ex.getRequestMethod().equals("POST")) {
			try (InputStream in = ex.getRequestBody()) {
				addForm(params, new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	static void addForm(Map<String, String> params, String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				throw new Refused(400, "bad encoding in " + pair);
			}
		}
	}

	static void require(String method, String wanted) {
		if (!method.equals(wanted) && !(method.equals("HEAD") && wanted.equals("GET"))) {
			throw new Refused(405, "method " + method + " not allowed, use " + wanted, wanted);
		}
	}

	// ---------------------------------------------------------------- www.property-app.example

	Reply appHost(String method, String path) throws IOException {
		JsonObject update = data().getAsJsonObject("update");
		if (path.equals("/android/version.xml")) {
			require(method, "GET");
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<info>\n"
					+ "\t<version>" + xmlText(str(update, "version")) + "</version>\n"
					+ "\t<name>" + xmlText(str(update, "name")) + "</name>\n"
					+ "\t<url>" + xmlText(str(update, "url")) + "</url>\n</info>\n";
			return new Reply(200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
		}
		if (path.equals(URI.create(str(update, "url")).getPath())) {
			require(method, "GET");
			return file(dir.resolve(str(update, "file")));
		}
		return Reply.text(404, "not found: " + path);
	}

	static String xmlText(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---------------------------------------------------------------- www.house-portal.example

	Reply portalHost(String method, String path, Map<String, String> p) throws IOException {
		switch (path) {
		case "/android/informationManage/quotationAction.action":
			require(method, "GET");
			return quotations(p);
		case "/android/informationManage/informationListAction.action":
			require(method, "POST");
			return newsList(p);
		case "/android/informationManage/informationDetailAction.action":
			require(method, "GET");
			return newsDetail(p);
		case "/android/propertyManage/propertyListAction.action":
			require(method, "GET");
			return properties(p);
		case "/android/propertyManage/propertySearchAction.action":
			require(method, "POST");
			return properties(p);
		case "/android/propertyManage/propertyDetailAction.action":
			require(method, "GET");
			return propertyDetail(p);
		case "/android/secondHandHouseManage/secondHouseSearchAction.action":
			require(method, "POST");
			return sellList(p);
		case "/android/secondHandHouseManage/rentalHouseSearchAction.action":
			require(method, "POST");
			return rentalList(p);
		case "/android/secondHandHouseManage/secondHouseDetailAction.action":
			require(method, "GET");
			return sellDetail(p);
		case "/android/secondHandHouseManage/rentalHouseDetailAction.action":
			require(method, "GET");
			return rentalDetail(p);
		case "/android/serveManage/feedbackAction.action":
			require(method, "GET");
			return recordFeedback(p);
		case "/stub/feedback":
			require(method, "GET");
			synchronized (feedback) {
				return json(feedback);
			}
		default:
			if (path.endsWith(".action")) {
				return Reply.text(404, "no such service: " + path);
			}
			require(method, "GET");
			Path target = site.resolve(path.substring(1)).normalize();
			if (!target.startsWith(site)) {
				return Reply.text(404, "not found: " + path);
			}
			return file(target);
		}
	}

	/** type= picks the report type (all types without it); newest first; paged only if asked. */
	Reply quotations(Map<String, String> p) {
		List<JsonObject> rows = rows("reports");
		if (p.containsKey("type")) {
			int type = intParam(p, "type");
			rows.removeIf(r -> num(r, "type") != type);
		}
		rows.sort(Comparator.comparing((JsonObject r) -> str(r, "date")).reversed()
				.thenComparing(r -> -num(r, "id")));
		if (p.containsKey("currentPage")) {
			rows = page(rows, p);
		}
		JsonArray list = new JsonArray();
		for (JsonObject r : rows) {
			list.add(object("id", r.get("id"), "type", r.get("type"), "date", r.get("date"), "title", r.get("title"),
					"content", r.get("content")));
		}
		return json(object("quotationList", list));
	}

	/** category= one of the news categories; newest first; currentPage from 1. */
	Reply newsList(Map<String, String> p) {
		String category = p.getOrDefault("category", "");
		int currentPage = currentPage(p);
		List<JsonObject> rows = rows("news");
		rows.removeIf(r -> !str(r, "category").equals(category));
		rows.sort(Comparator.comparing((JsonObject r) -> str(r, "releaseTime")).reversed()
				.thenComparing(r -> -num(r, "id")));
		JsonArray list = new JsonArray();
		for (JsonObject r : page(rows, p)) {
			list.add(object("id", r.get("id"), "title", r.get("title"), "descr", r.get("descr"),
					"releaseTime", r.get("releaseTime"), "thumbnail", r.get("thumbnail")));
		}
		return json(object("currentPage", currentPage, "informationList", list));
	}

	Reply newsDetail(Map<String, String> p) {
		JsonObject r = byId("news", p);
		JsonArray pics = new JsonArray();
		for (JsonElement pic : r.getAsJsonArray("focusPics")) {
			pics.add(object("focusPic", pic));
		}
		return json(object("detailInformation", object("id", r.get("id"), "category", r.get("category"),
				"title", r.get("title"), "source", r.get("source"), "releaseTime", r.get("releaseTime"),
				"content", r.get("content"), "focusPics", pics)));
	}

	/**
	 * The project list (GET, sortMethod) and the search (POST, with filters); both take every
	 * filter and sortMethod: clickNum = most clicked first, new = latest opening first, otherwise
	 * by id.
	 */
	Reply properties(Map<String, String> p) {
		List<JsonObject> rows = rows("properties");
		Double priceBegin = numParam(p, "priceBegin");
		Double priceEnd = numParam(p, "priceEnd");
		if (priceBegin != null || priceEnd != null) {
			rows.removeIf(r -> !inRange(numOrZero(r, "price"), priceBegin, priceEnd) || numOrZero(r, "price") <= 0);
		}
		keepEqual(rows, p, "districtName", "district");
		keepEqual(rows, p, "propertyType", "type");
		keepEqual(rows, p, "propertyState", "state");
		String keywords = keywords(p);
		if (!keywords.isEmpty()) {
			String in = p.getOrDefault("keywordsIn", "");
			List<String> fields = in.equals("propertyName") ? List.of("name")
					: in.equals("chName") ? List.of("developer")
					: in.equals("located") ? List.of("address")
					: List.of("name", "developer", "address");
			rows.removeIf(r -> fields.stream().noneMatch(f -> str(r, f).contains(keywords)));
		}
		String sort = p.getOrDefault("sortMethod", "");
		if (sort.equals("clickNum")) {
			rows.sort(Comparator.comparingDouble((JsonObject r) -> -num(r, "clickNum")).thenComparing(r -> num(r, "id")));
		} else if (sort.equals("new")) {
			rows.sort(Comparator.comparing((JsonObject r) -> str(r, "openingDate")).reversed()
					.thenComparing(r -> -num(r, "id")));
		} else {
			rows.sort(Comparator.comparingDouble(r -> num(r, "id")));
		}
		JsonArray list = new JsonArray();
		for (JsonObject r : page(rows, p)) {
			list.add(object("propertyid", r.get("id"), "propertyName", r.get("name"), "propertyStateName", r.get("state"),
					"logo", r.get("logo"), "propertyAddr", r.get("address"), "all", r.get("price"),
					"clickNum", r.get("clickNum"), "openingDate", r.get("openingDate")));
		}
		return json(object("currentPage", currentPage(p), "propertyList", list));
	}

	Reply propertyDetail(Map<String, String> p) {
		JsonObject r = byId("properties", p);
		JsonArray resource = new JsonArray();
		for (JsonElement pic : r.getAsJsonArray("pictures")) {
			resource.add(object("url", pic));
		}
		return json(object("propertyDetail", object("id", r.get("id"), "propertyName", r.get("name"),
				"propertyState", object("name", r.get("state")),
				"propertyPrice", object("all", r.get("price"), "day30", r.get("day30")),
				"district", object("districtName", r.get("district")), "propertyAddr", r.get("address"),
				"propertyType", r.get("type"), "volumeRate", r.get("volumeRate"), "greeningRate", r.get("greeningRate"),
				"totalPropertyNum", r.get("totalNum"), "existingPropertyNum", r.get("existingNum"),
				"chartMonth", r.get("chartMonth"), "chartWeek", r.get("chartWeek"), "chName", r.get("developer"),
				"architecture", r.get("architecture"), "sellAddress", r.get("sellAddress"), "sellTel", r.get("sellTel"),
				"clickNum", r.get("clickNum"), "openingDate", r.get("openingDate"), "resource", resource)));
	}

	/** Sale listings; the price range is the total price in yuan (sellPrice is in ten thousands). */
	Reply sellList(Map<String, String> p) {
		List<JsonObject> rows = secondHand("sellHouses", p, r -> num(r, "sellPrice") * 10000);
		JsonArray list = new JsonArray();
		for (JsonObject r : page(rows, p)) {
			list.add(object("id", r.get("id"), "sellHouseTitle", r.get("title"), "located", r.get("located"),
					"room", r.get("room"), "area", r.get("area"), "listingPrice", r.get("listingPrice"),
					"sellPrice", r.get("sellPrice"), "isCheckOk", r.get("isCheckOk"), "pic", pictures(r, "smallPicPath", "small")));
		}
		return json(object("currentPage", currentPage(p), "sellHouseList", list));
	}

	/** Rental listings; the price range is the monthly rent in yuan. */
	Reply rentalList(Map<String, String> p) {
		List<JsonObject> rows = secondHand("rentalHouses", p, r -> num(r, "rentOfMonth"));
		JsonArray list = new JsonArray();
		for (JsonObject r : page(rows, p)) {
			list.add(object("id", r.get("id"), "title", r.get("title"), "located", r.get("located"),
					"room", r.get("room"), "livingRoom", r.get("livingRoom"), "toilet", r.get("toilet"),
					"chicken", r.get("chicken"), "area", r.get("area"), "rentOfMonth", r.get("rentOfMonth"),
					"releaseTime", r.get("releaseTime"), "isCheckOk", r.get("isCheckOk"), "pic", pictures(r, "smallPicPath", "small")));
		}
		return json(object("currentPage", currentPage(p), "rentalHouseList", list));
	}

	/** The filters both second-hand searches share; the keyword is looked for in title and located. */
	List<JsonObject> secondHand(String table, Map<String, String> p, ToDoubleFunction<JsonObject> price) {
		List<JsonObject> rows = rows(table);
		Double priceBegin = numParam(p, "priceBegin");
		Double priceEnd = numParam(p, "priceEnd");
		rows.removeIf(r -> !inRange(price.applyAsDouble(r), priceBegin, priceEnd));
		Double areaBegin = numParam(p, "areaBegin");
		Double areaEnd = numParam(p, "areaEnd");
		rows.removeIf(r -> !inRange(num(r, "area"), areaBegin, areaEnd));
		keepEqual(rows, p, "districtName", "district");
		if (p.containsKey("roomNum")) {
			int rooms = intParam(p, "roomNum");
			rows.removeIf(r -> num(r, "room") != rooms);
		}
		if (p.containsKey("isCheckOk")) {
			int checked = intParam(p, "isCheckOk");
			rows.removeIf(r -> num(r, "isCheckOk") != checked);
		}
		String keywords = keywords(p);
		if (!keywords.isEmpty()) {
			rows.removeIf(r -> !str(r, "title").contains(keywords) && !str(r, "located").contains(keywords));
		}
		rows.sort(Comparator.comparingDouble(r -> num(r, "id")));
		return rows;
	}

	Reply sellDetail(Map<String, String> p) {
		JsonObject r = byId("sellHouses", p);
		JsonObject detail = secondHandDetail(r);
		detail.add("listingPrice", r.get("listingPrice"));
		detail.add("sellPrice", r.get("sellPrice"));
		return json(object("secondHouseDetail", detail));
	}

	Reply rentalDetail(Map<String, String> p) {
		JsonObject r = byId("rentalHouses", p);
		JsonObject detail = secondHandDetail(r);
		detail.add("rentOfMonth", r.get("rentOfMonth"));
		detail.add("releaseTime", r.get("releaseTime"));
		return json(object("rentalHouseDetail", detail));
	}

	JsonObject secondHandDetail(JsonObject r) {
		return object("id", r.get("id"), "title", r.get("title"), "located", r.get("located"),
				"district", object("districtName", r.get("district")), "houseType", object("houseTypeName", r.get("houseType")),
				"updateDate", r.get("updateDate"), "room", r.get("room"), "livingRoom", r.get("livingRoom"),
				"chicken", r.get("chicken"), "toilet", r.get("toilet"), "area", r.get("area"), "atFloor", r.get("atFloor"),
				"allFloor", r.get("allFloor"), "decoration", r.get("decoration"), "chaoxiang", r.get("chaoxiang"),
				"isCheckOk", r.get("isCheckOk"), "houseDescr", r.get("houseDescr"),
				"brokerage", object("brokerageName", r.get("brokerage")), "broker", object("tel", r.get("tel")),
				"clickNum", r.get("clickNum"), "schoolDistrict", r.get("schoolDistrict"), "pics", pictures(r, "picPath", "big"));
	}

	JsonArray pictures(JsonObject r, String key, String which) {
		JsonArray out = new JsonArray();
		for (JsonElement pic : r.getAsJsonArray("pics")) {
			out.add(object(key, pic.getAsJsonObject().get(which)));
		}
		return out;
	}

	Reply recordFeedback(Map<String, String> p) throws IOException {
		if (!p.containsKey("content")) {
			throw new Refused(400, "content missing");
		}
		JsonObject entry = object("time", LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
				"content", p.get("content"), "phone", p.get("phone"));
		synchronized (feedback) {
			feedback.add(entry);
			Files.createDirectories(feedbackFile.toAbsolutePath().getParent());
			try (Writer w = Files.newBufferedWriter(feedbackFile, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
					StandardOpenOption.APPEND)) {
				w.write(gson.toJson(entry) + "\n");
			}
		}
		return json(object("result", "success"));
	}

	// ---------------------------------------------------------------- data

	synchronized JsonObject data() throws IOException {
		long stamp = Files.getLastModifiedTime(dataFile).toMillis();
		if (data == null || stamp != dataStamp) {
			data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
			dataStamp = stamp;
		}
		return data;
	}

	/** A modifiable list of the table's rows. */
	List<JsonObject> rows(String table) {
		List<JsonObject> rows = new ArrayList<>();
		try {
			for (JsonElement e : data().getAsJsonArray(table)) {
				rows.add(e.getAsJsonObject());
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}

	/** The row whose id is the id parameter; 404 when there is none. */
	JsonObject byId(String table, Map<String, String> p) {
		String id = p.get("id");
		for (JsonObject r : rows(table)) {
			if (r.get("id").getAsString().equals(id)) {
				return r;
			}
		}
		throw new Refused(404, "no " + table + " row with id " + id);
	}

	static int currentPage(Map<String, String> p) {
		return p.containsKey("currentPage") ? Math.max(1, intParam(p, "currentPage")) : 1;
	}

	static List<JsonObject> page(List<JsonObject> rows, Map<String, String> p) {
		int from = (currentPage(p) - 1) * PAGE_SIZE;
		return from >= rows.size() ? List.of() : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
	}

	/** The keyword, under "keywords". */
	static String keywords(Map<String, String> p) {
		return p.getOrDefault("keywords", "").trim();
	}

	static void keepEqual(List<JsonObject> rows, Map<String, String> p, String param, String field) {
		if (p.containsKey(param)) {
			String wanted = p.get(param);
			rows.removeIf(r -> !str(r, field).equals(wanted));
		}
	}

	/** begin <= value < end, an absent bound not limiting. */
	static boolean inRange(double value, Double begin, Double end) {
		return (begin == null || value >= begin) && (end == null || value < end);
	}

	static int intParam(Map<String, String> p, String name) {
		try {
			return Integer.parseInt(p.get(name).trim());
		} catch (RuntimeException e) {
			throw new Refused(400, name + " is not a whole number: " + p.get(name));
		}
	}

	static Double numParam(Map<String, String> p, String name) {
		String v = p.get(name);
		if (v == null || v.trim().isEmpty()) {
			return null;
		}
		try {
			return Double.valueOf(v.trim());
		} catch (NumberFormatException e) {
			throw new Refused(400, name + " is not a number: " + v);
		}
	}

	static String str(JsonObject r, String key) {
		JsonElement e = r.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static double num(JsonObject r, String key) {
		return r.get(key).getAsDouble();
	}

	static double numOrZero(JsonObject r, String key) {
		JsonElement e = r.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
	}

	/** An object from key, value pairs; a value is a JsonElement, a String, a Number or null. */
	static JsonObject object(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			Object v = pairs[i + 1];
			String key = (String) pairs[i];
			if (v == null) {
				o.add(key, JsonNull.INSTANCE);
			} else if (v instanceof JsonElement) {
				o.add(key, (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty(key, (Number) v);
			} else {
				o.addProperty(key, v.toString());
			}
		}
		return o;
	}

	Reply json(JsonElement e) {
		return new Reply(200, "application/json; charset=UTF-8", gson.toJson(e).getBytes(StandardCharsets.UTF_8));
	}

	static Reply file(Path f) throws IOException {
		if (!Files.isRegularFile(f)) {
			return Reply.text(404, "not found: " + f.getFileName());
		}
		byte[] bytes = Files.readAllBytes(f);
		String name = f.getFileName().toString().toLowerCase(Locale.ROOT);
		String type;
		if (bytes.length > 4 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
			type = "image/png";
		} else if (bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) {
			type = "image/jpeg";
		} else if (name.endsWith(".apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "application/octet-stream";
		}
		return new Reply(200, type, bytes);
	}
}

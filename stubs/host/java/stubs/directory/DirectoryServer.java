/*
 * Stand-in for the app's directory web service (api_server), for tests and manual runs only.
 * Serves the JSON API on 127.0.0.1:80 from the data file directory.json (class path) and draws
 * placeholder PNGs for /images/<name>.png and /weather/icons/NN-s.png.
 */
package stubs.directory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class DirectoryServer {

	public static final String API_PATH = "/app_dev.php/webservice/lb/mobileapp.php";
	private static final int RANDOM_ADS = 3;
	private static final int[] PALETTE = {0xE53935, 0x43A047, 0x1E88E5, 0xFB8C00, 0x8E24AA, 0x00897B};
	private static final int WEATHER_COLOUR = 0xFFC107;

	private final JsonObject data;
	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private HttpServer server;
	private ExecutorService executor;

	/** A request the service refuses: answered with Status 0 and this message. */
	static class Fault extends Exception {
		private static final long serialVersionUID = 1L;

		Fault(String message) {
			super(message);
		}
	}

	public DirectoryServer() {
		InputStream in = DirectoryServer.class.getResourceAsStream("/directory.json");
		if (in == null)
			throw new IllegalStateException("directory.json not on the class path");
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized void start() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	public synchronized void stop() {
		if (server == null)
			return;
		server.stop(0);
		executor.shutdownNow();
		server = null;
	}

	/** Runs the server until the process is killed. */
	public static void main(String[] args) throws IOException {
		new DirectoryServer().start();
		System.out.println("directory server on http://127.0.0.1:80" + API_PATH);
	}

	// HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals(API_PATH)) {
				send(ex, 200, "application/json; charset=utf-8", api(ex).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/images/") && path.endsWith(".png")) {
				String name = path.substring(8, path.length() - 4);
				send(ex, 200, "image/png", png(PALETTE[Math.floorMod(name.hashCode(), PALETTE.length)]));
			} else if (path.matches("/weather/icons/\\d+-s\\.png")) {
				send(ex, 200, "image/png", png(WEATHER_COLOUR));
			} else if (path.startsWith("/pages/")) {
				String html = "<html><body><h1>" + path.substring(7).replaceAll("[^\\w.-]", "") + "</h1></body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private String api(HttpExchange ex) throws IOException {
		JsonObject reply = new JsonObject();
		try {
			String json = requestData(ex);
			if (json == null)
				throw new Fault("Missing argument data");
			JsonObject req;
			try {
				req = JsonParser.parseString(json).getAsJsonObject();
			} catch (RuntimeException e) {
				throw new Fault("Bad request data");
			}
			JsonElement result = call(req);
			reply.addProperty("Status", 1);
			reply.add("Data", result);
			reply.addProperty("Message", "");
		} catch (Fault f) {
			reply.addProperty("Status", 0);
			reply.add("Data", JsonNull.INSTANCE);
			reply.addProperty("Message", f.getMessage());
		}
		return gson.toJson(reply);
	}

	/** The `data` field: from the query, a url-encoded form or a multipart/form-data body. */
	private static String requestData(HttpExchange ex) throws IOException {
		String value = formField(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
		if (value != null || !"POST".equalsIgnoreCase(ex.getRequestMethod()))
			return value;
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type;
		if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data"))
			return multipartField(new String(body, StandardCharsets.ISO_8859_1), param(type, "boundary"));
		return formField(new String(body, StandardCharsets.ISO_8859_1), charset(type));
	}

	private static String formField(String encoded, Charset cs) {
		if (encoded == null)
			return null;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals("data"))
				return URLDecoder.decode(pair.substring(eq + 1), cs);
		}
		return null;
	}

	private static String multipartField(String body, String boundary) {
		if (boundary == null)
			return null;
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0)
				continue;
			String headers = part.substring(0, split);
			if (!Pattern.compile("name=\"?data\"?(;|\\s|$)", Pattern.MULTILINE).matcher(headers).find())
				continue;
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			return new String(content.getBytes(StandardCharsets.ISO_8859_1), charset(headers));
		}
		return null;
	}

	private static String param(String header, String name) {
		Matcher m = Pattern.compile(name + "=\"?([^\";\\r\\n]+)\"?", Pattern.CASE_INSENSITIVE).matcher(header);
		return m.find() ? m.group(1).trim() : null;
	}

	private static Charset charset(String header) {
		String cs = param(header, "charset");
		try {
			return cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs);
		} catch (RuntimeException e) {
			return StandardCharsets.UTF_8;
		}
	}

	// API methods

	private JsonElement call(JsonObject req) throws Fault {
		String method = required(req, "method");
		String lang = str(req, "lang");
		lang = lang == null || lang.isEmpty() ? "en" : lang;
		switch (method) {
			case "categories":
				return categories(lang);
			case "areas":
				return areas(lang);
			case "searchcategory":
				return search(null, requiredCategory(req), area(str(req, "AreaName")));
			case "search":
				return search(required(req, "Searched"), category(str(req, "CategoryName")), area(str(req, "AreaName")));
			case "searchlocation":
				JsonObject where = area(required(req, "AreaName"));
				if (where == null)
					throw new Fault("Missing argument AreaName");
				return search(null, category(str(req, "CategoryName")), where);
			case "getentry":
				return entry(required(req, "Id"));
			case "randomads":
				return randomAds();
			case "activityads":
				return ads(requiredCategory(req));
			default:
				throw new Fault("Unknown method " + method);
		}
	}

	private JsonArray categories(String lang) {
		List<JsonObject> sorted = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("Categories"))
			sorted.add(e.getAsJsonObject());
		sorted.sort((a, b) -> a.get("Order").getAsInt() - b.get("Order").getAsInt());
		JsonArray out = new JsonArray();
		for (JsonObject c : sorted) {
			JsonObject item = new JsonObject();
			item.addProperty("CategoryName", localName(c, lang));
			item.addProperty("Order", c.get("Order").getAsInt());
			item.add("Image", c.get("Image"));
			item.add("Identity", c.get("Identity"));
			out.add(item);
		}
		return out;
	}

	private JsonArray areas(String lang) {
		JsonArray out = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("Areas")) {
			JsonObject item = new JsonObject();
			item.addProperty("AreaName", localName(e.getAsJsonObject(), lang));
			item.add("Identity", e.getAsJsonObject().get("Identity"));
			out.add(item);
		}
		return out;
	}

	/** Businesses matching the keyword (null: any), the category and the area (null: any). */
	private JsonArray search(String keyword, JsonObject category, JsonObject area) {
		JsonArray out = new JsonArray();
		String needle = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
		for (JsonElement e : data.getAsJsonArray("Businesses")) {
			JsonObject b = e.getAsJsonObject();
			if (category != null && !str(b, "Category").equals(str(category, "Identity")))
				continue;
			if (!needle.isEmpty() && !text(b).contains(needle))
				continue;
			JsonObject location = null;
			for (JsonElement l : b.getAsJsonArray("Locations")) {
				if (area == null || str(l.getAsJsonObject(), "Area").equals(str(area, "Identity"))) {
					location = l.getAsJsonObject();
					break;
				}
			}
			if (location != null)
				out.add(searchItem(b, location));
		}
		return out;
	}

	private static String text(JsonObject b) {
		StringBuilder sb = new StringBuilder(str(b, "Title")).append('\n').append(str(b, "Activities"));
		for (JsonElement k : b.getAsJsonArray("Keywords"))
			sb.append('\n').append(k.getAsString());
		for (JsonElement k : b.getAsJsonArray("Brands"))
			sb.append('\n').append(k.getAsString());
		return sb.toString().toLowerCase(Locale.ROOT);
	}

	private static JsonObject searchItem(JsonObject b, JsonObject location) {
		JsonObject item = new JsonObject();
		item.add("Location", location.get("Location"));
		item.add("Country", b.get("Country"));
		item.add("Brands", b.get("Brands").deepCopy());
		item.add("Keywords", b.get("Keywords").deepCopy());
		item.add("Phone", location.get("Phone"));
		item.add("Mobile", location.get("Mobile"));
		item.add("Fax", location.get("Fax"));
		item.add("Description", b.get("Description"));
		item.add("Identity", b.get("Identity"));
		item.add("Title", b.get("Title"));
		item.add("Image", b.get("Image"));
		item.add("Links", b.get("Links").deepCopy());
		item.add("Activities", b.get("Activities"));
		return item;
	}

	private JsonObject entry(String id) throws Fault {
		for (JsonElement e : data.getAsJsonArray("Businesses")) {
			if (!str(e.getAsJsonObject(), "Identity").equals(id))
				continue;
			JsonObject b = e.getAsJsonObject().deepCopy();
			b.remove("Category");
			for (JsonElement l : b.getAsJsonArray("Locations"))
				l.getAsJsonObject().remove("Area");
			List<String> keywords = new ArrayList<>();
			for (JsonElement k : b.getAsJsonArray("Keywords"))
				keywords.add(k.getAsString());
			b.addProperty("keywords", String.join(", ", keywords));
			return b;
		}
		throw new Fault("Unknown Id " + id);
	}

	private JsonArray randomAds() {
		List<JsonElement> all = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("Ads"))
			all.add(e);
		Collections.shuffle(all);
		JsonArray out = new JsonArray();
		for (JsonElement e : all.subList(0, Math.min(RANDOM_ADS, all.size())))
			out.add(ad(e.getAsJsonObject()));
		return out;
	}

	private JsonArray ads(JsonObject category) {
		JsonArray out = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("Ads"))
			if (str(e.getAsJsonObject(), "Category").equals(str(category, "Identity")))
				out.add(ad(e.getAsJsonObject()));
		return out;
	}

	private static JsonObject ad(JsonObject a) {
		JsonObject item = a.deepCopy();
		item.remove("Category");
		return item;
	}

	// data look-ups

	/** The category named by identity or by a localized name; null for "". */
	private JsonObject category(String name) throws Fault {
		return find("Categories", name, "Unknown category ");
	}

	private JsonObject requiredCategory(JsonObject req) throws Fault {
		JsonObject c = category(required(req, "CategoryName"));
		if (c == null)
			throw new Fault("Missing argument CategoryName");
		return c;
	}

	/** The area named by identity or by a localized name; null for "". */
	private JsonObject area(String name) throws Fault {
		return find("Areas", name, "Unknown area ");
	}

	private JsonObject find(String table, String name, String fault) throws Fault {
		if (name == null || name.trim().isEmpty())
			return null;
		name = name.trim();
		for (JsonElement e : data.getAsJsonArray(table)) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "Identity").equalsIgnoreCase(name))
				return o;
			for (String key : o.getAsJsonObject("Names").keySet())
				if (str(o.getAsJsonObject("Names"), key).equalsIgnoreCase(name))
					return o;
		}
		throw new Fault(fault + name);
	}

	private static String localName(JsonObject o, String lang) {
		JsonObject names = o.getAsJsonObject("Names");
		return str(names, names.has(lang) ? lang : "en");
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static String required(JsonObject o, String key) throws Fault {
		String value = str(o, key);
		if (value == null)
			throw new Fault("Missing argument " + key);
		return value;
	}

	// placeholder images

	/** A 64x64 PNG of one colour. */
	static byte[] png(int rgb) throws IOException {
		int size = 64;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, i = 0; y < size; y++) {
			raw[i++] = 0;
			for (int x = 0; x < size; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished())
			z.write(buf, 0, deflater.deflate(buf));
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(size);
		d.writeInt(size);
		d.write(new byte[] {8, 2, 0, 0, 0});
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		d.writeInt(body.length);
		d.write(t);
		d.write(body);
		d.writeInt((int) crc.getValue());
	}
}

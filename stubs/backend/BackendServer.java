// Stand-in for the three outside servers the app talks to, on one port of this machine:
// - the backend service (Constant.url) under /userService/rest/v2/<requestName>, answered by
//   BackendApi, plus its upload of shared trip images, served back under /uploads/;
// - the address lookup server (Constant.geoUrl) under /geo/rest/address/search;
// - the static map server (Constant.mapUrl) under /staticmap, which gives a plain image of the
//   asked size (a map renderer is not rebuilt).
// Start it with start(port, dataFile) or from the command line: BackendServer <port> <data.json>.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Clients connect to the loopback ServerSocket front, whose accept loop hands each connection to
 * relay; relay percent-encodes the request line, forces Connection: close and pipes the bytes to
 * an HttpServer on a free loopback port. That server's contexts lead to api, geo, staticMap and
 * uploaded; api sends the upload request on to upload and every other name to BackendApi.handle,
 * answering 404 when handle returns null and 500 when it throws. Uploads are kept in memory under
 * a cleaned file name. Tests read deep copies of the store, taken under the lock on api, and
 * holdNext delays one named reply until its latch opens or two seconds pass.
 */
public class BackendServer {

	private static final String API = "/userService/rest/v2/";
	private static final Pattern PART_NAME = Pattern.compile("(?i)content-disposition:[^\r\n]*?\\bname=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final BackendApi api;
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "backend");
		t.setDaemon(true);
		return t;
	});
	private final ServerSocket front;

	private BackendServer(int port, JsonObject store) throws IOException {
		System.setProperty("java.awt.headless", "true");
		api = new BackendApi(store);
		front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext(API, this::api);
		http.createContext("/geo/rest/address/search", this::geo);
		http.createContext("/staticmap", this::staticMap);
		http.createContext("/uploads/", this::uploaded);
		http.setExecutor(pool);
		http.start();
		pool.execute(this::accept);
	}

	public static BackendServer start(int port, Path dataFile) throws IOException {
		return start(port, Files.readString(dataFile));
	}

	public static BackendServer start(int port, String dataJson) throws IOException {
		return new BackendServer(port, JsonParser.parseString(dataJson).getAsJsonObject());
	}

	public int port() {
		return front.getLocalPort();
	}

	public void stop() {
		try {
			front.close();
		} catch (IOException e) {
			// already closed
		}
		http.stop(0);
		pool.shutdownNow();
	}

	// What tests read of the store: copies, taken between requests

	public JsonObject store() {
		synchronized (api) {
			return api.store.deepCopy();
		}
	}

	public JsonObject users() {
		return store().getAsJsonObject("users");
	}

	public JsonObject dongles() {
		return store().getAsJsonObject("dongles");
	}

	public JsonArray notifications(String devId) {
		return BackendApi.arr(BackendApi.obj(dongles(), devId), "notifications");
	}

	public JsonArray gcmRegistrations() {
		return store().getAsJsonArray("gcm");
	}

	public long socialCount(String devId) {
		return BackendApi.num(BackendApi.obj(dongles(), devId), "social", 0);
	}

	public Map<String, byte[]> uploads() {
		return new HashMap<>(uploads);
	}

	/** Keeps the reply to the next request of that name back until the latch opens (at most 2 s), as a slow network does. */
	public void holdNext(String requestName, CountDownLatch release) {
		held.put(requestName, release);
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
		System.out.println("backend listening on 127.0.0.1:" + server.port());
	}

	// ---- handlers

	private void api(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(API.length());
		byte[] body = ex.getRequestBody().readAllBytes();
		CountDownLatch release = held.remove(name);
		try {
			if (release != null)
				release.await(2, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (name.equals("upload")) {
			upload(ex, body);
			return;
		}
		JsonObject in;
		try {
			JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
			in = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			in = new JsonObject();
		}
		JsonElement reply;
		try {
			reply = api.handle(name, in);
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (reply == null)
			send(ex, 404, "text/plain", ("no request " + name).getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	/** Keeps the attachment of a multipart/form-data post under its fileName; replies host:port/uploads/name. */
	private void upload(HttpExchange ex, byte[] body) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		Map<String, byte[]> parts = new HashMap<>();
		String attachmentName = null;
		if (b >= 0) {
			String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
			byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
			while (pos >= 0) {
				pos += delimiter.length - 2;
				if (pos + 2 > body.length || (body[pos] == '-' && body[pos + 1] == '-'))
					break;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
				int end = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd + 4);
				if (end < 0)
					break;
				String head = new String(body, pos, headEnd - pos, StandardCharsets.ISO_8859_1);
				Matcher name = PART_NAME.matcher(head), file = FILE_NAME.matcher(head);
				if (name.find()) {
					parts.put(name.group(1), Arrays.copyOfRange(body, headEnd + 4, end));
					if (name.group(1).equals("attachment") && file.find())
						attachmentName = file.group(1);
				}
				pos = end + 2;
			}
		}
		if (!parts.containsKey("attachment")) {
			send(ex, 400, "text/plain", "no attachment".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String fileName = parts.containsKey("fileName") ? new String(parts.get("fileName"), StandardCharsets.UTF_8) : attachmentName;
		fileName = String.valueOf(fileName).replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
		if (fileName.isEmpty() || fileName.startsWith("."))
			fileName = "upload" + uploads.size() + ".png";
		uploads.put(fileName, parts.get("attachment"));
		String host = ex.getRequestHeaders().getFirst("Host");
		String line = (host != null ? host : "127.0.0.1:" + port()) + "/uploads/" + fileName;
		send(ex, 200, "text/plain; charset=utf-8", line.getBytes(StandardCharsets.UTF_8));
	}

	private void uploaded(HttpExchange ex) throws IOException {
		byte[] image = uploads.get(ex.getRequestURI().getPath().substring("/uploads/".length()));
		if (image == null)
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, ex.getRequestURI().getPath().endsWith(".png") ? "image/png" : "application/octet-stream", image);
	}

	/** The nearest known place within rad metres, in the XML that General.getAddress reads. */
	private void geo(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>");
		try {
			double lat = Double.parseDouble(q.get("lat")), lng = Double.parseDouble(q.get("lng"));
			double rad = q.containsKey("rad") ? Double.parseDouble(q.get("rad")) : 500;
			JsonObject nearest = null;
			double best = rad / 1000;
			synchronized (api) {
				for (JsonElement e : BackendApi.arr(api.store, "places")) {
					JsonObject p = e.getAsJsonObject();
					double km = BackendApi.km(lat, lng, BackendApi.dbl(p, "lat"), BackendApi.dbl(p, "lng"));
					if (km <= best) {
						best = km;
						nearest = p;
					}
				}
			}
			if (nearest != null)
				xml.append("<result><address>").append(xml(BackendApi.str(nearest, "address")))
						.append("</address><city>").append(xml(BackendApi.str(nearest, "city")))
						.append("</city><state>").append(xml(BackendApi.str(nearest, "state")))
						.append("</state></result>");
		} catch (RuntimeException e) {
			send(ex, 400, "text/plain", "lat, lng and rad must be numbers".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, "application/xml; charset=utf-8", xml.append("</response>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A plain PNG of the size asked for (size=WxH). */
	private void staticMap(HttpExchange ex) throws IOException {
		String[] size = String.valueOf(query(ex).get("size")).split("x");
		BufferedImage image;
		int w, h;
		try {
			w = Integer.parseInt(size[0]);
			h = Integer.parseInt(size[1]);
			image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		} catch (RuntimeException e) {
			send(ex, 400, "text/plain", "size=WxH".getBytes(StandardCharsets.UTF_8));
			return;
		}
		int[] row = new int[w];
		Arrays.fill(row, 0xCFE3D4);
		for (int y = 0; y < h; y++)
			image.setRGB(0, y, w, 1, row, 0, w);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(ex, 200, "image/png", png.toByteArray());
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	private static String xml(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// the front door ends every connection after one reply
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++)
				if (data[i + j] != part[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- front door

	// The app builds the static map address with characters such as | { } ^ left raw, which the
	// map server took but the JDK's HttpServer refuses in a request line (400 before any handler).
	// Each connection's request line is percent-encoded here, the connection is asked to close
	// after its reply, and the bytes go on to the HttpServer on a loopback port.

	private void accept() {
		while (!front.isClosed()) {
			try {
				Socket client = front.accept();
				pool.execute(() -> relay(client));
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void relay(Socket client) {
		try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1;) {
				head.write(b);
				if (b == '\n' && head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n"))
					break;
			}
			String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
			String[] request = lines[0].split(" ", 3);
			if (request.length < 3)
				return;
			StringBuilder out = new StringBuilder(request[0]).append(' ');
			for (char ch : request[1].toCharArray())
				out.append(ch > ' ' && ch < 127 && "\"<>\\^`{|}".indexOf(ch) < 0 ? String.valueOf(ch)
						: String.format("%%%02X", (int) ch));
			out.append(' ').append(request[2]).append("\r\n");
			for (int i = 1; i < lines.length; i++)
				if (!lines[i].isEmpty() && !lines[i].toLowerCase().startsWith("connection:"))
					out.append(lines[i]).append("\r\n");
			OutputStream server = s.getOutputStream();
			server.write(out.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
			server.flush();
			pool.execute(() -> {
				try {
					in.transferTo(server);
				} catch (IOException e) {
					// the reply is done and the sockets are closed
				}
			});
			s.getInputStream().transferTo(c.getOutputStream());
		} catch (IOException e) {
			// the client went away
		}
	}
}

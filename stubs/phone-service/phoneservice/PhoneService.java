// Stand-in of the phone web service (SOAP 1.1, see protocol.md) for running the app here.
package phoneservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Serves POST /phone.asmx for every method of protocol.md and GET of the /img/, /playlist/ and
 * /media/ URLs it hands out, on 127.0.0.1. The data comes from the class-path resource data.txt.
 */
public final class PhoneService {

	private static final String NS = "http://phone.service.example";
	private static final Pattern SN_TIME = Pattern.compile("^(\\d{4})-(\\d{2})-(\\d{2}) (\\d{1,2}):(\\d{1,2}):(\\d{1,2})$");
	private static final Pattern PLAYLIST = Pattern.compile("/playlist/(\\d{1,9})/(\\d{1,9})\\.xml");
	private static final Pattern MEDIA = Pattern.compile("/media/(\\d{1,9})/(\\d{1,9})/(\\d{1,9})\\.mp4");
	/** The body of every media file: an MP4 "ftyp" box. */
	private static final byte[] MP4 = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm',
			'm', 'p', '4', '1' };

	private final HttpServer server;
	private final ExecutorService pool;
	private final Catalog catalog;
	private final String pin;
	private final PrivateKey key;
	private final Map<String, byte[]> images = new ConcurrentHashMap<>();

	private PhoneService(HttpServer server, ExecutorService pool, Catalog catalog) throws IOException {
		this.server = server;
		this.pool = pool;
		this.catalog = catalog;
		this.pin = catalog.config("pin");
		try {
			byte[] der = Base64.getDecoder().decode(catalog.config("privateKey"));
			this.key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
		} catch (GeneralSecurityException | RuntimeException e) {
			throw new IOException("bad privateKey in data.txt", e);
		}
	}

	/** Starts the service on 127.0.0.1; port 0 takes a free port. */
	public static PhoneService start(int port) throws IOException {
		Catalog catalog;
		try (InputStream in = PhoneService.class.getResourceAsStream("data.txt")) {
			if (in == null) {
				throw new IOException("phoneservice/data.txt is not on the class path");
			}
			catalog = new Catalog(in);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ExecutorService pool = Executors.newFixedThreadPool(8);
		PhoneService s = new PhoneService(server, pool, catalog);
		server.createContext("/", s::handle);
		server.setExecutor(pool);
		server.start();
		return s;
	}

	/** The SOAP endpoint, http://127.0.0.1:PORT/phone.asmx. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/phone.asmx";
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** Runs the service on the port of args[0] (default 8111) until killed. */
	public static void main(String[] args) throws IOException {
		PhoneService s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8111);
		System.out.println(s.url());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null || host.isEmpty()) {
				host = "127.0.0.1:" + server.getAddress().getPort();
			}
			boolean get = ex.getRequestMethod().equals("GET");
			Matcher m;
			String list = null;
			if (ex.getRequestMethod().equals("POST") && path.equals("/phone.asmx")) {
				soap(ex, host);
			} else if (get && path.startsWith("/img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", image(path));
			} else if (get && (m = PLAYLIST.matcher(path)).matches()
					&& (list = catalog.playlist(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), host)) != null) {
				send(ex, 200, "text/xml; charset=utf-8", list.getBytes(StandardCharsets.UTF_8));
			} else if (get && (m = MEDIA.matcher(path)).matches()
					&& catalog.hasMedia(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))) {
				send(ex, 200, "video/mp4", MP4);
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			throw e;
		} finally {
			ex.close();
		}
	}

	/** Answers one SOAP call: a Fault for an unparsable request or unknown method, else a result. */
	private void soap(HttpExchange ex, String host) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		Element call;
		String sn;
		Map<String, String> params = new LinkedHashMap<>();
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			DocumentBuilder b = f.newDocumentBuilder();
			b.setErrorHandler(new ErrorHandler() {
				public void warning(SAXParseException e) {
				}

				public void error(SAXParseException e) throws SAXParseException {
					throw e;
				}

				public void fatalError(SAXParseException e) throws SAXParseException {
					throw e;
				}
			});
			Document doc = b.parse(new ByteArrayInputStream(body));
			call = child(child(doc.getDocumentElement(), "Body"), null);
			if (call == null) {
				throw new IllegalArgumentException("no method element in the Body");
			}
			sn = text(child(child(child(doc.getDocumentElement(), "Header"), "Credentials"), "SN"));
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element e) {
					params.put(e.getLocalName(), isNull(e) ? null : e.getTextContent());
				}
			}
		} catch (Exception e) {
			fault(ex, "soap:Client", "Unparsable request: " + e.getMessage());
			return;
		}
		String method = call.getLocalName();
		if (!Catalog.METHODS.contains(method)) {
			fault(ex, "soap:Client", "Unknown method " + method);
			return;
		}
		Catalog.Xml x = new Catalog.Xml();
		if (authorised(sn)) {
			catalog.answer(method, params, host, md5(body), x);
		} else {
			Catalog.fail(x, method, "授权失败");
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soap:Body><" + method + "Response xmlns=\"" + NS + "\"><"
				+ method + "Result>" + x.sb + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** Whether the SN decrypts to the PIN and a GMT time within 10 minutes of now. */
	private boolean authorised(String sn) {
		if (sn == null) {
			return false;
		}
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, key);
			String text = new String(c.doFinal(Base64.getDecoder().decode(sn.replaceAll("\\s", ""))), StandardCharsets.UTF_8);
			if (!text.startsWith(pin)) {
				return false;
			}
			Matcher m = SN_TIME.matcher(text.substring(pin.length()));
			if (!m.matches()) {
				return false;
			}
			long t = LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
					Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), Integer.parseInt(m.group(6)))
					.toEpochSecond(ZoneOffset.UTC);
			return Math.abs(t - System.currentTimeMillis() / 1000) <= 600;
		} catch (GeneralSecurityException | IllegalArgumentException | DateTimeException e) {
			return false;
		}
	}

	private static String md5(byte[] body) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The first child element with this local name, or the first child element when name is null. */
	private static Element child(Element parent, String name) {
		if (parent == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element e && (name == null || name.equals(e.getLocalName()))) {
				return e;
			}
		}
		return null;
	}

	private static String text(Element e) {
		return e == null ? null : e.getTextContent();
	}

	/** i:null or i:nil set to true. */
	private static boolean isNull(Element e) {
		NamedNodeMap a = e.getAttributes();
		for (int i = 0; i < a.getLength(); i++) {
			Node n = a.item(i);
			if (("null".equals(n.getLocalName()) || "nil".equals(n.getLocalName())) && "true".equals(n.getNodeValue())) {
				return true;
			}
		}
		return false;
	}

	private static void fault(HttpExchange ex, String code, String message) throws IOException {
		Catalog.Xml x = new Catalog.Xml();
		x.leaf("faultcode", code).leaf("faultstring", message);
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><soap:Fault>" + x.sb + "</soap:Fault></soap:Body></soap:Envelope>";
		send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** One plain-colour PNG per kind of image path. */
	private byte[] image(String path) {
		String kind = path.endsWith("-hover.png") ? "hover" : path.substring(5).split("[/.]")[0];
		return images.computeIfAbsent(kind, k -> {
			int rgb = switch (k) {
			case "list" -> 0x3366cc;
			case "detail" -> 0x339966;
			case "ad" -> 0xcc6633;
			case "splash" -> 0x223355;
			case "icon" -> 0x888888;
			case "hover" -> 0xff9900;
			case "thumb" -> 0x666699;
			default -> 0xaaaaaa;
			};
			BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < img.getHeight(); y++) {
				for (int x = 0; x < img.getWidth(); x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return out.toByteArray();
		});
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

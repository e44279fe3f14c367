/*
 * Stand-in for a real SOAP 1.1 web service, for the README's example and the tests; it is not part
 * of the library. It runs on the JDK alone:
 *   java stubs/soap-service/SoapServiceStandIn.java PORT [--auth USER:PASSWORD] [--https KEYSTORE]
 * A request element <ns:Op> is answered with <ns:OpResponse> in the same namespace: Add (a, b) with
 * result = a + b; AddDays (date, days) with date plus that many days, an xsd:dateTime; Echo with the
 * request's children unchanged. Any other operation, or a SOAPAction other than "namespace + Op",
 * gets a SOAP Fault. With --auth a request without the matching Basic Authorization header gets
 * 401. With --https it serves HTTPS with the key in KEYSTORE (password "changeit"), which the JDK's
 * keytool makes for localhost at the start where the file is missing.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class SoapServiceStandIn {

	public static final String KEYSTORE_PASSWORD = "changeit";
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

	public static void main(String[] args) throws Exception {
		String credentials = null;
		String keystore = null;
		for (int i = 1; i + 1 < args.length; i += 2) {
			if (args[i].equals("--auth")) {
				credentials = args[i + 1];
			}
			else if (args[i].equals("--https")) {
				keystore = args[i + 1];
			}
		}
		HttpServer server = start(Integer.parseInt(args[0]), credentials, keystore);
		System.out.println("SOAP stand-in listening on " + (keystore == null ? "http" : "https")
				+ "://localhost:" + server.getAddress().getPort() + "/");
	}

	/** Starts the service on localhost; port 0 takes a free one. Null credentials or keystore leave that part off. */
	public static HttpServer start(int port, String credentials, String keystore) throws Exception {
		InetSocketAddress address = new InetSocketAddress("localhost", port);
		HttpServer server;
		if (keystore == null) {
			server = HttpServer.create(address, 0);
		}
		else {
			HttpsServer https = HttpsServer.create(address, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
			server = https;
		}
		server.createContext("/", exchange -> {
			try {
				handle(exchange, credentials);
			} catch (Exception e) {
				throw new IOException(e);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static SSLContext sslContext(String keystore) throws Exception {
		if (!new File(keystore).exists()) {
			new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keystore,
					"-storepass", KEYSTORE_PASSWORD, "-alias", "standin", "-keyalg", "RSA", "-dname", "CN=localhost",
					"-ext", "SAN=dns:localhost", "-validity", "365").inheritIO().start().waitFor();
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			keys.load(in, KEYSTORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, KEYSTORE_PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		return context;
	}

	private static void handle(HttpExchange exchange, String credentials) throws Exception {
		String basic = credentials == null ? null
				: "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
		if (basic != null && !basic.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			exchange.sendResponseHeaders(401, -1);
			return;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Node request = builder.parse(exchange.getRequestBody()).getElementsByTagNameNS(ENV, "Body").item(0).getFirstChild();
		while (!(request instanceof Element)) {
			request = request.getNextSibling();
		}
		String namespace = request.getNamespaceURI();
		String operation = request.getLocalName();

		Document reply = builder.newDocument();
		Element envelope = (Element) reply.appendChild(reply.createElementNS(ENV, "soap:Envelope"));
		envelope.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:xsi", XSI);
		envelope.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:xsd", XSD);
		Element body = append(envelope, ENV, "soap:Body", null);
		Element response = reply.createElementNS(namespace, "ns:" + operation + "Response");
		String fault = null;
		if (!("\"" + namespace + operation + "\"").equals(exchange.getRequestHeaders().getFirst("SOAPAction"))) {
			fault = "SOAPAction does not name " + namespace + operation;
		}
		else if (operation.equals("Add")) {
			long sum = Long.parseLong(text(request, "a")) + Long.parseLong(text(request, "b"));
			append(response, namespace, "ns:result", String.valueOf(sum));
		}
		else if (operation.equals("AddDays")) {
			OffsetDateTime date = OffsetDateTime.parse(text(request, "date")).plusDays(Long.parseLong(text(request, "days")));
			append(response, namespace, "ns:date", date.format(DATE_TIME)).setAttributeNS(XSI, "xsi:type", "xsd:dateTime");
		}
		else if (operation.equals("Echo")) {
			for (Node child = request.getFirstChild(); child != null; child = child.getNextSibling()) {
				response.appendChild(reply.importNode(child, true));
			}
		}
		else {
			fault = "Unknown operation " + operation;
		}
		if (fault == null) {
			body.appendChild(response);
		}
		else {
			Element faultElement = append(body, ENV, "soap:Fault", null);
			append(faultElement, null, "faultcode", "soap:Client");
			append(faultElement, null, "faultstring", fault);
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(reply), new StreamResult(out));
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(fault == null ? 200 : 500, out.size());
		exchange.getResponseBody().write(out.toByteArray());
	}

	private static String text(Node request, String name) {
		return ((Element) request).getElementsByTagNameNS("*", name).item(0).getTextContent();
	}

	private static Element append(Element parent, String namespace, String name, String text) {
		Element child = (Element) parent.appendChild(parent.getOwnerDocument().createElementNS(namespace, name));
		if (text != null) {
			child.setTextContent(text);
		}
		return child;
	}
}

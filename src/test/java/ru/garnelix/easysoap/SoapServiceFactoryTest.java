/*
 * Exercises SoapServiceFactory end to end against an in-process HTTP server started by
 * SoapServiceStandIn on a free port. Each test builds connection parameters for that server, gets
 * a proxy for an annotated interface and checks the reply objects or the exception raised. The
 * shared server is started once before all tests and stopped after them. Tests that need
 * authentication or HTTPS start their own server and stop it in a finally block. Other tests call
 * getService with unsuitable interfaces or incomplete parameters and check the exact messages.
 */
package ru.garnelix.easysoap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.kxml2.io.KXmlParser;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import com.sun.net.httpserver.HttpServer;

import ru.garnelix.easysoap.annotations.SoapField;
import ru.garnelix.easysoap.annotations.SoapObject;
import ru.garnelix.easysoap.authentication.IAuthProvider;
import ru.garnelix.easysoap.example.Example;
import ru.garnelix.easysoap.example.Example.Add;
import ru.garnelix.easysoap.example.Example.AddResponse;
import ru.garnelix.easysoap.example.Example.Calculator;
import ru.garnelix.easysoap.example.Example.Echo;
import ru.garnelix.easysoap.example.Example.EchoResponse;
import ru.garnelix.easysoap.example.Example.Person;
import ru.garnelix.easysoap.exception.ParsingException;
import ru.garnelix.easysoap.exception.UnSupportedInterfaceException;
import ru.garnelix.easysoap.marshallers.MarshalDate;
import ru.garnelix.easysoap.transport.HttpTransportSEAuth;
import ru.garnelix.easysoap.transport.HttpsTransportSEAuth;
import standin.SoapServiceStandIn;

public class SoapServiceFactoryTest {

	/**
	 * Builds a Basic Authorization header from the same credentials the secured servers below are
	 * started with, so requests carrying it pass the server's header check.
	 */
	private static final IAuthProvider BASIC = connection -> connection.setRequestProperty("Authorization",
			"Basic " + Base64.getEncoder().encodeToString("user:secret".getBytes(StandardCharsets.UTF_8)));

	private static HttpServer service;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startService() throws Exception {
		// Port 0 lets the server pick a free port; null credentials and keystore give plain HTTP
		// with no Authorization check.
		service = SoapServiceStandIn.start(0, null, null);
	}

	@AfterClass
	public static void stopService() {
		service.stop(0);
	}

	/**
	 * The server registers its handler at "/", so the /soap path reaches it; the port is read back
	 * from the running server because it was chosen at start.
	 */
	private static SoapServiceConnectionParameters parameters(HttpServer server) {
		return new SoapServiceConnectionParameters(Example.NAMESPACE, "localhost", server.getAddress().getPort(),
				"/soap", null, false, false, null);
	}

	private static Calculator calculator(SoapServiceConnectionParameters parameters) throws Exception {
		return SoapServiceFactory.getService(Calculator.class, parameters);
	}

	private static Add add(Integer a, Integer b) {
		Add add = new Add();
		add.a = a;
		add.b = b;
		return add;
	}

	/**
	 * The note is the only field left to the caller, so a test can send an empty optional value.
	 */
	private static Echo echo(String note) {
		Echo echo = new Echo();
		echo.message = "hello";
		echo.person = new Person();
		echo.person.name = "Ivan";
		echo.person.city = "Moscow";
		echo.note = note;
		return echo;
	}

	@Test
	public void addReturnsTheSumOfTheNumbersSent() throws Exception {
		// The server answers Add with result = a + b, here 2 + 40 = 42, and AddResponse maps the
		// result element to its sum field.
		assertEquals("42", calculator(parameters(service)).add(add(2, 40)).sum);
	}

	@Test
	public void nestedObjectTravelsBothWaysUnderFieldNameAndNamespace() throws Exception {
		// The server's Echo copies the request's children unchanged into the reply, so every
		// field, including Person under the PEOPLE namespace, must survive writing and reading.
		EchoResponse reply = calculator(parameters(service)).echo(echo("hi"));
		assertEquals("hello", reply.message);
		assertEquals("Ivan", reply.person.name);
		assertEquals("Moscow", reply.person.city);
		assertEquals("hi", reply.note);
	}

	@Test
	public void optionalFieldLeftEmptyIsNotSentAndKeepsItsValueWhenAbsent() throws Exception {
		// An empty optional note is left out of the request, so the echoed reply has no note
		// element and EchoResponse keeps its initial "(none)".
		assertEquals("(none)", calculator(parameters(service)).echo(echo("")).note);
	}

	/**
	 * The server answers AddDays with the date moved by the given days, typed xsd:dateTime.
	 */
	@SoapObject(namespace = Example.NAMESPACE)
	static class AddDays {
		@SoapField Date date;
		@SoapField Integer days;
	}

	@SoapObject(namespace = Example.NAMESPACE)
	static class AddDaysResponse {
		@SoapField Date date;
	}

	interface Dates {
		AddDaysResponse addDays(AddDays request) throws IOException;
	}

	@Test
	public void dateFieldsGoThroughMarshalDate() throws Exception {
		MarshalUtil marshalUtil = new MarshalUtil();
		// Registers MarshalDate for Date, so dates in the request and the typed date in the reply
		// go through it.
		marshalUtil.addMarshaller(Date.class, MarshalDate.class);
		SoapServiceConnectionParameters parameters = parameters(service);
		parameters.setMarshalUtil(marshalUtil);
		AddDays request = new AddDays();
		request.date = new Date(1709622000000L);
		request.days = 2;
		Date result = SoapServiceFactory.getService(Dates.class, parameters).addDays(request).date;
		// Two days are 2 * 24 * 3600 * 1000 = 172800000 ms; the L on the last factor makes that
		// multiplication long.
		assertEquals(request.date.getTime() + 2 * 24 * 3600 * 1000L, result.getTime());
		// The two assertions expect text with a Z offset to be read as that exact instant, and
		// text without an offset to be read in the default time zone, as the GregorianCalendar is.
		assertEquals(new Date(1709622000000L), readDate("2024-03-05T07:00:00Z"));
		assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5, 7, 0).getTime(), readDate("2024-03-05T07:00:00"));
	}

	/**
	 * Wraps the text in a date element and moves the parser onto its start tag, where readInstance
	 * expects to stand; the namespace and expected-type arguments are left null.
	 */
	private static Object readDate(String text) throws Exception {
		KXmlParser parser = new KXmlParser();
		parser.setInput(new StringReader("<date>" + text + "</date>"));
		parser.nextTag();
		return new MarshalDate().readInstance(parser, null, "date", null);
	}

	@Test
	public void authProviderAuthenticatesTheConnection() throws Exception {
		// This server has its own free port and is stopped in the finally block, so it never
		// outlives the test.
		HttpServer secured = SoapServiceStandIn.start(0, "user:secret", null);
		try {
			SoapServiceConnectionParameters parameters = parameters(secured);
			// Without an auth provider the server answers 401 with an empty body; the transport
			// finds no SOAP Fault and throws an IOException whose message carries the status.
			IOException refused = assertThrows(IOException.class, () -> calculator(parameters).add(add(2, 40)));
			assertTrue(refused.getMessage(), refused.getMessage().contains("401"));
			parameters.setAuthProvider(BASIC);
			assertEquals("42", calculator(parameters).add(add(2, 40)).sum);
			// The transport opens a new connection on each call, so two calls in a row show the
			// provider adds the header every time.
			assertTwoCallsSucceed(new HttpTransportSEAuth("localhost", secured.getAddress().getPort(), "/soap", 5000, BASIC));
		} finally {
			secured.stop(0);
		}
	}

	/**
	 * Bypasses the factory: it builds the Add envelope with SoapSerialized, posts it with the
	 * SOAPAction namespace + "Add" that the server checks, and reads result from the raw reply
	 * SoapObject.
	 */
	private static void assertTwoCallsSucceed(HttpTransportSE transport) throws Exception {
		for (int call = 0; call < 2; call++) {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(new SoapSerialized<Object>(add(2, 40)).getSoapObject());
			transport.call(Example.NAMESPACE + "Add", envelope);
			assertEquals("42", String.valueOf(((org.ksoap2.serialization.SoapObject) envelope.bodyIn).getProperty("result")));
		}
	}

	@Test
	public void addOverHttps() throws Exception {
		// The server creates the keystore with keytool when the file is missing; pointing the JVM
		// trust store at the same file lets the client accept the server's certificate.
		String keystore = new File(folder.getRoot(), "standin.p12").getPath();
		HttpServer secure = SoapServiceStandIn.start(0, "user:secret", keystore);
		System.setProperty("javax.net.ssl.trustStore", keystore);
		System.setProperty("javax.net.ssl.trustStorePassword", SoapServiceStandIn.KEYSTORE_PASSWORD);
		try {
			SoapServiceConnectionParameters parameters = parameters(secure);
			parameters.setSecureConnection(true);
			parameters.setAuthProvider(BASIC);
			assertEquals("42", calculator(parameters).add(add(2, 40)).sum);
			assertTwoCallsSucceed(new HttpsTransportSEAuth("localhost", secure.getAddress().getPort(), "/soap", 5000, BASIC));
		} finally {
			secure.stop(0);
		}
	}

	/**
	 * The server knows no Subtract operation, so it replies with a SOAP Fault and status 500.
	 */
	@SoapObject(namespace = Example.NAMESPACE)
	static class Subtract {
		@SoapField Integer a = 1;
	}

	/**
	 * Same field as AddResponse, but in another namespace, so the Add reply cannot match it.
	 */
	@SoapObject(namespace = "urn:other")
	static class ForeignAddResponse {
		@SoapField String result;
	}

	/**
	 * The remainder field is not marked required = false, and an Add reply carries only result.
	 */
	@SoapObject(namespace = Example.NAMESPACE)
	static class LongAddResponse {
		@SoapField String result;
		@SoapField String remainder;
	}

	interface Replies {
		AddResponse subtract(Subtract request) throws IOException;

		ForeignAddResponse foreign(Add request) throws IOException;

		LongAddResponse lacking(Add request) throws IOException;
	}

	@Test
	public void soapFaultMakesTheCallReturnNull() throws Exception {
		// The transport reads the fault that comes with status 500 into bodyIn as a SoapFault; the
		// test expects the proxy to return null instead of throwing.
		assertNull(SoapServiceFactory.getService(Replies.class, parameters(service)).subtract(new Subtract()));
	}

	@Test
	public void addInDotNetStyle() throws Exception {
		SoapServiceConnectionParameters parameters = parameters(service);
		// With dotNet on, the request element declares its namespace as the default one; the
		// server reads by namespace URI, so the sum is unchanged.
		parameters.setDotNet(true);
		assertEquals("42", calculator(parameters).add(add(2, 40)).sum);
	}

	@Test
	public void callRejectsEmptyRequiredFieldsAndUnsuitableReplies() throws Exception {
		Replies replies = SoapServiceFactory.getService(Replies.class, parameters(service));
		// A null required field, a reply in a foreign namespace and a reply that lacks a required
		// field are each expected to raise ParsingException.
		assertThrows(ParsingException.class, () -> calculator(parameters(service)).add(add(2, null)));
		assertThrows(ParsingException.class, () -> replies.foreign(add(2, 40)));
		assertThrows(ParsingException.class, () -> replies.lacking(add(2, 40)));
	}

	interface TwoParameters {
		AddResponse add(Add a, Add b);
	}

	interface NoParameters {
		AddResponse add();
	}

	interface PlainParameter {
		AddResponse add(String a);
	}

	interface NoReturn {
		void add(Add a);
	}

	interface PlainReturn {
		String add(Add a);
	}

	@Test
	public void getServiceRejectsUnsuitableInterfaces() {
		// Each interface breaks one rule of getService: a method must take exactly one @SoapObject
		// parameter and return a @SoapObject type.
		assertRejected(TwoParameters.class, "have more than one parameter.");
		assertRejected(NoParameters.class, "have no parameters.");
		assertRejected(PlainParameter.class, "parameter class don't have @SoapObject annotation.");
		assertRejected(NoReturn.class, "do not have return value.");
		assertRejected(PlainReturn.class, "return value class don't have @SoapObject annotation.");
	}

	private static void assertRejected(Class<?> type, String reason) {
		UnSupportedInterfaceException e = assertThrows(UnSupportedInterfaceException.class,
				() -> SoapServiceFactory.getService(type, parameters(service)));
		// The message is expected to end with SimpleName#add followed by the reason.
		assertTrue(e.getMessage(), e.getMessage().endsWith(type.getSimpleName() + "#add " + reason));
	}

	@Test
	public void getServiceRejectsMissingOrEmptyParameters() {
		// The checks run in order: port, secureConnection and dotNet for null, then host,
		// namespace and serviceURLPath for null or empty. Each setter here clears one failure and
		// exposes the next.
		SoapServiceConnectionParameters parameters = new SoapServiceConnectionParameters();
		assertInvalid(parameters, "port is null");
		parameters.setPort(80);
		assertInvalid(parameters, "secureConnection is null");
		parameters.setSecureConnection(false);
		assertInvalid(parameters, "dotNet is null");
		parameters.setDotNet(false);
		parameters.setHost("");
		assertInvalid(parameters, "host is null or empty");
		parameters.setHost("localhost");
		parameters.setNamespace("");
		assertInvalid(parameters, "namespace is null or empty");
		parameters.setNamespace(Example.NAMESPACE);
		parameters.setServiceURLPath("");
		assertInvalid(parameters, "serviceURLPath is null or empty");
	}

	private static void assertInvalid(SoapServiceConnectionParameters parameters, String reason) {
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> SoapServiceFactory.getService(Calculator.class, parameters));
		assertEquals("Soap service parameter " + reason, e.getMessage());
	}
}

/*
 * A command-line client that points SoapServiceFactory at the HOST and PORT arguments on path
 * /calculator, calls Add with 2 and 40 and Echo with a nested person, and prints both replies. Its
 * annotated classes are also the request and reply types the tests use.
 */
package ru.garnelix.easysoap.example;

import java.io.IOException;

import ru.garnelix.easysoap.SoapServiceConnectionParameters;
import ru.garnelix.easysoap.SoapServiceFactory;
import ru.garnelix.easysoap.annotations.SoapField;
import ru.garnelix.easysoap.annotations.SoapObject;

/**
 * Calls the stand-in service of stubs/soap-service: java ... Example HOST PORT
 */
public class Example {

	public static final String NAMESPACE = "http://example.org/calculator/";
	/**
	 * Person declares no namespace of its own; the Echo fields that hold it place it under PEOPLE.
	 */
	public static final String PEOPLE = "http://example.org/people/";

	/** Each method takes the request and returns the response; the request class names the operation. */
	public interface Calculator {
		AddResponse add(Add request) throws IOException;

		EchoResponse echo(Echo request) throws IOException;
	}

	@SoapObject(namespace = NAMESPACE)
	public static class Add {
		@SoapField public Integer a;
		@SoapField public Integer b;
	}

	@SoapObject(namespace = NAMESPACE)
	public static class AddResponse {
		/**
		 * The reply element is named result; the name attribute maps it onto sum.
		 */
		@SoapField(name = "result") public String sum;
	}

	@SoapObject
	public static class Person {
		@SoapField public String name;
		@SoapField public String city;
	}

	@SoapObject(namespace = NAMESPACE)
	public static class Echo {
		@SoapField(name = "text") public String message;
		@SoapField(namespace = PEOPLE) public Person person;
		/**
		 * Not required, so an empty note is left out of the request.
		 */
		@SoapField(required = false) public String note;
	}

	@SoapObject(namespace = NAMESPACE)
	public static class EchoResponse {
		@SoapField(name = "text") public String message;
		@SoapField(namespace = PEOPLE) public Person person;
		/** Keeps this value where the reply holds no note. */
		@SoapField(required = false) public String note = "(none)";
	}

	public static void main(String[] args) throws Exception {
		SoapServiceConnectionParameters parameters = new SoapServiceConnectionParameters(
				NAMESPACE, args[0], Integer.valueOf(args[1]), "/calculator", null, false, false, null);
		Calculator calculator = SoapServiceFactory.getService(Calculator.class, parameters);

		Add add = new Add();
		add.a = 2;
		add.b = 40;
		System.out.println("Add: 2 + 40 = " + calculator.add(add).sum);

		Echo echo = new Echo();
		echo.message = "hello";
		echo.person = new Person();
		echo.person.name = "Ivan";
		echo.person.city = "Moscow";
		// The note is never set and is not sent, so the echoed reply leaves EchoResponse.note at
		// "(none)".
		EchoResponse reply = calculator.echo(echo);
		System.out.println("Echo: " + reply.message + ", person " + reply.person.name + " from "
				+ reply.person.city + ", note " + reply.note);
	}
}

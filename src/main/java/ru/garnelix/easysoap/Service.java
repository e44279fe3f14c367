/*
 * Sends one SOAP 1.1 request for an annotated request object and returns the annotated response
 * object filled from the reply. invoke wraps both objects in SoapSerialized, registers their
 * marshallers in a single envelope, sends it through an HTTP or HTTPS transport chosen by
 * secureConnection, and parses the body into the response instance. The connection settings are
 * fixed at construction, so one Service can serve repeated calls.
 */
package ru.garnelix.easysoap;

import java.io.IOException;

import lombok.NonNull;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import ru.garnelix.easysoap.authentication.IAuthProvider;
import ru.garnelix.easysoap.transport.HttpTransportSEAuth;
import ru.garnelix.easysoap.transport.HttpsTransportSEAuth;

class Service {

	private String NAMESPACE;	//пространство имен веб-сервиса
	private final String host;	//хост веб-сервиса
	private final int port; 	//порт веб-сервиса
	private final String serviceName;	//имя сервиса
	private final boolean dotNet;
	private MarshalUtil marshalUtil;	//классы-сериализаторы полей
	private boolean secureConnection;
	private final IAuthProvider authProvider;
	
	public Service(String namespace, String host, int port, String serviceURLPath, MarshalUtil marshalUtil, boolean secureConnection, boolean dotNet, IAuthProvider authProvider){
		this.NAMESPACE = namespace;
		this.host = host;
		this.port = port;
		this.serviceName = serviceURLPath;
		this.dotNet = dotNet;
		this.authProvider = authProvider;
		// A null marshalUtil becomes an empty one, so every getMarshaller lookup returns null and
		// no extra mappings are registered.
		this.marshalUtil = (marshalUtil == null) ? new MarshalUtil() : marshalUtil;
		this.secureConnection = secureConnection;
	}
	
	//отправить запрос и получить ответ
	public <T> T invoke(@NonNull Object requestObject, Class<T> responseType) throws IOException{
		
		if (requestObject == null){
			throw new IllegalArgumentException("Request object is null");
		}
		
		SoapSerialized<Object> request = new SoapSerialized<Object>(requestObject);
		// The action is the request class's simple name and is appended to NAMESPACE when the call
		// is sent.
		String action = request.getAction();
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = dotNet;
		// Adornments are turned off so the envelope is written without extra type attributes.
		envelope.setAddAdornments(false);
		
		//добавить для исходящего SoapObject классы-сериализаторы
		request.fillEnvelopMappings(envelope, marshalUtil);
		
		envelope.setOutputSoapObject(request.getSoapObject());
		
		//добавить для ожидаемого SoapObject классы-сериализаторы
		SoapSerialized<T> response = null;
		try {
			// responseType must have an accessible no-argument constructor. The reply is parsed
			// into this new instance in place.
			response = new SoapSerialized<T>(responseType.newInstance());
			response.fillEnvelopMappings(envelope, marshalUtil);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		// The timeout of 50000 is passed unchanged to the transport constructor.
		HttpTransportSE httpTransportSE = getHttpTransportSE(50000);
		try {
			httpTransportSE.call(NAMESPACE + action, envelope);

			try {
				Object bodyIn = envelope.bodyIn;
				if (bodyIn instanceof SoapFault){
					// A fault body is rethrown into the inner catch, which prints it so that
					// invoke returns null. IOException from call still propagates to the caller.
					throw (SoapFault) bodyIn;
				}
				response.parseSoapObject((org.ksoap2.serialization.SoapObject)bodyIn);
				return response.getObject();
			} catch (SoapFault e) {
				e.printStackTrace();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	private HttpTransportSE getHttpTransportSE(int timeout){
		
		if (secureConnection){
			return new HttpsTransportSEAuth(host, port, serviceName, timeout, authProvider);
		}
		else{
			return new HttpTransportSEAuth(host, port, serviceName, timeout, authProvider);
		}
	}
}

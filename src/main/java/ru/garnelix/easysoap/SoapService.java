/*
 * Sends a SOAP 1.1 request described by a SoapSerialized object over HTTP or HTTPS and turns the
 * response body into the requested type. invoke puts a date marshaller, the request's mappings
 * and, for SoapSerialized response types, the response's mappings on one envelope, then calls the
 * transport and reads envelope.bodyIn. SOAP faults and XML parse errors are printed and give null,
 * while IOException reaches the caller.
 */
package ru.garnelix.easysoap;

import java.io.IOException;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import ru.garnelix.easysoap.marshallers.MarshalDate;

public class SoapService {

    // Параметры сервиса
    private String NAMESPACE;
    private final  String host;
    private final int port;
    /**
     * URL path placed after host and port when the transport is built.
     */
    private final String serviceName;
    private boolean isSecureConnection;

    //Используемый MarshalUtil
    private MarshalUtil marshalUtil;

    public SoapService(String namespace, String host, int port, String serviceURLPath, MarshalUtil marshalUtil, boolean isSecureConnection) {
        this.NAMESPACE = namespace;
        this.host = host;
        this.port = port;
        this.serviceName = serviceURLPath;
        this.marshalUtil = marshalUtil;
        this.isSecureConnection = isSecureConnection;
    }

    /**
     *
     * @param request запрос к сервису
     * @param responseType класс ответа
     * @return объект ответа или null
     */
    public <T> T invoke(SoapSerialized request, Class<T> responseType) throws IOException {
        String action = request.getAction();

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = false;
        //Регистрируем маршаллер в envelop'e
        MarshalDate md = new MarshalDate();
        md.register(envelope);
        //Заносим необходимые данные в envelop
        request.fillEnvelopMappings(envelope, marshalUtil);
        //Заносим данные для передачи в envelop
        envelope.setOutputSoapObject(request.getSoapObject());
        //Устанавливаем параметры для ответа
        Object responseObj = null;
        // Only SoapSerialized response types are created here, through their no-argument
        // constructor, so that their mappings let ksoap2 build the matching class.
        if(SoapSerialized.class.isAssignableFrom(responseType)){
            try {
                responseObj = responseType.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            ((SoapSerialized)responseObj).fillEnvelopMappings(envelope, marshalUtil);
        }
        // ksoap2 takes this timeout in milliseconds, so each call waits up to 50 seconds.
        HttpTransportSE httpTransportSE = getHttpTransportSE(50000);
        try {
            //Отправляем запрос
            httpTransportSE.call(NAMESPACE+action, envelope);
            try {
                Object bodyIn = envelope.bodyIn;
                // ksoap2 returns a fault as the body rather than throwing it. It is thrown here
                // only to reach the catch below, which then returns null.
                if(bodyIn instanceof SoapFault){
                    throw (SoapFault) bodyIn;
                }else{
                    if(responseObj != null){
                        SoapSerialized soapSerializedObject = (SoapSerialized)responseObj;
                        // A primitive body becomes property 0 of the new response object; any
                        // other body replaces that object only when it is an instance of
                        // responseType, otherwise the empty instance is returned.
                        if(bodyIn instanceof SoapPrimitive) {
                            soapSerializedObject.setProperty(0, ((SoapPrimitive)bodyIn).getValue());
                        }else{
                            if(responseType.isAssignableFrom(bodyIn.getClass()))
                                responseObj = bodyIn;
                        }
                    }else{
                        // For other response types the body must be a SoapObject, and its first
                        // property is returned as it is.
                        responseObj = ((SoapObject) bodyIn).getProperty(0);
                    }
                    return (T) responseObj;
                }
            } catch (SoapFault e) {
                e.printStackTrace();
                responseObj = null;
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            responseObj = null;
        }
        return (T) responseObj;
    }

    private HttpTransportSE getHttpTransportSE(int timeout){
        if(isSecureConnection)
            return new HttpsTransportSE(host, port, serviceName, timeout);
        else
            return new HttpTransportSE("http://" + host + ":" + port + serviceName, timeout);
    }
}

/*
 * Performs one SOAP 1.1 call through ksoap2 and converts the reply to the requested type. Before
 * the call, invoke has the request register its mappings on the envelope, and for SoapSerialized
 * return types a fresh response instance does the same, so the reply can be deserialized into
 * them. XML parsing errors and SOAP faults are printed and give null, while IOException reaches
 * the caller.
 */
package ru.garnelix.easysoap.soapservice;

import java.io.IOException;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import ru.garnelix.easysoap.MarshalUtil;
import ru.garnelix.easysoap.SoapSerialized;

class SoapService
{

    private String NAMESPACE;
    private final String host;
    private final int port;
    private final String serviceName;
    private MarshalUtil marshalUtil;
    private boolean secureConnection;

    public SoapService(String namespace, String host, int port, String serviceURLPath, MarshalUtil marshalUtil, boolean secureConnection){
        this.NAMESPACE = namespace;
        this.host=host;
        this.port=port;
        this.serviceName=serviceURLPath;
        // A null marshalUtil falls back to a default MarshalUtil, so later fillEnvelopMappings
        // calls never receive null.
        this.marshalUtil = (marshalUtil==null)?new MarshalUtil():marshalUtil;
        this.secureConnection = secureConnection;
    }

    public <T>T invoke(SoapSerialized request, Class<T> responseType) throws IOException {
        String action = request.getAction();
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = false;
        request.fillEnvelopMappings(envelope,marshalUtil);


        envelope.setOutputSoapObject(request.getSoapObject());

        T responseObj = null;
        // Only SoapSerialized response types get a prepared instance; for any other type
        // responseObj stays null, and the else branch below returns the reply's first property.
        if (SoapSerialized.class.isAssignableFrom(responseType)){
            try {
                responseObj = responseType.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            ((SoapSerialized)responseObj).fillEnvelopMappings(envelope, marshalUtil);
        }

        // A new transport is built for every call; 50000 is the timeout passed to ksoap2.
        HttpTransportSE androidHttpTransport = getHttpTransportSE(50000);
        // Open connection to server
        try {
            // The SOAP action is the namespace followed directly by the request's action, e.g.
            // namespace ns/ and action Get give ns/Get, so the namespace must carry its own
            // separator.
            androidHttpTransport.call(NAMESPACE + action, envelope);
            // Get the response
            try {
                Object bodyIn = envelope.bodyIn;
                // A fault is rethrown into the inner catch, which prints it; null is then
                // returned.
                if(bodyIn instanceof SoapFault)
                    throw ((SoapFault) bodyIn);

                if (responseObj != null){
                    SoapSerialized soapSerializedObject = (SoapSerialized)responseObj;
                    // A primitive body becomes property 0 of the prepared instance. A body that is
                    // an instance of responseType replaces the instance.
                    if (bodyIn instanceof SoapPrimitive)
                        soapSerializedObject.setProperty(0,((SoapPrimitive)bodyIn).getValue());
                    else if (responseType.isAssignableFrom(bodyIn.getClass()))
                            responseObj = (T) bodyIn;

                } else {
                    responseObj = (T)((SoapObject)bodyIn).getProperty(0);
                }
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
                responseObj = null;
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            responseObj = null;
        }
        return responseObj;
    }

    /**
     * The secure transport takes host, port and path separately, while the plain one concatenates
     * them, so the path must start with a slash, e.g. port 8080 and path /svc end as :8080/svc.
     */
    private HttpTransportSE getHttpTransportSE(int timeout){
        HttpTransportSE result;
        if (secureConnection)
            result = new HttpsTransportSE(host, port, serviceName, timeout);
        else
            result = new HttpTransportSE("http://" + host + ":" + port + serviceName, timeout);
        return result;
    }
}

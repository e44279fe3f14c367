/*
 * Turns a Java interface into a working SOAP client by returning a dynamic proxy for it.
 * getService first rejects incomplete connection parameters with IllegalArgumentException. It then
 * checks that every public method of the interface takes exactly one SoapSerialized argument and
 * returns a SoapSerialized type, throwing UnsuitableInterfaceException otherwise. Only after both
 * checks pass does it build one SoapService from the parameters and hand it to a
 * SoapServiceInvocationHandler, which every call on the proxy goes through.
 */
package ru.garnelix.easysoap.soapservice;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import ru.garnelix.easysoap.SoapSerialized;
import ru.garnelix.easysoap.exception.UnsuitableInterfaceException;

public class ServiceFactory
{
    /**
     * The cast to T holds because the proxy implements exactly serviceType; each call builds a
     * fresh SoapService, so separate proxies share no connection state.
     */
    public static <T> T getService(Class<T> serviceType, SoapServiceConnectionParameters connectionParameters) throws UnsuitableInterfaceException
    {
        checkConnectionParameters(connectionParameters);
        validateInterface(serviceType);

        SoapService service = new SoapService(connectionParameters.getNamespace(), connectionParameters.getHost(), connectionParameters.getPort(), connectionParameters.getServiceURLPath(), connectionParameters.getMarshalUtil(),connectionParameters.isSecureConnection());
        return (T) Proxy.newProxyInstance(
                ServiceFactory.class.getClassLoader(),
                new Class[]{serviceType},
                new SoapServiceInvocationHandler(service));
    }

    /**
     * Stops at the first offending method and checks parameter count before parameter type, so
     * parameterTypes[0] is only read when exactly one parameter exists. getMethods also returns
     * methods inherited from superinterfaces, so those must meet the same rules.
     */
    private static void validateInterface(Class serviceType) throws UnsuitableInterfaceException
    {
        String classMessage = "Interface " +serviceType.getName()+ " is unsuitable for creating service, method ";
        for (Method method : serviceType.getMethods()) {
            String classWithMethodMessage = classMessage +serviceType.getSimpleName() + "#" + method.getName() + " ";
            Class<?> [] parameterTypes = method.getParameterTypes();
            if(parameterTypes.length>1)
                throw new UnsuitableInterfaceException(classWithMethodMessage + "have more than one parameter.");

            if(parameterTypes.length==0)
                throw new UnsuitableInterfaceException(classWithMethodMessage + "have no parameters.");

            if(!SoapSerialized.class.isAssignableFrom(parameterTypes[0]))
                throw new UnsuitableInterfaceException(classWithMethodMessage +"parameter is not extend SoapSerialized class.");

            Class<?> returnType = method.getReturnType();
            // void gets its own check only for a clearer message; it would also fail the
            // SoapSerialized check below.
            if(returnType.equals(void.class))
                throw new UnsuitableInterfaceException(classWithMethodMessage + "do not have return value.");

            if(!SoapSerialized.class.isAssignableFrom(returnType))
                throw new UnsuitableInterfaceException(classWithMethodMessage + "return value is not extend SoapSerialized class.");
        }
    }

    /**
     * Boxed port and secureConnection are null-checked because SoapService takes primitives, and
     * unboxing null would throw; strings must also be non-empty.
     */
    private static void checkConnectionParameters(SoapServiceConnectionParameters connectionParameters){
        if (connectionParameters == null)
            throw new IllegalArgumentException("Soap service parameters is null");
        if (connectionParameters.getPort() == null)
            throw new IllegalArgumentException("Soap service parameter port is null");
        if (connectionParameters.isSecureConnection() == null)
            throw new IllegalArgumentException("Soap service parameter secureConnection is null");
        checkString(connectionParameters.getHost(),"host");
        checkString(connectionParameters.getNamespace(), "namespace");
        checkString(connectionParameters.getServiceURLPath(), "serviceURLPath");
        if (connectionParameters.getMarshalUtil() == null)
            throw new IllegalArgumentException("Soap service parameter marshaUtil is null");
    }

    private static void checkString(String parameter,String parameterName){
        if (parameter==null || parameter.isEmpty()) {
            throw new IllegalArgumentException(new StringBuilder()
                    .append("Soap service parameter ")
                    .append(parameterName)
                    .append(" is null or empty")
                    .toString()
            );
        }
    }
}

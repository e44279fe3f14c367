/*
 * Creates a client for a service interface as a java.lang.reflect.Proxy whose calls all go to a
 * ServiceInvocationHandler holding one Service. getService first validates the parameters, then
 * the interface, and only then builds the Service from the parameter getters. Any invalid setting
 * or method fails at creation, before any request is sent.
 */
package ru.garnelix.easysoap;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import lombok.NonNull;

import ru.garnelix.easysoap.annotations.SoapObject;
import ru.garnelix.easysoap.exception.UnSupportedInterfaceException;

public class SoapServiceFactory {

	/**
	 * Parameters are checked before the interface, so a bad parameter is reported even when the
	 * interface is also invalid.
	 */
	public static <T> T getService(@NonNull  Class <T> serviceType,
								   @NonNull SoapServiceConnectionParameters parameters) throws UnSupportedInterfaceException {

		//валидируем переданные параметры подключения
		checkConnectionParameters(parameters);

		//валидируем переданный интерфейс
		validateInterface(serviceType);

		//создаем "клиента"
		Service service = new Service(parameters.getNamespace(), parameters.getHost(), parameters.getPort(),
				parameters.getServiceURLPath(), parameters.getMarshalUtil(), parameters.isSecureConnection(),
				parameters.isDotNet(), parameters.getAuthProvider());

		// The proxy is defined in the factory's class loader, which must be able to see
		// serviceType.
		return  (T) Proxy.newProxyInstance (SoapServiceFactory.class.getClassLoader(), new Class[] { serviceType },
				new ServiceInvocationHandler(service));
	}
	
	//валидация переданного интерфейса сервиса
	private static void validateInterface(Class serviceType) throws UnSupportedInterfaceException {
		
		String classMessage = "Interface " + serviceType.getName() + " is unsuitable for creating service, method ";
		
		// Each public method must take exactly one @SoapObject parameter and return a @SoapObject
		// type. For example, GetUserResponse getUser(GetUser r) passes, while void ping() fails
		// the zero-parameter check first.
		for(Method method : serviceType.getMethods()){
			
			// The message reads, for example, "Interface a.UserService is unsuitable for creating
			// service, method UserService#ping have no parameters."
			String classWithMethodMessage = classMessage + serviceType.getSimpleName() + "#" + method.getName() + " ";
			
			Class<?>[] parameterTypes = method.getParameterTypes();
			if (parameterTypes.length > 1){
				throw new UnSupportedInterfaceException(classWithMethodMessage + "have more than one parameter.");
			}
			
			if (parameterTypes.length == 0){
				throw new UnSupportedInterfaceException(classWithMethodMessage + "have no parameters.");
			}
			
			if (! parameterTypes[0].isAnnotationPresent(SoapObject.class)){
				throw new UnSupportedInterfaceException(classWithMethodMessage + "parameter class don't have "
						+ "@SoapObject annotation.");
			}
			
			Class<?> returnType = method.getReturnType();
			
			// void is tested before the annotation check so that it gets its own message.
			if (returnType.equals(void.class)){
				throw new UnSupportedInterfaceException(classWithMethodMessage + "do not have return value.");
			}
			
			if (!returnType.isAnnotationPresent(SoapObject.class)){
				throw new UnSupportedInterfaceException(classWithMethodMessage + "return value class don't have "
						+ "@SoapObject annotation.");
			}
		}
	}

	//проверка параметров подключения
	private static void checkConnectionParameters(SoapServiceConnectionParameters parameters){
		if (parameters == null){
			throw new IllegalArgumentException("Soap service parameters is null");
		}
		
		// Port and the two flags are later unboxed into Service's int and boolean parameters, so
		// null must be stopped here.
		if (parameters.getPort() == null){
			throw new IllegalArgumentException("Soap service parameter port is null");
		}
		
		if (parameters.isSecureConnection() == null){
			throw new IllegalArgumentException("Soap service parameter secureConnection is null");
		}
		
		if (parameters.isDotNet() == null){
			throw new IllegalArgumentException("Soap service parameter dotNet is null");
		}

		// Empty strings are rejected as well as null. marshalUtil and authProvider are not
		// checked.
		checkString(parameters.getHost(), "host");
		checkString(parameters.getNamespace(), "namespace");
		checkString(parameters.getServiceURLPath(), "serviceURLPath");
	}

	private static void checkString(String parameter, String parameterName){
		if (parameter == null || parameter.isEmpty()){
			throw new IllegalArgumentException("Soap service parameter " + parameterName +" is null or empty");
		}
	}
}

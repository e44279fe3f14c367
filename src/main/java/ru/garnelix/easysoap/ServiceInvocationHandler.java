package ru.garnelix.easysoap;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class ServiceInvocationHandler implements InvocationHandler {

	private Service service;

	public ServiceInvocationHandler(Service service){
		this.service = service;
	}

	/**
	 * Expects the one @SoapObject argument that SoapServiceFactory requires; the declared return
	 * type selects the response type.
	 */
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		return service.invoke(args[0], method.getReturnType());
	}
}

/*
 * Routes every proxy method call to one shared SoapService, using the called method's declared
 * return type as the response type.
 */
package ru.garnelix.easysoap.soapservice;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import ru.garnelix.easysoap.SoapSerialized;

class SoapServiceInvocationHandler implements InvocationHandler {

    private SoapService soapService;

    public SoapServiceInvocationHandler(SoapService soapService){
        this.soapService=soapService;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Only args[0] is sent; validation allows exactly one parameter.
        return soapService.invoke((SoapSerialized)args[0], method.getReturnType());
    }
}

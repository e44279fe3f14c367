/*
 * Mutable holder for the settings ServiceFactory.getService needs to build a SOAP client. Fields
 * are set either all at once through the full constructor or one by one through setters after the
 * empty constructor. Port and secureConnection are boxed so an unset value stays null. getService
 * rejects that null, along with a null or empty host, namespace or service path and a null
 * marshalUtil.
 */
package ru.garnelix.easysoap.soapservice;

import ru.garnelix.easysoap.MarshalUtil;

public class SoapServiceConnectionParameters {
    private String namespace;
    private String host;
    private Integer port;
    /**
     * Appended directly after host and port for plain connections, so it should begin with a
     * slash.
     */
    private String serviceURLPath;
    private MarshalUtil marshalUtil;
    private Boolean secureConnection;

    public SoapServiceConnectionParameters(){

    }

    public SoapServiceConnectionParameters(String namespace, String host, Integer port, String serviceURLPath, MarshalUtil marshalUtil, Boolean secureConnection) {
        this.namespace = namespace;
        this.host = host;
        this.port = port;
        this.serviceURLPath = serviceURLPath;
        this.marshalUtil = marshalUtil;
        this.secureConnection = secureConnection;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getServiceURLPath() {
        return serviceURLPath;
    }

    public void setServiceURLPath(String serviceURLPath) {
        this.serviceURLPath = serviceURLPath;
    }

    public MarshalUtil getMarshalUtil() {
        return marshalUtil;
    }

    public void setMarshalUtil(MarshalUtil marshalUtil) {
        this.marshalUtil = marshalUtil;
    }

    public Boolean isSecureConnection() {
        return secureConnection;
    }

    public void setSecureConnection(Boolean secureConnection) {
        this.secureConnection = secureConnection;
    }
}

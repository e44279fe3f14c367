/*
 * Holds the connection settings that SoapServiceFactory.getService copies into a Service. Required
 * values use wrapper types, so an unset port or flag stays null until the factory rejects it.
 * Callers either use the full constructor or the no-argument constructor followed by setters.
 */
package ru.garnelix.easysoap;

import lombok.NonNull;

import ru.garnelix.easysoap.authentication.IAuthProvider;

public class SoapServiceConnectionParameters {
	//пространство имен веб-сервиса
	private String namespace;
	//хост веб-сервиса (без протокола)
	private String host;
	//порт веб-сервиса
	private Integer port;
	//части адреса веб-сервиса
	private String serviceURLPath;
	//классы-сериализаторы полей
	private MarshalUtil marshalUtil;
	//признак, является ли подключение защищенным
	private Boolean secureConnection;
	//признак, является ли веб-сервис для .NET
	private Boolean dotNet;
	//для обеспечения аутентификации и авторизации
	private IAuthProvider authProvider;

	/**
	 * Every field starts null, and all required values must be set before getService or its checks
	 * throw IllegalArgumentException.
	 */
	public SoapServiceConnectionParameters() { }

	public SoapServiceConnectionParameters(@NonNull String namespace, @NonNull String host, @NonNull Integer port,
											 @NonNull String serviceURLPath, MarshalUtil marshalUtil,
											 @NonNull Boolean secureConnection, @NonNull Boolean dotNet,
											 IAuthProvider authProvider) {
		this.namespace = namespace;
		this.host = host;
		this.port = port;
		this.serviceURLPath = serviceURLPath;
		this.marshalUtil = marshalUtil;
		this.secureConnection = secureConnection;
		this.dotNet = dotNet;
		this.authProvider = authProvider;
	}

	public IAuthProvider getAuthProvider() {
		return authProvider;
	}

	public void setAuthProvider(IAuthProvider authProvider) {
		this.authProvider = authProvider;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(@NonNull String namespace) {
		this.namespace = namespace;
	}

	public String getHost() {
		return host;
	}

	public void setHost(@NonNull String host) {
		this.host = host;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(@NonNull Integer port) {
		this.port = port;
	}

	public String getServiceURLPath() {
		return serviceURLPath;
	}

	public void setServiceURLPath(@NonNull String serviceURLPath) {
		this.serviceURLPath = serviceURLPath;
	}

	public MarshalUtil getMarshalUtil() {
		return marshalUtil;
	}

	public void setMarshalUtil(MarshalUtil marshalUtil) {
		this.marshalUtil = marshalUtil;
	}

	/**
	 * Returns null until the flag is set. The factory checks it before Service unboxes it to
	 * boolean.
	 */
	public Boolean isSecureConnection() {
		return secureConnection;
	}

	public void setSecureConnection(@NonNull Boolean secureConnection) {
		this.secureConnection = secureConnection;
	}

	public Boolean isDotNet() {
		return dotNet;
	}

	/**
	 * Unlike the other setters this one accepts null, which getService then rejects.
	 */
	public void setDotNet(Boolean dotNet) {
		this.dotNet = dotNet;
	}
}

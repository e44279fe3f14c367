package ru.garnelix.easysoap.exception;

/**
 * Exception indicating that the object that was passed was not a SoapObject
 *
 */
public class ObjectIsNotSoapObjectException extends RuntimeException {
}

/*
 * Unchecked exception whose message is just the name of the required field.
 */
package ru.garnelix.easysoap.exception;

public class RequiredSoapFieldIsNull extends RuntimeException{


    public RequiredSoapFieldIsNull(String fieldName) {
        super(fieldName);
    }
}

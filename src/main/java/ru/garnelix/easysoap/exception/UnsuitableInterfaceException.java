/*
 * Checked exception that ServiceFactory.getService throws when an interface's methods break its
 * shape rules.
 */
package ru.garnelix.easysoap.exception;

public class UnsuitableInterfaceException extends Exception {

    public UnsuitableInterfaceException(String message) {
        super(message);
    }
}

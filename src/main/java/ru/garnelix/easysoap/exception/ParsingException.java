package ru.garnelix.easysoap.exception;

/**
 * Exception indicating parsing problems.
 *
 */
public class ParsingException extends RuntimeException {

    /**
     * Creates ParsingException with specified message.
     *
     * @param message String which describes this exception.
     */
    public ParsingException(String message) {
        // Unchecked, so callers need not declare it when parsing fails.
        super(message);
    }

}

package ru.garnelix.easysoap.exception;

/**
 * Exceptions appeared if Interface is not supported by library. <br/>
 *
 *
 */
public class UnSupportedInterfaceException extends Exception {

	/**
	 * Exception creator.
	 * 
	 * @param message
	 */
	public UnSupportedInterfaceException(String message) {
		// Checked, unlike ParsingException, so callers must catch or declare it.
		super(message);
	}

}

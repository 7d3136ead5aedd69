package de.pellerio.archive.tool.util;

/**
 * Signals that the XML configuration cannot be read.
 * 
 */
public class ConfigurationException extends Exception {

	/**
	 * Fixed serial version; change it only when serialized forms are meant to stop matching.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *            what is wrong with the configuration
	 */
	public ConfigurationException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 *            the parsing or file access error
	 */
	public ConfigurationException(Throwable cause) {
		super(cause);
	}

}

package de.pellerio.archive.tool.util;

import de.pellerio.archive.tool.data.IDataDecoder;

/**
 * Container class for managing configuration of one ArchiveRepository service
 * provider.
 * 
 */
public class ArchiveReaderConfig {
	/**
	 * The (database) key of the configuration.
	 */
	private int key;
	/**
	 * The order position that determines the iteration order of all service
	 * providers in the application.
	 */
	private int orderPosition;
	/**
	 * The name of the ArchiveRepository.
	 */
	private String name;
	/**
	 * The URL used to connect to the ArchiveRepository service.
	 */
	private String url;
	/**
	 * The default retrieval method, if the service provider supports more than
	 * one.
	 */
	private String defaultMethod;
	/**
	 * The fully qualified class name of the decoder class, which can handle the
	 * data samples received from this archive repository service provider.
	 */
	private String decoderClass;

	/**
	 * Default constructor.
	 */
	public ArchiveReaderConfig() {
		// A key of -1 marks a configuration without a valid key, the same value the string setter
		// uses for unparsable input.
		this.key = -1;
		this.orderPosition = 0;
		this.name = "";
		this.url = "";
		this.defaultMethod = "";
		this.decoderClass = "";
	}

	/**
	 * Constructor with all the attributes of the configuration.
	 * 
	 * @param key
	 *            the configuration key
	 * @param pos
	 *            the order position
	 * @param name
	 *            the name
	 * @param url
	 *            the URL
	 * @param method
	 *            the default method
	 * @param clazz
	 *            the decoder class name
	 */
	public ArchiveReaderConfig(int key, int pos, String name, String url, String method, String clazz) {
		this.key = key;
		this.orderPosition = pos;
		// The setters are used so that null becomes an empty string and surrounding whitespace is
		// trimmed, keeping every string field non-null.
		setName(name);
		setUrl(url);
		setDefaultMethod(method);
		setDecoderClassName(clazz);
	}

	public int getKey() {
		return this.key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public void setKey(String key) {
		// Input that is not an integer, such as "abc" or " 5" with a space, yields -1 instead of
		// an exception.
		try {
			this.key = Integer.parseInt(key);
		} catch (NumberFormatException nfe) {
			this.key = -1;
		}
	}

	public int getOrderPosition() {
		return this.orderPosition;
	}

	public void setOrderPosition(int pos) {
		this.orderPosition = pos;
	}

	public void setOrderPosition(String pos) {
		// Input that is not an integer falls back to position 0, the default order.
		try {
			this.orderPosition = Integer.parseInt(pos);
		} catch (NumberFormatException nfe) {
			this.orderPosition = 0;
		}
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = (name != null ? name.trim() : "");
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = (url != null ? url.trim() : "");
	}

	public String getDefaultMethod() {
		return this.defaultMethod;
	}

	public void setDefaultMethod(String method) {
		this.defaultMethod = (method != null ? method.trim() : "");
	}

	public void setDecoderClassName(String clazz) {
		this.decoderClass = (clazz != null ? clazz.trim() : "");
	}

	/**
	 * Creates an object instance from the stored class name and assumes an
	 * empty/default constructor.
	 * 
	 * @return instantiated decoder object or null, if it could not be created
	 */
	@SuppressWarnings("unchecked")
	public IDataDecoder instantiateDecoder() {
		// Returns null both when no class name is set and when loading, instantiating or casting
		// fails; the cause is swallowed, so callers must check for null.
		IDataDecoder object = null;

		if (!this.decoderClass.isEmpty()) {
			Class clazz;
			try {
				clazz = Class.forName(this.decoderClass);
				// Needs a public no-argument constructor; the class must implement IDataDecoder or
				// the cast fails and null is returned.
				object = (IDataDecoder) clazz.newInstance();
			} catch (Exception e) {
				// nothing, really
			}
		}

		return object;
	}

}

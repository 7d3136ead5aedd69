package de.pellerio.archive.tool.util;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * Configuration class for parsing a given XML based configuration file
 * containing the main settings of the application and all ArchiveRepository
 * service providers.
 */
public class XmlConfiguration {
	/**
	 * The internal instance of this singleton class.
	 */
	private static XmlConfiguration instance = null;
	/**
	 * The parsed config path.
	 */
	private String configPath;

	/**
	 * The list of ArchiveRepository service provider configurations.
	 */
	private Vector<ArchiveReaderConfig> archiveReaders = new Vector<ArchiveReaderConfig>();

	/**
	 * The default singleton constructor.
	 * 
	 * @param path
	 *            the path where the configuration file is located (absolute
	 *            path)
	 */
	private XmlConfiguration(String path) throws ConfigurationException {
		// Only the first successful creation reads the file; later calls with other paths are
		// ignored.
		this.configPath = path;

		readConfiguration();
	}

	/**
	 * Creates the instance of the configuration. Call this method before any
	 * call of getInstance() method. Can only be called once.
	 * 
	 * @param path
	 *            the path for the configuration file
	 * @throws ConfigurationException
	 *             if any parsing or file access error occurs
	 */
	public synchronized static void createInstance(String path) throws ConfigurationException {
		// Null and blank paths always throw, even when an instance already exists.
		if (path == null) {
			throw new ConfigurationException("The path must not be null!");
		} else if (path.trim().isEmpty()) {
			throw new ConfigurationException("The path must not be empty!");
		} else if (instance == null) {
			// If parsing throws, the instance stays null, so isReady() remains false and
			// createInstance may be retried.
			instance = new XmlConfiguration(path);
		}
	}

	/**
	 * Asks for the object state variable of this singleton instance.
	 * 
	 * @return true, when successfully initialized and ready, otherwise false
	 */
	public synchronized static boolean isReady() {
		if (instance != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the instance of this singleton object.
	 * 
	 * @return instance the singleton instance
	 * @throws NullPointerException
	 *             if the singleton instance wasn't created before
	 */
	public synchronized static XmlConfiguration getInstance() throws NullPointerException {
		// Throwing instead of returning null makes a missing createInstance call fail right here.
		if (instance == null) {
			throw new NullPointerException("The instance variable is null. First call method createInstance()!");
		}
		return instance;
	}

	/**
	 * Helper method to convert a string into an integer.
	 * 
	 * @param v
	 *            the (probably valid) integer as string
	 * @return the converted integer (result=-1, if not valid)
	 */
	private int convertStringToInt(String v) {
		// A missing or non-numeric value yields -1, which the key uses as its invalid marker; for
		// the order it gives -1, not the default 0.
		int result = -1;
		try {
			result = Integer.parseInt(v);
		} catch (NumberFormatException e) {
			// nothing, really
		}
		return result;
	}

	/**
	 * Parses the XML configuration file.
	 * 
	 * @throws ConfigurationException
	 *             if any error occurs
	 */
	private void readConfiguration() throws ConfigurationException {
		SAXBuilder sxbuild = new SAXBuilder();
		// do not resolve external entities or DTDs
		sxbuild.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sxbuild.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		sxbuild.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// The path is used as a system identifier, so it is treated as a URI or file path.
		InputSource is = new InputSource(this.configPath);
		Document doc = null;

		try {
			doc = sxbuild.build(is);
			Element root = doc.getRootElement();

			// A missing datasource element or a missing child such as key throws
			// NullPointerException, which is not wrapped into a ConfigurationException.
			Element dataSource = root.getChild("datasource");

			List<Element> children = dataSource.getChildren();

			// Every child of datasource is taken as one reader entry, in file order; duplicate
			// keys are all kept.
			for (Element o : children) {

				String key = o.getChild("key").getValue();
				String order = o.getChild("order").getValue();
				String name = o.getChild("name").getValue();
				String url = o.getChild("url").getValue();
				String method = o.getChild("defaultMethod").getValue();
				String clazz = o.getChild("decoderClass").getValue();

				ArchiveReaderConfig arc = new ArchiveReaderConfig(this.convertStringToInt(key), this.convertStringToInt(order), name,
						url, method, clazz);
				this.archiveReaders.add(arc);
			}
		} catch (JDOMException e) {
			throw new ConfigurationException(e);
		} catch (IOException e) {
			throw new ConfigurationException(e);
		}
	}

	public int getNumberOfReaders() {
		return this.archiveReaders.size();
	}

	/**
	 * Returns all ArchiveRepository configurations as array.
	 * 
	 * @return the array of configs
	 */
	public ArchiveReaderConfig[] getAllArchiveReaders() {
		ArchiveReaderConfig[] result = null;

		// Always returns an array, empty when no readers were configured, never null.
		if (this.archiveReaders.isEmpty()) {
			result = new ArchiveReaderConfig[0];
		} else {
			result = new ArchiveReaderConfig[this.archiveReaders.size()];
			result = this.archiveReaders.toArray(result);
		}

		return result;
	}

	/**
	 * Returns the configuration path.
	 * 
	 * @return the configPath
	 */
	public String getConfigPath() {
		return configPath;
	}

}

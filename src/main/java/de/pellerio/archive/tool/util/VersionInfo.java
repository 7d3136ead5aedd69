package de.pellerio.archive.tool.util;

/**
 * Static class for storing information about the application's version and
 * build number.
 * 
 */
public class VersionInfo {

	/**
	 * Major release number: increments for new release of
	 * (additional) functionality.
	 */
	private static final String MAJOR = "1";

	/**
	 * Minor revision number: increments for all releases that change the
	 * externally visible API of the application.
	 */
	private static final String MINOR = "1";

	/**
	 * Patch number: not externally visible, incremented in case of bug fixes or
	 * otherwise semantically unimportant changes.
	 */
	private static final String PATCH = "0";

	/**
	 * The timestamp of the last build in format yyyy-MM-dd HH:mm.
	 */
	private static final String BUILD = " (BUILD 2015-11-20 15:00)";

	/**
	 * Returns the program version.
	 * 
	 * @return MAJOR.MINOR.PATCH currentVersion
	 */
	public static String getVersion() {
		// Example result: "1.1.0".
		return MAJOR + "." + MINOR + "." + PATCH;
	}

	/**
	 * Returns the program version and build information.
	 * 
	 * @return version and build information as string
	 */
	public static String getVersionAndBuild() {
		// BUILD starts with a space, so the result reads like "1.1.0 (BUILD ...)".
		return getVersion() + BUILD;
	}

}

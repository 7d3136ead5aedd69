package de.pellerio.archive.tool.util;

import de.pellerio.archive.tool.output.SampleOutput;

import java.io.File;

/**
 * Helper class for determining the fully qualified filename from several
 * attributes.
 * 
 */
public class FilenameCreator {

	public static String getPathAndFileName(String path, String pvName, SampleOutput output) {
		return getPathAndFileName(path, pvName, output, null);
	}

	/**
	 * Calculates the fully qualified filename (absolute filename) from the
	 * given parameters, including the correct file extension for each output
	 * format.
	 * 
	 * @param path
	 *            target path for storing this file
	 * @param pvName
	 *            EPICS PV name of the data samples
	 * @param output
	 *            output format
	 * @param appendTime
	 *            optional time interval appended to the file name
	 * @return result the absolute filename
	 */
	public static String getPathAndFileName(String path, String pvName, SampleOutput output, TimeInterval appendTime) {
		String result = null;

		// first assure, that the given path ends with a path separator
		if (!path.endsWith("\\") && !path.endsWith("/")) {
			path += File.separator;
		}
		// second: determine the new file name without illegal system characters
		String fileName = EpicsPvNameConverter.convertToFileName(pvName);
		if (appendTime != null) {
			// Example: PV "A:B", interval "2015-01-02-03-04-05" to "2015-01-02-04-00-00" and an
			// extension ".xls" give "A_B-20150102030405-20150102040000.xls".
			fileName += "-" + appendTime.getRawStartString() + "-" + appendTime.getRawEndString();
		}
		// note: file names must not contain any colon
		result = path + fileName + output.getExtension();

		return result;
	}

}

package de.pellerio.archive.tool.data;

import java.util.List;

/**
 * The IDataDecoder interface defines the methods, which must be implemented by
 * the different returned xmlrpc types of different daqs.
 * 
 * This interface is neccessary to run this software with different daqs because
 * each daq can have its own communication protocoll, which differs mostly in
 * their structure and java object types.
 * 
 */
public interface IDataDecoder {

	/**
	 * Transforms the values of the given array of objects to a List of
	 * DataSamples according to the given request method.
	 * 
	 * @param values
	 *            Array of java opjects returned directly from the server using
	 *            the XMLRPC protocoll.
	 * @param method
	 *            The number of the request method, which was send to the
	 *            XMLRPC server.
	 * @return A List of DataSamples representing each returned sample list
	 *         entry.
	 */
	List<DataSample> decodeValues(Object[] values, int method);
}

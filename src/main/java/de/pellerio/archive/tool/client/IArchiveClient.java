package de.pellerio.archive.tool.client;

import de.pellerio.archive.tool.data.DataSample;
import de.pellerio.archive.tool.util.TimeInterval;

import java.util.List;

public interface IArchiveClient {

	/**
	 * Retrieves values of pvNames in the given timeinterval.
	 * 
	 * @param pvName
	 *            The list of pv names whose samples will be read from the stored
	 *            archive.
	 * @param timeInterval
	 *            The timeinterval, the samples are collected from.
	 * @param method
	 *            The requested method.
	 * @param numberOfSamples
	 *            The number of samples to be returned.
	 * @return A List containing the sample values.
	 */
	List<DataSample> retrieve(String[] pvName, TimeInterval timeInterval,
			int method, int numberOfSamples);

	/**
	 * Returns the order number given to this client; RequestWorker passes it on so results from
	 * parallel workers can be put back in order.
	 */
	int getOrderNumber();
}

package de.pellerio.archive.tool.client;

import de.pellerio.archive.tool.data.DataSample;

import java.util.List;

/**
 * The worker threads for the parallel retrieval of the archive samples.
 */
public class RequestWorker extends Thread {
	
	// Reference to the archive client.
	private IArchiveClient archiveClient;
	
	// Reference to the given request parameters.
	private RequestParameter requestParameter;
	
	// Reference to the returned list of data samples.
	private List<DataSample> requestResult;
	
	/**
	 * The result stays null until run() has finished, so callers must join the thread before
	 * reading it.
	 */
	public RequestWorker(IArchiveClient client, RequestParameter parameter) {
		
		archiveClient = client;
		requestParameter = parameter;
		requestResult = null;
	}
	
	/**
	 * Retrieves the samples from the archiver and stores the samples into the requestResult list.
	 */
	@Override
	public void run() {
		
		// Any failure inside retrieve is handled by the client; XmlRpcDataClient returns an empty
		// list rather than throwing.
		requestResult = archiveClient.retrieve(
				requestParameter.getPvNames(),
				requestParameter.getTimeInterval(),
				requestParameter.getMethod(),
				requestParameter.getNumberOfSamples());
	}
	
	/**
	 * @return The retrieved samples as a list.
	 */
	public List<DataSample> getRequestResult() {
		
		return requestResult;
	}
	
	/**
	 * Delegates to the client, so two workers that share a client report the same order number.
	 */
	public int getOrderNumber() {
		
		return archiveClient.getOrderNumber();
	}
}

package de.pellerio.archive.tool.client;

import de.pellerio.archive.tool.util.TimeInterval;

/**
 * Represents the input parameters of the archiver.values method of the archive XMLRPC server.
 */
public class RequestParameter {
	
	// The names of the pvs.
	private String[] pvNames;
	
	// The time interval (consisting of start and endtime).
	private TimeInterval timeInterval;
	
	// The request method number to be send of the server.
	private int method;
	
	// The number of values to be requested.
	private int numberOfSamples;
	
	/**
	 * Stores the references as given; the pv name array is not copied, so later changes by the
	 * caller show through.
	 */
	public RequestParameter(String[] pvNames, TimeInterval timeInterval,
			int method, int numberOfSamples) {

		this.pvNames = pvNames;
		this.timeInterval = timeInterval;
		this.method = method;
		this.numberOfSamples = numberOfSamples;
	}

	public String[] getPvNames() {
		
		return pvNames;
	}

	public TimeInterval getTimeInterval() {
		
		return timeInterval;
	}

	public int getMethod() {
		
		return method;
	}

	public int getNumberOfSamples() {
		
		return numberOfSamples;
	}
}

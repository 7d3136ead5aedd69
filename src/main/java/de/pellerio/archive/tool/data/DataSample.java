package de.pellerio.archive.tool.data;

/**
 * This class represents a simple data sample in which the time and the
 * pv value will be saved.
 * 
 * If the request method returns also extremal values such as min and max,
 * they will be saved in this class too.
 *
 */
public class DataSample {
	
	// Time of the sample given in ms.
	private long timeMs;
	
	// Time of the sample given in ns.
	private long timeNs;
	
	// The value of the sample.
	private double value;
	
	// Optional min value of the sample.
	private double minValue;
	
	// Optional max value of the sample.
	private double maxValue;
	
	/**
	 * NaN for min or max means "not present", which is what hasMinValue and hasMaxValue test for.
	 */
	public DataSample(long ms, long ns, double v, double min, double max) {
		
		timeMs = ms;
		
		timeNs = ns;
		
		value = v;
		
		minValue = min;
		
		maxValue = max;
	}
	
	/**
	 * For samples without extremal values; both min and max become NaN.
	 */
	public DataSample(long ms, long ns, double v) {
		
		this(ms, ns, v, Double.NaN, Double.NaN);
	}
	
	public long getTimeMs() {
		
		return timeMs;
	}
	
	public long getTimeNs() {
		
		return timeNs;
	}

	public double getValue() {
		
		return value;
	}
	
	public boolean hasMinValue() {
		
		return ! Double.isNaN(minValue);
	}
	
	public double getMinValue() {
		
		return minValue;
	}
	
	public boolean hasMaxValue() {
		
		return ! Double.isNaN(maxValue);
	}
	
	public double getMaxValue() {
		
		return maxValue;
	}
}

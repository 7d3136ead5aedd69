package de.pellerio.archive.tool.util;

import org.joda.time.DateTime;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Helper class to encapsulate start and end time into a single object.
 * 
 */
public class TimeInterval {
	/**
	 * Epoch timestamp for conversion into seconds.
	 */
	private DateTime epoch;
	/**
	 * Calculated start time of the interval.
	 */
	private DateTime intervalStart;
	/**
	 * Calculated end time of the interval.
	 */
	private DateTime intervalEnd;
	/**
	 * Start time of the interval as string in format "yyyy-MM-dd-HH-mm-ss".
	 */
	private String strStart;
	/**
	 * End time of the interval as string in format "yyyy-MM-dd-HH-mm-ss".
	 */
	private String strEnd;

	/**
	 * The default constructor.
	 * 
	 * @param start
	 *            the start time as string in format "yyyy-MM-dd-HH-mm-ss"
	 * @param end
	 *            the end time as string in format "yyyy-MM-dd-HH-mm-ss"
	 * @throws Exception
	 *             if any of the given parameter is null or empty
	 */
	public TimeInterval(String start, String end) throws Exception {
		// check for valid string objects
		if (start == null || end == null) {
			// Validation runs before parsing, so null or blank input gives a plain Exception while
			// malformed text gives the formatter's IllegalArgumentException.
			throw new Exception("Start and/or end time is null!");
		}
		if (start.trim().isEmpty() || end.trim().isEmpty()) {
			throw new Exception("Start and/or end time is empty!");
		}
		// prepare objects
		this.epoch = new DateTime(0L);
		// parse start- and endtime to internal objects
		DateTimeFormatter form = DateTimeFormat.forPattern("yyyy-MM-dd-HH-mm-ss");
		// Parsing uses the default time zone, so the second counts depend on it; an end before the
		// start is not rejected.
		this.intervalStart = form.parseDateTime(start);
		this.strStart = start;
		this.intervalEnd = form.parseDateTime(end);
		this.strEnd = end;
	}

	/**
	 * Getter for the start time as POSIX seconds.
	 * 
	 * @return startTimeInSeconds the start time
	 */
	public long getStartTimeInSeconds() {
		// Seconds.secondsBetween returns an int, so only times within the int range of seconds
		// from the epoch are representable.
		return Seconds.secondsBetween(this.epoch, this.intervalStart).getSeconds();
	}

	/**
	 * Getter for the end time as POSIX seconds.
	 * 
	 * @return endTimeInSeconds the end time
	 */
	public long getEndTimeInSeconds() {
		return Seconds.secondsBetween(this.epoch, this.intervalEnd).getSeconds();
	}

	/**
	 * Getter for the start time as original string (including separator characters).
	 * 
	 * @return strStart the start time as string
	 */
	public String getStartString() {
		return this.strStart;
	}

	/**
	 * Getter for the start time as string without separator characters.
	 * 
	 * @return the start time as string
	 */
	public String getRawStartString() {
		// Example: "2015-11-20-15-00-00" becomes "20151120150000".
		return this.strStart.replaceAll("-", "");
	}

	/**
	 * Getter for the end time as original string (including separator characters).
	 * 
	 * @return strEnd the end time as string
	 */
	public String getEndString() {
		return this.strEnd;
	}

	/**
	 * Getter for the end time as string without separator characters.
	 * 
	 * @return the end time as string
	 */
	public String getRawEndString() {
		return this.strEnd.replaceAll("-", "");
	}

}

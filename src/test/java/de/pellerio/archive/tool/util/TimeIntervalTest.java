/*
 * Checks TimeInterval's conversion to epoch seconds in UTC and its rejection of blank or malformed
 * times.
 */
package de.pellerio.archive.tool.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Seconds and checks of the time interval; runs in UTC (argLine in the pom).
 */
public class TimeIntervalTest {

	@Test
	public void secondsOfAKnownInterval() throws Exception {
		TimeInterval ti = new TimeInterval("2014-12-16-10-50-00", "2014-12-17-10-50-05");
		assertEquals(1418727000, ti.getStartTimeInSeconds());
		// One day and five seconds after the start: 1418727000 + 86400 + 5 = 1418813405.
		assertEquals(1418813405, ti.getEndTimeInSeconds());
	}

	@Test(expected = Exception.class)
	public void emptyTimeIsRejected() throws Exception {
		// A blank start fails with some Exception.
		new TimeInterval(" ", "2014-12-17-10-50-00");
	}

	@Test(expected = IllegalArgumentException.class)
	public void malformedTimeIsRejected() throws Exception {
		// An end not in the yyyy-MM-dd-HH-mm-ss form gives an IllegalArgumentException.
		new TimeInterval("2014-12-16-10-50-00", "2014-12-17 10:50");
	}
}

/*
 * Manual check that prints the start and end seconds of a fixed one-day TimeInterval.
 */
package de.pellerio.archive.tool;

import de.pellerio.archive.tool.util.TimeInterval;

public class TestClasses {

	public void testTimeInterval() {
		TimeInterval ti;
		try {
			// Spans exactly 24 hours, so the two printed values should differ by 86400.
			ti = new TimeInterval("2014-12-16-10-50-00", "2014-12-17-10-50-00");
			System.out.println(ti.getStartTimeInSeconds());
			System.out.println(ti.getEndTimeInSeconds());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		new TestClasses().testTimeInterval();
		
	}

}

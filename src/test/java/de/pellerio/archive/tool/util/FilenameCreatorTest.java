/*
 * Checks how FilenameCreator builds output paths and how EpicsPvNameConverter builds sheet names
 * from PV names.
 */
package de.pellerio.archive.tool.util;

import static org.junit.Assert.assertEquals;

import de.pellerio.archive.tool.output.SampleOutput;

import java.io.File;

import org.junit.Test;

/**
 * Output file and sheet names made from PV names.
 */
public class FilenameCreatorTest {

	@Test
	public void fileNameFromPvNameAndInterval() throws Exception {
		TimeInterval ti = new TimeInterval("2015-01-02-03-04-05", "2015-01-02-04-00-00");
		// " A:B?c " is trimmed, and ':' and '?' become '_'. The interval adds both ends as
		// yyyyMMddHHmmss, and File.separator joins path and name.
		assertEquals("out" + File.separator + "A_B_c-20150102030405-20150102040000.xls",
				FilenameCreator.getPathAndFileName("out", " A:B?c ", SampleOutput.XLS, ti));
		// A path that ends in "/" gets no second separator.
		assertEquals("out/A_B.png", FilenameCreator.getPathAndFileName("out/", "A:B", SampleOutput.PNG));
	}

	@Test
	public void sheetName() {
		// Brackets become '_' after trimming; null gives "".
		assertEquals("A_B_1_", EpicsPvNameConverter.convertToSheetName(" A:B[1] "));
		assertEquals("", EpicsPvNameConverter.convertToSheetName(null));
	}
}

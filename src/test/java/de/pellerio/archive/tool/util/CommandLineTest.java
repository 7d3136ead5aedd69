/*
 * Checks CommandLine parsing on one fixed argument list: options with and without values,
 * defaults, and absent options.
 */
package de.pellerio.archive.tool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The option rules that ArchiveReader.run() rests on.
 */
public class CommandLineTest {

	/**
	 * "-listmethods" and "-count" are each followed by another option, so both map to "", and
	 * value("count", "600") falls back to the default.
	 */
	private CommandLine cmdLine = new CommandLine(new String[] { "-pv", "A:B", "-listmethods", "-count", "-method", "raw" });

	@Test
	public void optionsWithAndWithoutValue() {
		assertTrue(cmdLine.exists("pv"));
		assertEquals("A:B", cmdLine.value("pv"));
		assertEquals("raw", cmdLine.value("method", "optimized"));
		assertTrue(cmdLine.exists("listmethods"));
		assertEquals("", cmdLine.value("listmethods"));
		assertEquals("600", cmdLine.value("count", "600"));
	}

	@Test
	public void absentOption() {
		assertFalse(cmdLine.exists("output"));
		assertEquals("", cmdLine.value("output"));
		assertEquals("stdout", cmdLine.value("output", "stdout"));
	}
}

/*
 * Unit tests of SddsDecoder and MySqlDecoder. Each test builds the sample maps of an
 * archiver.values answer with sample() and checks the DataSample list a decoder returns for a
 * request method. They show that seconds become milliseconds while nanoseconds are kept apart.
 * They also show that the SDDS decoder reads min and max for BINNED but not for AVERAGE.
 */
package de.pellerio.archive.tool.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.pellerio.archive.tool.client.RequestMethod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Decoding of archiver.values answers by both decoders.
 */
public class DecoderTest {

	/** One sample as the XML-RPC client hands it over; min and max only where not null. */
	private static Map<String, Object> sample(Object secs, int nano, double value, Double min, Double max) {
		// secs is an Object so that tests can pass Integer, Long or String; the value is wrapped
		// in a one-element array.
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("secs", secs);
		m.put("nano", nano);
		m.put("value", new Object[] { value });
		if (min != null)
			m.put("min", min);
		if (max != null)
			m.put("max", max);
		return m;
	}

	@Test
	public void sddsBinnedReadsMinAndMax() {
		// The second sample has secs as a String and no min.
		Object[] values = { sample(1200, 5, 2.5, 1.0, 4.0), sample("1260", 0, 3.0, null, 6.0) };
		List<DataSample> samples = new SddsDecoder().decodeValues(values, RequestMethod.BINNED.getMethodNumber());
		// 1200 s times 1000; the 5 ns stay in getTimeNs().
		assertEquals(1200000, samples.get(0).getTimeMs());
		assertEquals(5, samples.get(0).getTimeNs());
		assertEquals(2.5, samples.get(0).getValue(), 0);
		assertEquals(1.0, samples.get(0).getMinValue(), 0);
		assertEquals(4.0, samples.get(0).getMaxValue(), 0);
		// secs as a String; a missing min becomes NaN
		assertEquals(1260000, samples.get(1).getTimeMs());
		assertFalse(samples.get(1).hasMinValue());
		assertEquals(6.0, samples.get(1).getMaxValue(), 0);
	}

	@Test
	public void sddsOtherMethodsIgnoreMinAndMax() {
		Object[] values = { sample(1200, 0, 2.5, 1.0, 4.0) };
		// Min and max are present in the map but are not read for AVERAGE.
		DataSample s = new SddsDecoder().decodeValues(values, RequestMethod.AVERAGE.getMethodNumber()).get(0);
		assertEquals(2.5, s.getValue(), 0);
		assertFalse(s.hasMinValue() || s.hasMaxValue());
	}

	@Test
	public void mySqlRawSamples() {
		// secs given as Integer and as Long both decode.
		Object[] values = { sample(1200, 7, 2.5, null, null), sample(1260L, 0, -1.0, null, null) };
		List<DataSample> samples = new MySqlDecoder().decodeValues(values, RequestMethod.RAW.getMethodNumber());
		assertEquals(2, samples.size());
		assertEquals(1200000, samples.get(0).getTimeMs());
		assertEquals(7, samples.get(0).getTimeNs());
		assertEquals(1260000, samples.get(1).getTimeMs());
		assertEquals(-1.0, samples.get(1).getValue(), 0);
	}
}

package de.pellerio.archive.tool.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This Decoder handles the xmlrpc method archiver.values from a MysqlDaq with
 * the request methods raw and tailraw. The xmlrpc returns a list of mapbeans.
 * 
 */
public class MySqlDecoder implements IDataDecoder {

	@SuppressWarnings("unchecked")
	@Override
	public List<DataSample> decodeValues(Object[] values, int method) {

		// Assumes every entry is a map with "secs", "nano" and a non-empty "value" array whose
		// first element is a Double; anything else throws.
		ArrayList<DataSample> samples = new ArrayList<DataSample>(values.length);

		// Each entry is a mapbean holding one sample.
		for (Object o : values) {

			Map<String, Object> sample = (Map<String, Object>) o;

			long secs = decodeValue(sample.get("secs")).intValue();

			int nano = decodeValue(sample.get("nano"));

			Object[] valueArray = (Object[]) sample.get("value");

			// Seconds become milliseconds, e.g. 1200 s gives 1200000 ms; the nanoseconds are kept
			// apart and not added to the ms value.
			samples.add(new DataSample(secs * 1000, nano, (Double) valueArray[0]));
		}

		return samples;
	}

	/**
	 * Strings that do not parse become 0; types other than String, Integer and Long give null,
	 * which throws when unboxed by the caller.
	 */
	private Integer decodeValue(Object o) {

		Integer intResult = null;

		if (o instanceof String) {

			try {
				intResult = new Integer((String) o);
			} catch (NumberFormatException e) {
				intResult = new Integer(0);
			}
		} else if (o instanceof Integer) {

			intResult = (Integer) o;

		} else if (o instanceof Long) {

			// Long values are narrowed to int, so anything beyond the int range wraps.
			intResult = new Integer(((Long) o).intValue());
		}

		return intResult;
	}
}

/*
 * Turns archive value lists into DataSample lists and picks the layout by request method. BINNED
 * replies also carry min and max for each sample, while other methods give only secs, nano and
 * value. Both paths take the first element of each value array.
 */
package de.pellerio.archive.tool.data;

import de.pellerio.archive.tool.client.RequestMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This Decoder handles the xmlrpc method archiver.values from a SddsDaq with
 * the request methods raw, tailraw and optimize. The xmlrpc returns a list of
 * mapbeans.
 * 
 */
public class SddsDecoder implements IDataDecoder {

	@Override
	public List<DataSample> decodeValues(Object[] values, int method) {

		List<DataSample> samples = null;

		// The method number is compared with RequestMethod's fixed codes, so only 3 selects the
		// min/max path.
		if (method != RequestMethod.BINNED.getMethodNumber()) {

			samples = handle(values);

		} else {

			samples = handleMinMaxAverage(values);
		}

		return samples;
	}

	@SuppressWarnings("unchecked")
	private List<DataSample> handle(Object[] values) {

		ArrayList<DataSample> samples = new ArrayList<DataSample>(values.length);

		for (Object o : values) {

			Map<String, Object> sample = (Map<String, Object>) o;

			// Seconds become milliseconds; for example, secs 1700 gives timeMs 1700000.
			// Nanoseconds are stored unchanged.
			long secs = decodeValue(sample.get("secs")).intValue();

			int nano = decodeValue(sample.get("nano"));

			Object[] valueArray = (Object[]) sample.get("value");

			samples.add(new DataSample(secs * 1000, nano, (Double) valueArray[0]));
		}

		return samples;
	}

	@SuppressWarnings("unchecked")
	private List<DataSample> handleMinMaxAverage(Object[] values) {

		ArrayList<DataSample> samples = new ArrayList<DataSample>(values.length);

		for (Object o : values) {

			Map<String, Object> sample = (Map<String, Object>) o;

			long secs = decodeValue(sample.get("secs")).intValue();

			int nano = decodeValue(sample.get("nano"));

			// A missing or non-Double min or max becomes NaN, which DataSample's hasMinValue and
			// hasMaxValue treat as absent.
			double min = decodeDoubleValue(sample.get("min"));

			double max = decodeDoubleValue(sample.get("max"));

			Object[] valueArray = (Object[]) sample.get("value");

			samples.add(new DataSample(secs * 1000, nano, (Double) valueArray[0], min,
					max));
		}

		return samples;
	}

	private Double decodeDoubleValue(Object o) {

		Double result = null;

		// Anything that is not a Double becomes NaN.
		if (o instanceof Double) {

			result = (Double) o;

		} else {

			result = Double.NaN;
		}

		return result;
	}

	/**
	 * A non-numeric string gives 0, while null or any other type gives null, which throws when the
	 * caller unboxes it. Long values are narrowed to int.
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

			intResult = new Integer(((Long) o).intValue());
		}

		return intResult;
	}
}

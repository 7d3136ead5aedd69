package de.pellerio.archive.tool.output;

import de.pellerio.archive.tool.data.DataSample;

import java.util.List;

/**
 * The AbstractDataExporter class represents the abstract base class for
 * the data exporters.
 *
 */
public abstract class AbstractDataExporter {
	
	// As default printing out only the date and the corrosponding sample value.
	// If addUnixTime is enabled, also the unixtime will be added.
	protected boolean addUnixTime;
	
	/**
	 * When unixTime is true, exporters also print seconds since the epoch next to each date.
	 */
	public AbstractDataExporter(boolean unixTime) {
		
		addUnixTime = unixTime;
	}
	
	/**
	 * Returns false when the data could not be written out.
	 */
	abstract boolean writeData(List<DataSample> dataList);
}

/*
 * Prints each sample to standard output as a tab-separated line of local date-time and value,
 * optionally with Unix seconds in parentheses, and always reports success.
 */
package de.pellerio.archive.tool.output;

import de.pellerio.archive.tool.data.DataSample;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The class StdoutExporter exports samples only to stdout.
 *
 */
public class StdoutExporter extends AbstractDataExporter {
	
	public StdoutExporter(boolean unixTime) {
		
		super(unixTime);
	}
	
	public StdoutExporter() {
		
		this(false);
	}
	
	@Override
	public boolean writeData(List<DataSample> dataList) {
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		String format = null;
		
		if (addUnixTime) {
			
			format = "%1$s\t(%2$d)\t%3$f";
			
		} else {
			
			format = "%1$s\t%3$f";
		}
		
		for (DataSample o : dataList) {

			Date date = new Date(o.getTimeMs());

			// Both formats receive all three arguments, and the short one skips the second through
			// explicit indices. Unix seconds use integer division, so 1999 ms prints as 1.
			System.out.println(String.format(format,
					dateFormat.format(date), (date.getTime() / 1000), o
							.getValue()));
		}
		
		return true;
	}
}

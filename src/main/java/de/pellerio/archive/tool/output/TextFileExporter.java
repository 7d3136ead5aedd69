package de.pellerio.archive.tool.output;

import de.pellerio.archive.tool.data.DataSample;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The TextFileExporter class exports the samples into a given output file.
 *
 */
public class TextFileExporter extends AbstractDataExporter {
	
	private String fileName;
	
	public TextFileExporter(String file, boolean unixTime) {
		
		super(unixTime);
		
		fileName = file;
	}
	
	public TextFileExporter(String file) {
		
		this(file, false);
	}
	
	@Override
	public boolean writeData(List<DataSample> dataList) {

		boolean success = false;
		FileWriter fileWriter = null;
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		String format = null;
		
		if (addUnixTime) {
			
			format = "%1$s\t(%2$d)\t%3$f";
		
		} else {
			
			format = "%1$s\t%3$f";
		}
		
		try {
			
			// Overwrites any existing file with the same name.
			fileWriter = new FileWriter(fileName);
			
			for (DataSample o : dataList) {
				
				Date date = new Date(o.getTimeMs());
					
				fileWriter.write(String.format(format, dateFormat.format(date), (date.getTime() / 1000), o.getValue()) + "\n");
			}
			
			// Only set once every line is written, and taken back if the final flush on close fails;
			// on an IOException the file may be left partly written.
			success = true;
			
		} catch (IOException ioe) {

			System.err.println("[*** IOException ***]: " + ioe.getMessage());
			
		} finally {
			
			if (fileWriter != null) {
				
				try {
					
					fileWriter.close();
					
				} catch (IOException e) {
					
					System.err.println("[*** IOException ***]: " + e.getMessage());
					success = false;
				}
			}
		}

		return success;
	}
}

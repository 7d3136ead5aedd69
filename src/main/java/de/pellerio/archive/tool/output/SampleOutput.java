/*
 * Lists the output targets with their file extensions, which are empty for UNSUPPORTED and STDOUT;
 * lookup by name ignores case and returns UNSUPPORTED when nothing matches.
 */
package de.pellerio.archive.tool.output;

/**
 * The SampleOutput enumeration represents the potential standard outputs.
 */
public enum SampleOutput {

	UNSUPPORTED,
	STDOUT,
	TXT(".txt"),
	XLS(".xls"),
	XLSX(".xlsx"),
	PNG(".png");
	
	private String extension;
	
	private SampleOutput() {
		
		this.extension = "";
	}
	
	private SampleOutput(String ext) {
		
		this.extension = ext;
	}
	
	public static SampleOutput getDataOutputByName(String name) {
		
		SampleOutput result = UNSUPPORTED;
		
		for (SampleOutput o : SampleOutput.values()) {
			
			// A null name throws here, because compareToIgnoreCase needs a non-null argument.
			if (o.toString().compareToIgnoreCase(name) == 0) {
				
				result = o;
				break;
			}
		}
		
		return result;
	}
	
	public String getExtension() {
		
		return extension;
	}
}

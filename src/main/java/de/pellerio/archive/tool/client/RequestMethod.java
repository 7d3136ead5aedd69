/*
 * Maps request method names to the numeric codes sent to the archive server, using a
 * case-insensitive lookup that falls back to AVERAGE for a null or unknown name.
 */
package de.pellerio.archive.tool.client;

/**
 * The enumeration of the supported request methods.
 */
public enum RequestMethod {
	
	RAW(0),
	TAIL_RAW(1),
	AVERAGE(2),
	BINNED(3),
	OPTIMIZED(4);
	
	private int methodNumber;
	
	public static RequestMethod getRequestMethodByName(String name) {
		
		RequestMethod result = AVERAGE;

		if (name == null) return result;
		
		for (RequestMethod o : RequestMethod.values()) {
			
			if (o.name().equalsIgnoreCase(name)) {
				
				result = o;
			}
		}
		
		return result;
	}
	
	private RequestMethod (int number) {
		
		methodNumber = number;
	}
	
	public int getMethodNumber() {
		
		return methodNumber;
	}
}

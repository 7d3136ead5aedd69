package de.pellerio.archive.tool.client;

/**
 * Represents potential request methods of the archiver server. The name field
 * representing the displayed name of the method and the methodNumber the
 * internal number/index of the method.
 */
public class ServerMethod {

	private String methodName;
	private int methodNumber;

	/**
	 * Holds a display name and the index the server listed it at; XmlRpcDataClient stores the name
	 * in upper case.
	 */
	public ServerMethod(String name, int number) {

		this.methodName = name;
		this.methodNumber = number;
	}

	public String getMethodName() {

		return methodName;
	}

	public int getMethodNumber() {

		return methodNumber;
	}
}

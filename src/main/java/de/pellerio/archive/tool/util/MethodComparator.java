package de.pellerio.archive.tool.util;

import de.pellerio.archive.tool.client.ServerMethod;

import java.util.Comparator;

/**
 * Helper class for sorting a list of server side retrieval methods.
 * 
 */
public class MethodComparator implements Comparator<ServerMethod> {

	/**
	 * Method to compare two methods in their enumeration order.
	 * 
	 * @param o1
	 *            the first method
	 * @param o2
	 *            the second method
	 * @return the difference of both method numbers
	 */
	@Override
	public int compare(ServerMethod o1, ServerMethod o2) {
		// The subtraction can overflow only for method numbers far apart near the int limits.
		return (o1.getMethodNumber() - o2.getMethodNumber());
	}

}

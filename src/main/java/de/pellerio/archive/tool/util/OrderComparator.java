package de.pellerio.archive.tool.util;

import de.pellerio.archive.tool.client.RequestWorker;

import java.util.Comparator;

/**
 * Class for sorting Request workers according to their order number.
 * 
 */
public class OrderComparator implements Comparator<RequestWorker> {

	/**
	 * Method to compare two Request workers in their enumeration order.
	 * 
	 * @param o1
	 *            the first worker
	 * @param o2
	 *            the second worker
	 * @return the difference of both order numbers
	 */
	@Override
	public int compare(RequestWorker o1, RequestWorker o2) {
		// The subtraction can overflow only for order numbers far apart near the int limits; equal
		// numbers compare as equal.
		return (o1.getOrderNumber() - o2.getOrderNumber());
	}

}

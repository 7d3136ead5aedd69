/*
 * Reads archive samples over XML-RPC. The constructor configures the client and calls
 * archiver.info to collect the server's method names into a sorted set. retrieve then calls
 * archiver.values and passes the reply's values array to the injected decoder. A failed info call
 * aborts construction, while a failed retrieval yields an empty list.
 */
package de.pellerio.archive.tool.client;

import de.pellerio.archive.tool.data.DataSample;
import de.pellerio.archive.tool.data.IDataDecoder;
import de.pellerio.archive.tool.util.MethodComparator;
import de.pellerio.archive.tool.util.TimeInterval;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

public class XmlRpcDataClient implements IArchiveClient {
	
	private XmlRpcClient xmlRpcClient = new XmlRpcClient();
	
	private IDataDecoder dataDecoder;
	
	private int orderNumber;
	
	// This set does contain the possible timeseries request methods of the requested
	// xmlrpc archive server. The names are stored as uppercase.
	// Warning! The numbers are the indizes of the methods and NOT always the xmlrpc
	// method numbers.
	private SortedSet<ServerMethod> requestMethods;
	
	@SuppressWarnings("unchecked")
	public XmlRpcDataClient(String url, IDataDecoder decoder, int order) throws Exception {
		
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		try {
			
			config.setServerURL(new URL(url));
			
		} catch (MalformedURLException e) {
			
			// A malformed URL is rethrown as UnknownHostException, keeping only its message.
			throw new UnknownHostException(e.getMessage());
		}
		
		xmlRpcClient.setConfig(config);
		
		dataDecoder = decoder;
		
		orderNumber = order;
		
		// In this step, the possible request methods will be retrieved from the server.
		requestMethods = new TreeSet<ServerMethod>(new MethodComparator());
		
		try {
			
			Object rawAnswer = xmlRpcClient.execute("archiver.info", new Vector<Object>());

			if (rawAnswer instanceof Map) {
				
				Map<String, Object> answerMap = (Map<String, Object>)rawAnswer;
				
				// Each position in the 'how' array becomes that method's number; for example, a
				// reply of raw, average gives RAW=0 and AVERAGE=1.
				Object[] objs = (Object[])answerMap.get("how");
				
				for (int i = 0; i < objs.length; i++) {
				
					String method = (String)objs[i];
					requestMethods.add(new ServerMethod(method.toUpperCase(), i));
				}
			}
			
		} catch (XmlRpcException e) {
			
			throw new Exception("Cannot read the server request methods.", e);
		}
	}
	
	@Override
	public int getOrderNumber() {
		
		return orderNumber;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<DataSample> retrieve(String[] pvName, TimeInterval timeInterval, int method, int numberOfSamples) {
		
		Vector<Object> params = new Vector<Object>();
		// Parameter order is a constant 1, pv names, start seconds, start nanoseconds, end
		// seconds, end nanoseconds, sample count, then method. Both nanosecond slots are always 0,
		// and the seconds are cast to int.
		params.add(1);
		params.add(pvName);
		params.add((int)timeInterval.getStartTimeInSeconds());
		params.add(0);
		params.add((int)timeInterval.getEndTimeInSeconds());
		params.add(0);
		params.add(numberOfSamples);
		params.add(method);
		
		Object[] values = null;
		
		try {
			
			Object rawAnswer = xmlRpcClient.execute("archiver.values", params);

			if (rawAnswer instanceof Object[]) {
				
				// Only the first entry of the reply array is decoded.
				Map<String, Object> answer = (Map<String, Object>)((Object[])rawAnswer)[0];
				values = (Object[])answer.get("values");
			}
			
		} catch (Exception e) {
		}
		
		// An exception in the call or in the casts leaves values null, which is reported as an
		// empty list rather than as an error.
		if (values == null) {
			
			return new ArrayList<DataSample>();
		}

		return dataDecoder.decodeValues(values, method);
	}
	
	public SortedSet<ServerMethod> getServerMethods() {
		
		// Hands out a copy ordered by the same comparator, so callers cannot change the client's
		// own set.
		SortedSet<ServerMethod> result = new TreeSet<ServerMethod>(new MethodComparator());
		result.addAll(requestMethods);
		
		return result;
	}
	
	public int getMethodNumber(String name) {
		
		// Returns -1 for a null or unknown name; the name comparison ignores case.
		int result = -1;
		
		if (name != null) {
			
			for (ServerMethod o : requestMethods) {
			
				if (o.getMethodName().equalsIgnoreCase(name)) {
				
					result = o.getMethodNumber();
					break;
				}
			}
		}
		
		return result;
	}
	
	// Return true, if the given name is one of the server request methods,
	// otherwise return false.
	public boolean isMethodKnown(String name) {
		
		boolean result = false;
		
		for (ServerMethod o : requestMethods) {
			
			if (o.getMethodName().equalsIgnoreCase(name)) {
			
				result = true;
				break;
			}
		}
		
		return result;
	}
}

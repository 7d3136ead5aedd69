/*
 * Command-line entry point that loads an XML configuration, queries every configured archive
 * server in parallel for one PV over a time interval, and writes the first non-empty result to the
 * chosen output. The constructor resolves the configuration file and initialises the shared
 * XmlConfiguration instance, which run and listMethods then read. In run, one RequestWorker thread
 * is started per server and all of them are joined. The workers are then drained in
 * OrderComparator order, so a server earlier in that order wins whenever it returned samples.
 */
package de.pellerio.archive.tool;

import de.pellerio.archive.tool.client.RequestParameter;
import de.pellerio.archive.tool.client.RequestWorker;
import de.pellerio.archive.tool.client.ServerMethod;
import de.pellerio.archive.tool.client.XmlRpcDataClient;
import de.pellerio.archive.tool.data.DataSample;
import de.pellerio.archive.tool.output.PngExporter;
import de.pellerio.archive.tool.output.SampleOutput;
import de.pellerio.archive.tool.output.StdoutExporter;
import de.pellerio.archive.tool.output.TextFileExporter;
import de.pellerio.archive.tool.output.XlsExporter;
import de.pellerio.archive.tool.output.XlsxExporter;
import de.pellerio.archive.tool.util.ArchiveReaderConfig;
import de.pellerio.archive.tool.util.CommandLine;
import de.pellerio.archive.tool.util.ConfigurationException;
import de.pellerio.archive.tool.util.EpicsPvNameConverter;
import de.pellerio.archive.tool.util.FilenameCreator;
import de.pellerio.archive.tool.util.OrderComparator;
import de.pellerio.archive.tool.util.TimeInterval;
import de.pellerio.archive.tool.util.VersionInfo;
import de.pellerio.archive.tool.util.XmlConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class ArchiveReader {

	/**
	 * Configuration errors are printed and swallowed, so construction always completes; run then
	 * relies on XmlConfiguration.isReady to decide whether to continue.
	 */
	public ArchiveReader() {

		String path = getConfigFilePath();

		try {
			XmlConfiguration.createInstance(path);
		} catch (ConfigurationException e) {
			System.err.println("ERROR: Cannot read the configuration: " + e.getMessage());
		}
	}

	/**
	 * Checks, if the configuration file exists or creates a default
	 * configuration file.
	 * 
	 * @return path and file name of the xml configuration file
	 */
	private String getConfigFilePath() {

		// Stays null when no user file exists and copying the default out of the jar fails, so
		// createInstance then receives null.
		String path = null;
		File userFile = new File("./user-config.xml");
		File defaultFile = new File("./default-config.xml");
		String definedConfigFileName = "config/default-config.xml";

		// A user configuration takes precedence, and a leftover extracted default file is deleted,
		// so it is extracted again once the user file is gone.
		if (userFile.exists()) {
			path = userFile.getAbsolutePath();
			if (defaultFile.exists())
				defaultFile.delete();
		} else {
			if (!defaultFile.exists()) {
				/* Read the default configuration from the jar file */
				JarFile jarFile = null;
				BufferedReader reader = null;
				FileWriter writer = null;
				try {
					// The jar is opened by a fixed relative name, so this extraction only finds it
					// when the program is started from the directory holding ArchiveReader.jar.
					jarFile = new JarFile(new File("./ArchiveReader.jar"));
					ZipEntry entry = jarFile.getEntry(definedConfigFileName);
					InputStream is = jarFile.getInputStream(entry);
					reader = new BufferedReader(new InputStreamReader(is));
					writer = new FileWriter("./default-config.xml");
					// Each line is rewritten with a plain newline, so the extracted copy uses "\n"
					// line endings whatever the jar entry used.
					while (reader.ready()) {
						String line = reader.readLine();
						writer.write(line + "\n");
					}
					path = defaultFile.getAbsolutePath();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (writer != null) {
						try {
							writer.close();
						} catch (Exception e) {
						}
					}
					if (reader != null) {
						try {
							reader.close();
						} catch (Exception e) {
						}
					}
					if (jarFile != null) {
						try {
							jarFile.close();
						} catch (Exception e) {
						}
					}
				}
			} else {
				path = defaultFile.getAbsolutePath();
			}
		}
		return path;
	}

	/**
	 * Runs the archive request and manages the request results.
	 * 
	 * @param cmdLine The input parameters from the command-line.
	 */
	public void run(CommandLine cmdLine) {
		if (!XmlConfiguration.isReady())
			return;

		// -listmethods takes precedence over every other option and ends the run after printing
		// the server methods.
		if (cmdLine.exists("listmethods")) {
			listMethods();
			return;
		}

		// Unless all four of start, end, pv and method are given, the else branch at the end
		// prints the usage text.
		if (cmdLine.exists("start") && cmdLine.exists("end") && cmdLine.exists("pv") && cmdLine.exists("method")) {
			String pvName = cmdLine.value("pv", "");
			if (pvName.isEmpty()) {
				System.err.println("ERROR: No PV names are defined.\n");
				usage();
				return;
			}

			String strStart = cmdLine.value("start");
			String strEnd = cmdLine.value("end");
			TimeInterval timeInterval = null;
			try {
				// Any parse failure leaves timeInterval null, which the following check reports as
				// an invalid interval.
				timeInterval = new TimeInterval(strStart, strEnd);
			} catch (Exception e) {
			}
			if (timeInterval == null) {
				System.err.println("ERROR: The time interval is not valid.");
				return;
			}

			// A missing or non-numeric count falls back to 600, e.g. "-count abc" yields 600 while
			// "-count 50" yields 50.
			String strCount = cmdLine.value("count", "600");
			int count = 0;
			try {
				count = Integer.parseInt(strCount);
			} catch (Exception e) {
				count = 600;
			}

			boolean addUnixTime = cmdLine.exists("unixtime");
			boolean appendTime = cmdLine.exists("appendtime");

			// Ordering by OrderComparator decides which server's result is preferred when several
			// return data.
			TreeSet<RequestWorker> workerList = new TreeSet<RequestWorker>(new OrderComparator());
			// Upper-cased before lookup, so "-method average" is matched as "AVERAGE".
			String methodName = cmdLine.value("method").toUpperCase();
			int method = -1;

			ArchiveReaderConfig[] readerConfig = XmlConfiguration.getInstance().getAllArchiveReaders();
			for (ArchiveReaderConfig o : readerConfig) {
				try {
					// Each server gets its own client and worker; a failure for one server is
					// reported and the remaining servers are still queried.
					XmlRpcDataClient client = new XmlRpcDataClient(o.getUrl(), o.instantiateDecoder(),o.getOrderPosition());

					// If a server does not know the requested name, that server's configured
					// default method is used instead, so different servers may run different
					// methods for the same request.
					if (client.isMethodKnown(methodName))
						method = client.getMethodNumber(methodName);
					else
						method = client.getMethodNumber(o.getDefaultMethod());

					RequestParameter reqParam = new RequestParameter(new String[] { pvName }, timeInterval, method, count);
					RequestWorker worker = new RequestWorker(client, reqParam);
					// The worker is started before being added, so all requests run concurrently
					// while this loop moves on to the next server.
					worker.start();
					workerList.add(worker);
				} catch (Exception e) {
					System.err.println("ERROR: Cannot read server methods: " + e.getMessage());
				}
			}
			/* Wait for all request processes */
			for (RequestWorker o : workerList) {
				try {
					// Every worker is joined before any result is read, so the selection below
					// sees finished requests.
					o.join();
				} catch (InterruptedException e) {
				}
			}
			List<DataSample> dataList = null;
			RequestWorker worker = null;

			// Workers are removed in comparator order until one has a non-empty result; e.g. if
			// the first server returns nothing and the second returns samples, the second server's
			// list is used.
			do {
				worker = workerList.pollFirst();
				if (worker != null)
					dataList = worker.getRequestResult();
			} while (worker != null && dataList.isEmpty());

			// dataList is still null when no worker was created at all, for example when every
			// server failed in the loop above.
			if (dataList == null || dataList.isEmpty()) {
				System.out.println("No data retrieved.");
				return;
			}

			/* Write the result */
			SampleOutput output = SampleOutput.getDataOutputByName(cmdLine.value("output", "stdout"));
			String fileName = null;

			// The file name is built for every output type, although the STDOUT case does not use
			// it.
			if (appendTime)
				fileName = FilenameCreator.getPathAndFileName(cmdLine.value("path", "."), pvName, output, timeInterval);
			else
				fileName = FilenameCreator.getPathAndFileName(cmdLine.value("path", "."), pvName, output);

			// Only the PNG exporter does not receive the addUnixTime flag.
			switch (output) {
				case STDOUT: {
					StdoutExporter stdExport = new StdoutExporter(addUnixTime);
					stdExport.writeData(dataList);
				}
					break;
				case TXT: {
					TextFileExporter txtExport = new TextFileExporter(fileName, addUnixTime);
					txtExport.writeData(dataList);
				}
					break;
				case XLS: {
					XlsExporter xlsExport = new XlsExporter(EpicsPvNameConverter.convertToSheetName(pvName), fileName, addUnixTime);
					xlsExport.writeData(dataList);
				}
					break;
				case XLSX: {
					XlsxExporter xlsxExport = new XlsxExporter(EpicsPvNameConverter.convertToSheetName(pvName), fileName, addUnixTime);
					xlsxExport.writeData(dataList);
				}
					break;
				case PNG: {
					PngExporter pngExport = new PngExporter(pvName, fileName);
					pngExport.writeData(dataList);
				}
					break;
				default:
					System.err.println("Output unsupported");
					break;
			}
		} else {
			System.err.println("ERROR: One or more required options are missing.\n");
			usage();
			return;
		}

	}

	/**
	 * Prints the synonyms of the archive methods on all archiver servers.
	 */
	public void listMethods() {		
		for (ArchiveReaderConfig o : XmlConfiguration.getInstance().getAllArchiveReaders()) {
			try {
				XmlRpcDataClient client = new XmlRpcDataClient(o.getUrl(), null, o.getOrderPosition());
				SortedSet<ServerMethod> methods = client.getServerMethods();
				System.out.println("\n " + o.getName());
				for (ServerMethod m : methods)
					System.out.println("  " + m.getMethodNumber() + " = " + m.getMethodName());
			} catch (Exception e) {
				System.err.println("ERROR: Cannot read server methods: " + e.getMessage());
			}
		}
	}

	/**
	 * Prints the option summary to standard output; it is called when the required options are
	 * missing or the PV name is empty.
	 */
	private void usage() {
		StringBuffer text = new StringBuffer();

		text.append("ArchiveReader " + VersionInfo.getVersion() + "\n");
		text.append("Usage: ArchiveReader [parameters]\n\n");
		text.append(" mandatory parameters:\n");
		text.append("  -pv name\n");
		text.append("  -start yyyy-MM-dd-HH-mm-ss\n");
		text.append("  -end yyyy-MM-dd-HH-mm-ss\n");
		text.append("  -method name\n\n");
		text.append(" optional parameters:\n");
		text.append("  -count <Number of samples to read> (default 600)\n");
		text.append("  -output stdout | txt | xls | xlsx | png (default stdout)\n");
		text.append("    options for output = txt | xls | xlsx | png\n");
		text.append("    -path Path_For_File (without file name!)\n");
		text.append("    -unixtime (adds UNIX time to the output)\n");
		text.append("    -appendtime (appends the time interval to the file name)\n");
		text.append("  -listmethods\n\n");
		System.out.println(text.toString());
	}

	/**
	 * Construction loads the configuration before run parses the command line.
	 */
	public static void main(String[] args) {
		new ArchiveReader().run(new CommandLine(args));
	}

}

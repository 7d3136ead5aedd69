/*
 * Integration tests of the packaged tool. Before the class, two Python servers from
 * stubs/archive_server.py start on free ports, and each serves the samples of a CSV file and a
 * list of request methods. Each test writes a user-config.xml that names these servers. It then
 * runs the jar in a separate JVM with that directory as working directory, and checks the combined
 * console output or the txt, xls, xlsx or png file the tool writes. The ports are static and
 * shared by all tests, and the server processes are destroyed after the last test.
 */
package de.pellerio.archive.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each job through the built jar as users run it, against two stand-in archive servers of
 * stubs/. The JVMs run in UTC (argLine in the pom, -Duser.timezone for the jar).
 */
public class ArchiveReaderIT {

	/**
	 * Absolute, so the path still holds when run() starts the JVM in another working directory.
	 */
	private static final File JAR = new File("target/ArchiveReader.jar").getAbsoluteFile();
	private static final String SDDS = "de.pellerio.archive.tool.data.SddsDecoder";
	private static final String MYSQL = "de.pellerio.archive.tool.data.MySqlDecoder";
	/**
	 * Three minutes that hold exactly the four T:A samples, one per minute, with both ends
	 * included.
	 */
	private static final String[] INTERVAL = { "-start", "2026-01-15-08-00-00", "-end", "2026-01-15-08-03-00" };

	/**
	 * Filled by startServer(); stopServers() destroys every process in it.
	 */
	private static List<Process> servers = new ArrayList<Process>();
	private static int sddsPort;
	private static int mysqlPort;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startServers() throws Exception {
		// A plain temp directory rather than the TemporaryFolder rule, because that rule exists
		// per test instance and is not available in this static method.
		File data = Files.createTempDirectory("archive-data").toFile();
		// T:A at 08:00..08:03 UTC with values 1..4 on the SDDS-like server, T:B on the other one;
		// T:D has two samples within one second, T:BIG one more than an xls sheet holds
		StringBuilder csv = new StringBuilder("T:A,1768464000,0,1\nT:A,1768464060,0,2\nT:A,1768464120,0,3\nT:A,1768464180,0,4\n"
				+ "T:D,1768464000,0,1\nT:D,1768464000,500000000,2\nT:D,1768464001,0,3\n");
		// One T:BIG sample per second: 65536 samples plus the caption row need 65537 rows, one
		// more than the 65536 rows an xls sheet holds.
		for (int i = 0; i < 65536; i++)
			csv.append("T:BIG,").append(1768464000 + i).append(",0,").append(i).append('\n');
		// Only this server offers all five methods; the second offers just raw and tail_raw, which
		// serversInOrderWithDefaultMethodAndBinned relies on.
		sddsPort = startServer(write(data, "sdds.csv", csv.toString()), "raw,tail_raw,average,binned,optimized");
		mysqlPort = startServer(write(data, "mysql.csv", "T:B,1768464000,0,10\nT:B,1768464060,0,20\n"), "raw,tail_raw");
	}

	@AfterClass
	public static void stopServers() {
		for (Process p : servers)
			p.destroy();
	}

	private static int startServer(File csv, String methods) throws Exception {
		int port = freePort();
		// The server's stdout and stderr go together into a .log file next to its CSV.
		servers.add(new ProcessBuilder("python3", "stubs/archive_server.py", "" + port, csv.getPath(), methods).redirectErrorStream(true).redirectOutput(new File(csv.getPath() + ".log")).start());
		// Polls up to 100 times at 100 ms steps, about 10 s, until a connection succeeds; the
		// probe socket is closed at once.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return port;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		throw new IOException("stand-in server did not start on " + port);
	}

	private static int freePort() throws IOException {
		// Port 0 lets the system choose a port. The socket is closed on return, so no one listens
		// there until a server is started on it. Without a server the port serves as an
		// unreachable archive.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static File write(File dir, String name, String text) throws IOException {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/**
	 * Key and order both take the order number, so the servers rank in the order the entries are
	 * given.
	 */
	private static String entry(int order, String name, int port, String method, String decoder) {
		return "<archive><key>" + order + "</key><order>" + order + "</order><name>" + name + "</name><url>http://localhost:"
				+ port + "/RPC2</url><defaultMethod>" + method + "</defaultMethod><decoderClass>" + decoder
				+ "</decoderClass></archive>";
	}

	/**
	 * Returns dir so that the same directory serves as working directory for run().
	 */
	private File userConfig(File dir, String... entries) throws IOException {
		write(dir, "user-config.xml", "<config><datasource>" + String.join("", entries) + "</datasource></config>");
		return dir;
	}

	private File testServers() throws IOException {
		// The SDDS server comes first with default method optimized, and the MySQL server second
		// with default raw.
		return userConfig(tmp.getRoot(), entry(1, "SDDS test", sddsPort, "optimized", SDDS), entry(2, "MySQL test", mysqlPort, "raw", MYSQL));
	}

	/** Runs the jar (or, with "-cp", a class in it) in dir and gives stdout and stderr together. */
	private String run(File dir, String... args) throws Exception {
		// UTC for the jar as well, so the printed times match the seconds in the CSV as the
		// asserts spell them.
		List<String> cmd = new ArrayList<String>(Arrays.asList("java", "-Duser.timezone=UTC"));
		// With "-cp" first, the arguments already name the class path and main class, so no -jar
		// is added. Otherwise a jar copied into dir wins over the built one.
		if (args.length == 0 || !args[0].equals("-cp"))
			cmd.addAll(Arrays.asList("-jar", new File(dir, "ArchiveReader.jar").exists() ? "ArchiveReader.jar" : JAR.getPath()));
		cmd.addAll(Arrays.asList(args));
		File log = tmp.newFile();
		// waitFor() only waits for the exit; the exit code is not checked, and all checks go
		// through the output.
		new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(log).start().waitFor();
		return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
	}

	private static String[] request(String pv, String method, String... more) {
		List<String> args = new ArrayList<String>(Arrays.asList("-pv", pv, "-method", method));
		args.addAll(Arrays.asList(INTERVAL));
		args.addAll(Arrays.asList(more));
		return args.toArray(new String[0]);
	}

	private static String line(String time, double value) {
		// %f prints six decimals, e.g. 1.5 as "1.500000".
		return String.format("2026-01-15 %s.000\t%f\n", time, value);
	}

	@Test
	public void stdoutPrintsSamples() throws Exception {
		// -count 2 keeps the first two of the four samples, and -unixtime adds the seconds in
		// parentheses as a second column.
		String out = run(testServers(), request("T:A", "raw", "-count", "2", "-unixtime"));
		assertEquals(String.format("2026-01-15 08:00:00.000\t(1768464000)\t%f\n2026-01-15 08:01:00.000\t(1768464060)\t%f\n", 1.0, 2.0), out);
	}

	@Test
	public void textFileWithAppendedTime() throws Exception {
		File dir = testServers();
		// -appendtime adds start and end as yyyyMMddHHmmss to the file name; the colon of T:A
		// becomes an underscore.
		run(dir, request("T:A", "raw", "-output", "txt", "-path", dir.getPath(), "-appendtime"));
		byte[] text = Files.readAllBytes(new File(dir, "T_A-20260115080000-20260115080300.txt").toPath());
		assertEquals(line("08:00:00", 1) + line("08:01:00", 2) + line("08:02:00", 3) + line("08:03:00", 4), new String(text, StandardCharsets.UTF_8));
	}

	@Test
	public void xlsSheetWithUnixTime() throws Exception {
		File dir = testServers();
		run(dir, request("T:A", "raw", "-output", "xls", "-path", dir.getPath(), "-unixtime"));
		try (Workbook wb = new HSSFWorkbook(new FileInputStream(new File(dir, "T_A.xls")))) {
			Row row = checkSheet(wb, "Timestamp", "UNIX Timestamp", "Value");
			// Column 1 holds the plain seconds; column 0 holds the date cell that checkSheet
			// reads.
			assertEquals(1768464000, row.getCell(1).getNumericCellValue(), 0);
			assertEquals(1, row.getCell(2).getNumericCellValue(), 0);
		}
		// The end lies a day after the start, so all 65536 one-second samples (about 18.2 h) fall
		// into the interval.
		String out = run(dir, "-pv", "T:BIG", "-method", "raw", "-start", "2026-01-15-08-00-00", "-end", "2026-01-16-08-00-00", "-count",
				"65536", "-output", "xls", "-path", dir.getPath());
		assertTrue(out, out.contains("65536 do not fit into an xls sheet, use xlsx"));
		// No file is left when the samples do not fit.
		assertFalse(new File(dir, "T_BIG.xls").exists());
	}

	@Test
	public void xlsxSheet() throws Exception {
		File dir = testServers();
		run(dir, request("T:A", "raw", "-output", "xlsx", "-path", dir.getPath()));
		try (Workbook wb = new XSSFWorkbook(new FileInputStream(new File(dir, "T_A.xlsx")))) {
			assertEquals(1, checkSheet(wb, "Timestamp", "Value").getCell(1).getNumericCellValue(), 0);
		}
	}

	/** Checks the sheet name, caption, row count and first timestamp; gives the first data row. */
	private static Row checkSheet(Workbook wb, String... caption) {
		Sheet sheet = wb.getSheet("T_A");
		for (int i = 0; i < caption.length; i++)
			assertEquals(caption[i], sheet.getRow(0).getCell(i).getStringCellValue());
		// Zero-based: the caption is in row 0 and the four samples are in rows 1 to 4.
		assertEquals(4, sheet.getLastRowNum());
		Row row = sheet.getRow(1);
		// 1768464000 s times 1000, i.e. the first T:A sample as a date cell in milliseconds.
		assertEquals(1768464000000L, row.getCell(0).getDateCellValue().getTime());
		return row;
	}

	@Test
	public void pngChart() throws Exception {
		File dir = testServers();
		run(dir, request("T:A", "raw", "-output", "png", "-path", dir.getPath()));
		BufferedImage image = ImageIO.read(new File(dir, "T_A.png"));
		assertEquals(800, image.getWidth());
		assertEquals(600, image.getHeight());
		// T:D has two samples within one second, and the chart is still drawn 800 pixels wide.
		run(dir, request("T:D", "raw", "-output", "png", "-path", dir.getPath()));
		assertEquals(800, ImageIO.read(new File(dir, "T_D.png")).getWidth());
	}

	@Test
	public void listMethodsGoesOnPastAnUnreachableServer() throws Exception {
		// Order 2 points at a port where no server listens.
		File dir = userConfig(tmp.getRoot(), entry(1, "SDDS test", sddsPort, "raw", SDDS), entry(2, "Down", freePort(), "raw", SDDS),
				entry(3, "MySQL test", mysqlPort, "raw", MYSQL));
		String out = run(dir, "-listmethods");
		// Methods are listed with their index, in upper case and in the order the server gave
		// them.
		assertTrue(out, out.contains(" SDDS test\n  0 = RAW\n  1 = TAIL_RAW\n  2 = AVERAGE\n  3 = BINNED\n  4 = OPTIMIZED\n"));
		assertTrue(out, out.contains("ERROR: Cannot read server methods: "));
		// The failure at order 2 does not stop the listing of order 3.
		assertTrue(out, out.contains(" MySQL test\n  0 = RAW\n  1 = TAIL_RAW\n"));
	}

	@Test
	public void defaultConfigurationUntilUserConfigExists() throws Exception {
		File dir = tmp.getRoot();
		// A jar copy in the empty directory, so run() uses this copy.
		Files.copy(JAR.toPath(), new File(dir, "ArchiveReader.jar").toPath());
		// Without user-config.xml, the tool leaves a default-config.xml in the directory that
		// equals the resource in src/main/resources/config.
		assertTrue(run(dir).contains("ERROR: One or more required options are missing."));
		File copied = new File(dir, "default-config.xml");
		assertEquals(new String(Files.readAllBytes(new File("src/main/resources/config/default-config.xml").toPath()), StandardCharsets.UTF_8),
				new String(Files.readAllBytes(copied.toPath()), StandardCharsets.UTF_8));
		// testServers() writes user-config.xml into the same directory, and the next run removes
		// default-config.xml.
		assertTrue(run(testServers(), "-listmethods").contains(" MySQL test\n"));
		assertFalse(copied.exists());
	}

	@Test
	public void serversInOrderWithDefaultMethodAndBinned() throws Exception {
		// Binned with -count 2 splits the 180 s interval into bins of 180 / 2 = 90 s.
		File dir = testServers();
		// the SDDS server has no T:B; the MySQL server knows no AVERAGE and uses its default raw
		assertEquals(line("08:00:00", 10) + line("08:01:00", 20), run(dir, request("T:B", "average")));
		// two 90 s bins: the means of 1, 2 and of 3, 4
		assertEquals(line("08:00:00", 1.5) + line("08:01:30", 3.5), run(dir, request("T:A", "binned", "-count", "2")));
	}

	@Test
	public void checksOfTheInput() throws Exception {
		File dir = testServers();
		// Only -pv is given, so the missing options give the error plus the usage text.
		String out = run(dir, "-pv", "T:A");
		assertTrue(out, out.contains("ERROR: One or more required options are missing.\n") && out.contains("Usage: ArchiveReader"));
		// "-pv" followed by "-method" gets the empty value, so no PV name remains.
		assertTrue(run(dir, "-pv", "-method", "raw", INTERVAL[0], INTERVAL[1], INTERVAL[2], INTERVAL[3]).contains("ERROR: No PV names are defined."));
		// A start without its time fields is rejected.
		assertTrue(run(dir, "-pv", "T:A", "-method", "raw", "-start", "2026-01-15", "-end", "2026-01-15-08-03-00")
				.contains("ERROR: The time interval is not valid."));
		// T:C is on neither server.
		assertEquals("No data retrieved.\n", run(dir, request("T:C", "raw")));
		assertEquals("Output unsupported\n", run(dir, request("T:A", "raw", "-output", "pdf")));
		// A count that is not a number still gives all four T:A samples.
		assertEquals(4, run(dir, request("T:A", "raw", "-count", "many")).split("\n").length);
	}

	@Test
	public void testClassesPrintsOneDayInSeconds() throws Exception {
		// 1418813400 - 1418727000 = 86400, one day in seconds.
		assertEquals("1418727000\n1418813400\n", run(tmp.getRoot(), "-cp", JAR.getPath(), "de.pellerio.archive.tool.TestClasses"));
	}
}

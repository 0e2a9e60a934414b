/*
 * Runs Test_print.loop against a SpoolServer on a free port, backed by a temporary spool folder,
 * and captures standard output, where StubPrinter writes each printed job. Each test first resets
 * the static log and its counter, since those statics carry over between calls. Afterwards it
 * restores System.out and stops the server.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import test_print.Test_print;

// Comprobaciones como las ejecuta printServer, contra los sustitutos del servidor web y de la impresora.
public class Test_printTest {
	@Rule
	public TemporaryFolder spool = new TemporaryFolder();
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final PrintStream out = System.out;
	private HttpServer server;
	private String domain;
	
	@Before
	public void setUp() throws Exception {
		// Port 0 picks a free port; the domain below uses the port actually bound.
		server = SpoolServer.start(0, spool.getRoot());
		domain = "http://localhost:" + server.getAddress().getPort();
		Test_print.debug = "";
		Test_print.countDebug = 0;
		System.setOut(new PrintStream(printed, true));
	}
	
	@After
	public void tearDown() {
		System.setOut(out);
		server.stop(0);
	}
	
	@Test
	public void printsPendingTicketsInIdOrder() throws Exception {
		File demo = spool.newFolder("demo");
		// Ticket 8 is written before 7, so the output check shows that printing follows id order
		// rather than writing order.
		Files.writeString(new File(demo, "8").toPath(), "Ticket 8\nTotal 5");
		Files.writeString(new File(demo, "7").toPath(), "Ticket 7");
		String log = Test_print.loop(domain, "demo");
		// Each ticket's text is followed by a newline.
		assertEquals("Ticket 7\nTicket 8\nTotal 5\n", printed.toString());
		assertTrue(log.contains("Pendiente ticket N°: 7\n") && log.contains("Pendiente ticket N°: 8\n"));
		assertTrue(log.contains("Imprimiendo ticket"));
		assertTrue(log.endsWith("Comprobacion completa\n"));
	}
	
	@Test
	public void unreachableServerPrintsNothing() throws Exception {
		// With the server stopped, the request fails: the log records the error and no job reaches
		// the printer.
		server.stop(0);
		assertTrue(Test_print.loop(domain, "demo").contains("Error al obtener tickets pendientes"));
		assertEquals("", printed.toString());
	}
	
	@Test
	public void fiftiethCheckLogHoldsOnlyItsOwnLines() throws Exception {
		Test_print.debug = "Comprobacion anterior\n";
		// At 49, this call is the fiftieth check, and the earlier text must be gone from the
		// returned log.
		Test_print.countDebug = 49;
		assertEquals("Obteniendo tickets pendientes\nComprobacion completa\n", Test_print.loop(domain, "demo"));
	}
}

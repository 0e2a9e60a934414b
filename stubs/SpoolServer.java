// Stand-in for the ticket web server, which these machines lack: serves a spool FOLDER with one
// sub-folder per user and, in it, one file per pending ticket, named by its id and holding its text.
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

public class SpoolServer {
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
	}
	
	// Port 0 takes a free port; getAddress().getPort() tells which.
	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/api/", ex -> {
			// "/api/{name}/{call}"
			String[] path = ex.getRequestURI().getPath().split("/");
			byte[] body = null;
			if (path.length == 4 && path[3].equals("printSpooler")) {
				String[] ids = new File(folder, path[2]).list();
				ids = ids == null ? new String[0] : ids;
				Arrays.sort(ids);
				body = String.join("\n", ids).getBytes();
			} else if (path.length == 4 && path[3].equals("ticketText")) {
				for (File user : folder.listFiles()) {
					File ticket = new File(user, path[2]);
					if (ticket.isFile()) {
						// Once its text is sent the ticket is printed, no longer pending.
						body = Files.readAllBytes(ticket.toPath());
						ticket.delete();
						break;
					}
				}
			}
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
				ex.getResponseBody().write(body);
			}
			ex.close();
		});
		server.start();
		return server;
	}
}

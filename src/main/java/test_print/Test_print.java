package test_print;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;

public class Test_print {
	public static String debug = "";
	public static int countDebug = 0;
	public static Hashtable config;
	
	public static void main(String[] args) throws InterruptedException {
		// Leemos la configuracion y arrancamos el servidor.
		
		config = readConfig();
		new printServer();
	}
	
	/**
	 * Fetches the pending ticket ids, prints each ticket in order and returns the accumulated
	 * debug log.
	 */
	public static String loop(String domain, String user) throws InterruptedException {
		String ticketText;
		countDebug ++;
		
		// The log is cleared on every 50th call, before this call adds its messages, so the
		// returned text covers at most 50 consecutive checks.
		if (countDebug >= 50) {
			// Evitamos un crecimiento de la variable debug.
			countDebug = 0;
			debug = "";
		}
		ArrayList pending = getPrintSpooler(domain, user);
		
		// Bucle de obtencion de tickets pendientes de imprimir e impresion de los mismos.
		for(int x = 0; x < pending.size(); x++) {
			ticketText = getTicketText(domain, pending.get(x).toString());
			printTicket(ticketText);
			// Each pending ticket adds three seconds to this call, so four tickets hold it for
			// about twelve seconds.
			Thread.sleep(3000);
		}
		
		addDebug("Comprobacion completa");
		return debug;
	}
	
	private static ArrayList getPrintSpooler(String domain, String user) {
		// Funcion que devuelve los tickets pendientes de imprimir
		// Le indicamos el dominio de nuestro servidor y nuestro nombre de usuario.
		
		ArrayList pending = new ArrayList();
		try {
			addDebug("Obteniendo tickets pendientes");
			// The response holds one ticket id per line.
			URL url = new URL(domain.concat("/api/").concat(user).concat("/printSpooler"));
			URLConnection con = url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String linea;
			while ((linea = in.readLine()) != null) {
				pending.add(linea);
				addDebug("Pendiente ticket N°: ".concat(linea));
			}
			in.close();
			
		} catch (IOException e){
			// En caso de error se vacia el array.	
			pending.clear();
			addDebug("Error al obtener tickets pendientes: ".concat(e.getMessage()));
		}
		
		return pending;		
	}
	
	private static String getTicketText(String domain, String ticket) {
		// Funcion para obtener el texto de un ticket.
		// Le se envia el dominio y el id del ticket a obtener.
		
		String cadena = "";
		try {
			addDebug("Obteniendo ticket para imprimir");
			URL url = new URL(domain.concat("/api/").concat(ticket).concat("/ticketText"));
			URLConnection con = url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String linea;
			while ((linea = in.readLine()) != null) {
				// Every line, the last included, ends with a newline.
				cadena = cadena.concat(linea).concat("\n");
			}
			in.close();
			
		} catch (IOException e){
			// En caso de error se muestra un mensaje.
			cadena = "Error de conexion";
			addDebug("Error al obtener ticket: ".concat(e.getMessage()));
		}
		
		return cadena;		
	}
	
	
	private static void printTicket(String cadena) {
		// Metodo para imprimir un ticket.
		// Al metodo se le envia el texto del ticket a imprimir.
		
	    DocFlavor flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
	    PrintService service = PrintServiceLookup.lookupDefaultPrintService();
	    if (service == null) {
	    	addDebug("Error al imprimir ticket: no hay impresora por defecto");
	    	return;
	    }
	    DocPrintJob pj = service.createPrintJob();        
		// Uses the platform default charset, and AUTOSENSE leaves the format to the print service.
		byte[] bytes = cadena.getBytes();
	    Doc doc = new SimpleDoc(bytes, flavor, null);
	    try {
	    	addDebug("Imprimiendo ticket");
			pj.print(doc, null);
		} catch (PrintException e) {
			// En caso de error al imprimir muestra un mensaje.
			addDebug("Error al imprimir ticket ".concat(e.getMessage()));
		}
	}	
	
	private static Hashtable<String, String> readConfig() {

		Properties prop = new Properties();
		InputStream is = null;
		Hashtable<String,String> conf = new Hashtable<String,String>();

		try {
			is = new FileInputStream("config.properties");
			prop.load(is);
			is.close();
		} catch (IOException ex) {
			System.out.println(ex.toString());
		}
		
		conf.put("dominio", prop.getProperty("dominio", ""));
		conf.put("usuario", prop.getProperty("usuario", ""));
		
		return conf;
	}
	
	private static void addDebug(String text) {
		// Metodo para agregar un texto a debug
		// Le envia el texto a agregar.
		debug = debug.concat(text).concat("\n");
	}

}

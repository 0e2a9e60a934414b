// Stand-in for the ticket printer, a device these machines lack: its default print service writes
// the bytes of each job to standard output. Registered in META-INF/services, so the program finds it
// whenever stubs are on the class path. Only the calls of Test_print.printTicket are answered.
import java.lang.reflect.Proxy;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

public class StubPrinter extends PrintServiceLookup {
	private final DocPrintJob job = (DocPrintJob) Proxy.newProxyInstance(StubPrinter.class.getClassLoader(), new Class<?>[] {DocPrintJob.class}, (proxy, method, args) -> {
		if (!method.getName().equals("print")) throw new UnsupportedOperationException(method.getName());
		System.out.write((byte[]) ((Doc) args[0]).getPrintData());
		System.out.flush();
		return null;
	});
	private final PrintService service = (PrintService) Proxy.newProxyInstance(StubPrinter.class.getClassLoader(), new Class<?>[] {PrintService.class}, (proxy, method, args) -> {
		if (!method.getName().equals("createPrintJob")) throw new UnsupportedOperationException(method.getName());
		return job;
	});
	
	public PrintService getDefaultPrintService() {
		return service;
	}
	
	public PrintService[] getPrintServices() {
		return new PrintService[] {service};
	}
	
	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		return getPrintServices();
	}
	
	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}
}

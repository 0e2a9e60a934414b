package test_print;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class printServer extends JFrame {
	
	public printServer() throws InterruptedException {
		// Ventana que muestra el registro de las comprobaciones; al cerrarla termina el programa.
		super("Servidor de impresion de tickets");
		JTextArea log = new JTextArea(25, 60);
		add(new JScrollPane(log));
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		pack();
		setVisible(true);
		
		// Bucle de comprobaciones: cada 5 segundos se imprimen los tickets pendientes y se muestra el registro.
		while (true) {
			log.setText(Test_print.loop((String) Test_print.config.get("dominio"), (String) Test_print.config.get("usuario")));
			Thread.sleep(5000);
		}
	}
}

/*
 * Main class for a child JVM. A daemon thread polls every 50 ms for the first showing JDialog,
 * prints DIALOG with its JOptionPane message, and disposes it. Meanwhile main runs coder.main and
 * prints NOT STOPPED only if that call returns.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Started without the runtime on the class path: prints the message of the dialog coder shows, closes it. */
public class MissingRuntime {

	public static void main(String[] args) throws Exception {
		Thread answer = new Thread() {
			public void run() {
				while (true) {
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing()) {
							System.out.println("DIALOG " + find((JDialog)w).getMessage());
							w.dispose();
							return;
						}
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		answer.setDaemon(true);
		answer.start();
		coder.main(args);
		System.out.println("NOT STOPPED");
	}

	/**
	 * Searches the component tree depth first and returns null if no JOptionPane is found.
	 */
	static JOptionPane find(Container c) {
		for (Component k : c.getComponents()) {
			JOptionPane p = k instanceof JOptionPane ? (JOptionPane)k : k instanceof Container ? find((Container)k) : null;
			if (p != null) return p;
		}
		return null;
	}
}

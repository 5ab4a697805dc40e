package fenrolio.process;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import fenrolio.process.unit.ProcessUnit;

/** Runs a script file through ProcessEngine and keeps what output(...) sent, one line per call. */
public abstract class ScriptCase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected ProcessEngine engine = new ProcessEngine();
	protected List<String> out = new ArrayList<String>();

	protected ScriptCase() {
		engine.addProcessOutputListener(new ProcessOutputListener() {
			public void output(ProcessUnit[] u) {
				StringBuilder sb = new StringBuilder();
				boolean array = u.length == 1 && u[0].isArrayType();
				int n = array ? u[0].getCapacity() : u.length;
				for (int i = 0; i < n; i++) {
					ProcessUnit v = array ? u[0] : u[i];
					if (array) {
						v.index = i;
						v.setIndexedValue();
					}
					sb.append(i == 0 ? "" : "\t").append(v.getStringValue());
				}
				out.add(sb.toString());
			}
		});
	}

	protected File file(String name, String text) throws Exception {
		File f = new File(folder.getRoot(), name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	/** Writes the lines to script.txt and runs it; true when it ended without an error. */
	protected boolean run(String... lines) throws Exception {
		String code = String.join("\n", lines);
		return engine.run(code, file("script.txt", code));
	}

	/** Answers the next dialog with the given option; the returned list gets the dialog's message. */
	protected List<String> answer(final int option) {
		final List<String> message = new ArrayList<String>();
		Thread t = new Thread() {
			public void run() {
				for (int i = 0; i < 400 && message.isEmpty(); i++) {
					for (Window w : Window.getWindows()) {
						final JOptionPane pane = (w instanceof JDialog && w.isShowing()) ? pane((JDialog)w) : null;
						if (pane != null && message.isEmpty()) {
							message.add("" + pane.getMessage());
							// After the dialog's own "shown" handling, which resets the value.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									pane.setValue(option);
								}
							});
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return message;
	}

	static JOptionPane pane(Container c) {
		for (Component k : c.getComponents()) {
			JOptionPane p = k instanceof JOptionPane ? (JOptionPane)k : k instanceof Container ? pane((Container)k) : null;
			if (p != null) return p;
		}
		return null;
	}
}

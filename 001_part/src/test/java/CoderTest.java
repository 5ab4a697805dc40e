/*
 * JUnit tests of the editor window. One test starts the editor through coder.main, then checks the
 * opened file, the applied settings and a run. One checks that a failing script raises an error
 * dialog. One starts a child JVM that has only the main and test class directories on its class
 * path. After each test, setting.txt is deleted and every window is disposed, so no test sees
 * state left by another.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;

import javax.swing.JDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import Coder.CoderMainFrame;

public class CoderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Relative, so it is the same working-directory file that loadSettingFile reads.
	 */
	File setting = new File("setting.txt");

	@After
	public void close() {
		setting.delete();
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void opensTheFileLoadsSettingsAndRuns() throws Exception {
		File script = folder.newFile("script.txt");
		Files.write(script.toPath(), "output(1, \"a\");".getBytes("UTF-8"));
		Files.write(setting.toPath(), "FONT_SIZE 20\nSYSTEM_COMMAND DENY\n".getBytes("UTF-8"));
		// The test expects this call to leave a showing CoderMainFrame with script.txt from the
		// temporary folder open and setting.txt applied.
		coder.main(new String[]{"--dir", folder.getRoot().getPath(), "script.txt"});
		CoderMainFrame frame = null;
		for (Frame f : Frame.getFrames()) {
			if (f instanceof CoderMainFrame && f.isShowing()) frame = (CoderMainFrame)f;
		}
		assertEquals("script.txt", frame.getTitle());
		assertEquals("output(1, \"a\");", frame.textArea.getText());
		assertEquals(20, frame.textArea.getFont().getSize());
		assertEquals("DENY", frame.security.systemCommand);
		frame.textArea.setText("int i = 2;\noutput(i * 3, \"ok\");");
		// Fires the Run item's listener as F5 would, which saves the text and starts runThread.
		frame.getJMenuBar().getMenu(0).getItem(0).doClick();
		frame.runThread.join();
		// With i = 2, i * 3 yields 6, and the expected text joins 6 and ok with a tab.
		assertEquals("6\tok", frame.outputWindow.textField.getText());
		assertEquals("int i = 2;\noutput(i * 3, \"ok\");", read(script));
	}

	@Test
	public void errorIsShownInADialog() throws Exception {
		File script = folder.newFile("bad.txt");
		Files.write(script.toPath(), "int x = 1;\nx = y;".getBytes("UTF-8"));
		CoderMainFrame frame = new CoderMainFrame();
		frame.openFile(script);
		frame.run();
		JDialog dialog = null;
		// The dialog is shown from runThread, so the test polls for it up to 200 times at 50 ms,
		// about ten seconds.
		for (int i = 0; i < 200 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) dialog = (JDialog)w;
			}
		}
		String message = (String)MissingRuntime.find(dialog).getMessage();
		assertTrue(message, message.contains("bad.txt : LINE 2"));
		// Closed only once the run thread waits in the dialog's modal loop; an earlier close is lost.
		while (frame.runThread.getState() != Thread.State.WAITING
				|| !Arrays.toString(frame.runThread.getStackTrace()).contains("WaitDispatchSupport.enter")) {
			Thread.sleep(10);
		}
		dialog.dispose();
		frame.runThread.join();
	}

	@Test
	public void withoutTheRuntimeShowsItsDialogAndStops() throws Exception {
		String classes = new File(coder.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		String tests = new File(MissingRuntime.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// The child gets only the two directories found above, and its stdout and stderr are
		// merged into one stream.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				classes + File.pathSeparator + tests, "MissingRuntime", "x.txt").redirectErrorStream(true).start();
		String output = new Scanner(p.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		assertEquals(0, p.waitFor());
		assertTrue(output, output.contains("DIALOG ") && output.contains("File Not Found"));
		// The child must exit with status 0 without coder.main returning.
		assertTrue(output, output.contains("NoClassDefFoundError") && !output.contains("NOT STOPPED"));
	}
}

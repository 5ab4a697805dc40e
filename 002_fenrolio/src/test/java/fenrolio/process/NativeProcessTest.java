/*
 * Runs native commands from scripts. ___system runs a command and gives its exit value; ___exec
 * and createProcess give an id, and the "SYSTEM_PROCESS_DRIVER_NATIVE_" commands from n() act on
 * that id. The security field systemCommand decides whether a command runs, is refused, or asks
 * through a dialog. The scripts call sh, cat, touch and true.
 */
package fenrolio.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.Test;

public class NativeProcessTest extends ScriptCase {

	String n(String command) {
		return "SYSTEM_PROCESS_DRIVER_NATIVE_" + command;
	}

	@Test
	public void systemAndExec() throws Exception {
		engine.getSecurity().systemCommand = ProcessSecurity.PERMIT;
		// Trace: exit 3 returns 3. ___exec returns id 0, and its output is still empty while sleep
		// 0.3 runs. After waitForProcess the output holds pwd's line, which is the temporary
		// folder, then "err" and exit value 5.
		assertTrue(run("output(___system(\"sh\", \"-c\", \"exit 3\"));",
				"string e = ___exec(\"sh\", \"-c\", \"sleep 0.3; pwd; echo err >&2; exit 5\");",
				"output(e, " + n("getProcessOutput") + "(e));",
				n("waitForProcess") + "(e);",
				"output(" + n("getProcessOutput") + "(e), " + n("getProcessError") + "(e), " + n("getProcessExitValue") + "(e));"));
		String dir = folder.getRoot().getCanonicalPath();
		// The folder is compared by canonical path, so it matches what pwd prints.
		assertEquals(Arrays.asList("3", "0\t", dir + "\n\terr\n\t5"), out);
	}

	@Test
	public void processCommandsById() throws Exception {
		engine.getSecurity().systemCommand = ProcessSecurity.PERMIT;
		assertTrue(run("string id = " + n("createProcess") + "(\"cat\");",
				n("startProcess") + "(id);",
				n("setProcessInput") + "(id, \"hello\");",
				"sleep(300);",
				"output(" + n("getProcessOutput") + "(id));",
				n("flushProcessOutput") + "(id); " + n("flushProcessError") + "(id);",
				"output(" + n("getProcessOutput") + "(id), " + n("getProcessError") + "(id));",
				n("clearProcessOutput") + "(id); " + n("clearProcessError") + "(id);",
				n("destroyProcess") + "(id); " + n("waitForProcess") + "(id);",
				"output(" + n("getProcessExitValue") + "(id), " + n("getProcessOutput") + "(id));",
				n("disposeProcess") + "(id);"));
		// Output read before the flush is empty, and "hello\n" appears only after
		// flushProcessOutput. After clear and destroy, the expected exit value is 143 with empty
		// output.
		assertEquals(Arrays.asList("", "hello\n\t", "143\t"), out);
	}

	@Test
	public void deniedOrRefusedCommandStopsTheScript() throws Exception {
		engine.getSecurity().systemCommand = ProcessSecurity.DENY;
		// Under DENY, run still returns true, but the script stops at ___system: only "1" is sent
		// and no file is made.
		assertTrue(run("output(1);", "___system(\"touch\", \"made\");", "output(2);"));
		assertEquals(Arrays.asList("1"), out);
		assertFalse(new File(folder.getRoot(), "made").exists());
		// The dialog watcher must start before run, because run waits while the ASK dialog is
		// open. Answering No makes nothing, and the message shows the command joined with spaces.
		List<String> message = answer(JOptionPane.NO_OPTION);
		engine.getSecurity().systemCommand = ProcessSecurity.ASK;
		assertTrue(run("___exec(\"touch\", \"made\");", "output(2);"));
		assertTrue(message.get(0).contains("touch made"));
		assertFalse(new File(folder.getRoot(), "made").exists());
		answer(JOptionPane.YES_OPTION);
		assertTrue(run("output(___system(\"touch\", \"made\"));"));
		assertTrue(new File(folder.getRoot(), "made").exists());
	}

	@Test
	public void failureInsideTheDriverIsReportedAtTheCall() throws Exception {
		assertFalse(run("output(1);", "output(" + n("getProcessExitValue") + "(9));", "output(2);"));
		assertEquals(Arrays.asList("1"), out);
		String error = engine.getErrorText();
		assertTrue(error, error.contains("ArrayIndexOutOfBoundsException") || error.contains("NullPointerException"));
		assertTrue(error, error.contains("script.txt : LINE 2 行目付近 > (SYSTEM-CALL)." + n("getProcessExitValue") + "(...)"));
	}

	@Test
	public void emptyCommandAndFinishedSystemCallLeaveNoSlot() throws Exception {
		engine.getSecurity().systemCommand = ProcessSecurity.PERMIT;
		// An empty command gives -1 from all three calls; after the two ___system calls,
		// createProcess("true") is expected to get id 0.
		assertTrue(run("output(___system(\"\"), ___exec(\"\"), " + n("createProcess") + "(\"\"));",
				"output(___system(\"sh\", \"-c\", \"exit 2\"), ___system(\"true\"), " + n("createProcess") + "(\"true\"));"));
		assertEquals(Arrays.asList("-1\t-1\t-1", "2\t0\t0"), out);
	}

	@Test
	public void connectionArguments() throws Exception {
		engine.getSecurity().systemCommand = ProcessSecurity.PERMIT;
		// A string array can stand for the whole argument list, and a one-element array among the
		// arguments gives its single value. The two-element array below is refused with an error
		// naming two, and out keeps its 2 lines.
		assertTrue(run("string a[3]; a[0] = \"sh\"; a[1] = \"-c\"; a[2] = \"exit 4\";",
				"string r[3]; r = ___system(a); output(r);",
				"string one[1]; one[0] = \"exit 6\"; output(___system(\"sh\", \"-c\", one));"));
		assertEquals(Arrays.asList("4", "6"), out);
		assertFalse(run("string two[2];", "___system(\"true\", two);", "output(1);"));
		assertTrue(engine.getErrorText().contains("引数 two をstring型（非配列）へキャストできません。"));
		assertTrue(out.size() == 2);
	}
}

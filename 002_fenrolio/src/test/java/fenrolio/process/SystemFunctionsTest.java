/*
 * Checks built-in script functions: the string, float and varfloat rounding calls, digit and
 * getdigit, sleep and beep, the confirm dialog, reset, and SYSTEM_PROCESS_ARRAY. Each test reads
 * the lines out collected, and some also read the error text or an output window.
 */
package fenrolio.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.Test;

import fenrolio.system.kernel.process.SystemScriptProcessOutputWindow;

public class SystemFunctionsTest extends ScriptCase {

	@Test
	public void roundingFunctions() throws Exception {
		assertTrue(run("varfloat v = \"2.345\";",
				"output(___sround(\"123.456\", 2, 23), ___sround(\"123.456\", 2, 3), ___sround(\"-1.25\", 1, 25));",
				"output(___fround(123.456, 2, 21), ___fround(0.0125, 2, 2), ___vfround(v, 2, 24), ___vfround(v, 2, 1));"));
		assertEquals(Arrays.asList("123.46\t1.2E2\t-1.2", "123.46\t0.012\t2.34\t2.4"), out);
		assertFalse(run("output(1);", "string s = ___sround(\"1.5\", 1, 7);"));
		assertTrue(engine.getErrorText().startsWith("不明な丸めモードが指定されました：7"));
		assertTrue(engine.getErrorText().contains("LINE 2"));
		// The error does not cut the call short: its statement ends with the number unrounded.
		assertFalse(run("output(___fround(2.5, 1, 0));", "output(3);"));
		assertEquals("2.5", out.get(out.size() - 1));
	}

	@Test
	public void digitByArgumentType() throws Exception {
		// digit accepts each argument type: 2.9 becomes 2, varint 3, varfloat 4 and the string
		// "7". With digit 5, one / 3 prints 0.33333, and digit() with no argument brings back 34.
		assertTrue(run("varfloat one = 1; varint vi = 3;",
				"digit(5); output(getdigit(), one / 3);",
				"digit(2.9); output(getdigit());",
				"digit(vi); output(getdigit());",
				"digit(one * 4); output(getdigit());",
				"digit(\"7\"); output(getdigit());",
				"digit(); output(getdigit());"));
		assertEquals(Arrays.asList("5\t0.33333", "2", "3", "4", "7", "34"), out);
	}

	@Test
	public void sleepAndBeep() throws Exception {
		long start = System.currentTimeMillis();
		assertTrue(run("sleep(200); beep(); beep(100);"));
		// sleep(200) and beep(100) together must take at least 300 ms.
		assertTrue(System.currentTimeMillis() - start >= 300);
	}

	@Test
	public void confirmAnswersYesOrNo() throws Exception {
		// The watcher starts before run, because confirm waits for the dialog's answer; Yes gives
		// true and No gives false.
		List<String> message = answer(JOptionPane.YES_OPTION);
		assertTrue(run("output(confirm(\"go?\"));"));
		assertEquals(Arrays.asList("go?"), message);
		answer(JOptionPane.NO_OPTION);
		assertTrue(run("output(confirm(\"again?\"));"));
		assertEquals(Arrays.asList("true", "false"), out);
	}

	@Test
	public void resetClearsTheOutputWindow() throws Exception {
		SystemScriptProcessOutputWindow window = new SystemScriptProcessOutputWindow();
		engine.addProcessOutputListener(window);
		// reset() empties the window's text field, and the collecting listener gets an empty line.
		assertTrue(run("output(1, 2);", "reset();"));
		assertEquals("", window.textField.getText());
		assertEquals(Arrays.asList("1\t2", ""), out);
		window.dispose();
	}

	@Test
	public void systemProcessArrayCopiesTheElementsAsStrings() throws Exception {
		assertTrue(run("int a[2][2]; a[1][1] = 4; string s[1];",
				"s = SYSTEM_PROCESS_ARRAY(a); output(s);", "output(SYSTEM_PROCESS_ARRAY(s));"));
		assertEquals(Arrays.asList("0\t0\t0\t4", "0\t0\t0\t4"), out);
	}
}

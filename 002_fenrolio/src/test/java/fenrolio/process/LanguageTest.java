/*
 * Runs short scripts through ScriptCase.run and checks three results: the true or false return,
 * the lines output(...) sent with values joined by tabs, and the engine's error text. The tests
 * cover scalar and array declarations, while loops with break and continue, promotion between
 * number types, conversion on assignment, block scope, and how compile and run errors name their
 * line as "script.txt : LINE n".
 */
package fenrolio.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import fenrolio.system.kernel.process.SystemScriptProcessOutputWindow;

public class LanguageTest extends ScriptCase {

	@Test
	public void scalarsLoopsAndOutput() throws Exception {
		assertTrue(run(
				"int i = 0; float f = 1.5; string s = \"n=\"; bool b = false; // comment",
				"/* block */ while (!b) {",
				"  i++;",
				"  while (i == 2) { i = 3; }",
				"  while (i < 7) { f = f * 2; break; }",
				"  b = i >= 7;",
				"}",
				"output(i, f, s + i, !b);"));
		// Trace: i takes the values 1, 2 (raised to 3 by the inner loop), 4, 5, 6 and 7. f doubles
		// on each of the five passes where i is below 7: 1.5 × 32 = 48.0. The loop ends once b
		// becomes true, so !b prints false.
		assertEquals(Arrays.asList("7\t48.0\tn=7\tfalse"), out);
	}

	@Test
	public void continueSkipsTheRestOfTheBlock() throws Exception {
		assertTrue(run("int i = 0; int n = 0;",
				"while (i < 6) { i++; continue; n++; }", "output(i, n);"));
		// continue skips n++ on all six passes, so n stays 0.
		assertEquals(Arrays.asList("6\t0"), out);
	}

	@Test
	public void arraysOfEachScalarType() throws Exception {
		assertTrue(run(
				"int a[3]; a[0] = 5; a[1] = a[0] + 1; a[2]++; output(a);",
				"a++; a[0]--; output(a);",
				"float f[2]; f[1] = 2.5; f--; output(f);",
				"string s[2]; s[1] = s[0] + \"x\"; output(s);",
				"bool b[2]; b[1] = true; output(b);",
				"int m[2][3]; m[1][2] = 12; m[0][1] = 1; alloc(m, 3, 2); output(m);",
				"int c[1]; c = a; output(c);",
				"alloc(a, 2); output(a);"));
		// a++ raises every element and a[0]-- lowers the first again, giving 5 7 2. alloc(m, 3, 2)
		// keeps the 1 but not the 12, and alloc(a, 2) keeps the first two elements.
		assertEquals(Arrays.asList("5\t6\t1", "5\t7\t2", "-1.0\t1.5", "\tx", "false\ttrue",
				"0\t1\t0\t0\t0\t0", "5\t7\t2", "5\t7"), out);
	}

	@Test
	public void whileConditionArray() throws Exception {
		assertTrue(run("bool c[1]; c[0] = true; int n = 0;", "while (c) { n++; c[0] = n < 3; }", "output(n);"));
		assertEquals(Arrays.asList("3"), out);
		assertFalse(run("bool d[2];", "", "while (d) { }"));
		assertTrue(engine.getErrorText().startsWith("while 制御構文の条件式に、要素数が 1 以外の配列を指定する事はできません。"));
		assertTrue(engine.getErrorText().contains("script.txt : LINE 3"));
	}

	@Test
	public void compileErrorRunsNothing() throws Exception {
		// A compile error stops the whole script, so output(1) on the line before it never runs.
		assertFalse(run("output(1);", "int x = y;"));
		assertTrue(out.isEmpty());
		assertTrue(engine.getErrorText().contains("y"));
		assertTrue(engine.getErrorText().contains("script.txt : LINE 2"));
		assertFalse(run("output(1);", "", "", "int x = 1 @ 2;"));
		assertTrue(out.isEmpty());
		assertTrue(engine.getErrorText().contains("@"));
		assertTrue(engine.getErrorText().contains("LINE 4"));
		// An unclosed block and a break outside any loop are both refused.
		assertFalse(run("int i = 0;", "while (i < 2) {", "  i++;", "")); // unclosed block
		assertFalse(run("break;"));
	}

	@Test
	public void runtimeErrorStopsTheRun() throws Exception {
		assertFalse(run("int a[2];", "output(1);", "a[2] = 1;", "output(2);"));
		// A run error keeps what was sent before it, and the index 2 appears in the error text.
		assertEquals(Arrays.asList("1"), out);
		assertTrue(engine.getErrorText().contains("2"));
		assertTrue(engine.getErrorText().contains("script.txt : LINE 3"));
		assertFalse(run("int z = 0;", "int x = 1 / z;"));
		assertTrue(engine.getErrorText().contains("/ by zero"));
		assertTrue(engine.getErrorText().contains("LINE 2"));
		// An error raised while the condition is checked again is reported at the while's own
		// line.
		assertFalse(run("int z = 1;", "while (1 / z > 0) {", "  z = 0;", "}"));
		assertTrue(engine.getErrorText().contains("LINE 2"));
	}

	@Test
	public void outputWindowShowsTabSeparatedValues() throws Exception {
		SystemScriptProcessOutputWindow window = new SystemScriptProcessOutputWindow();
		engine.addProcessOutputListener(window);
		assertTrue(run("output(1, \"a\", 2.5);"));
		assertEquals("1\ta\t2.5", window.textField.getText());
		assertTrue(run("string s[3]; s[0] = \"a\"; s[2] = \"c\"; output(s);"));
		assertEquals("a\t\tc", window.textField.getText());
		window.dispose();
	}

	@Test
	public void promotionAndStringForms() throws Exception {
		assertTrue(run(
				"output(7 / 2, 7 % 3, 7.0 / 2, 2e3, \"x\" + 1.5);",
				"output(1 + 2i, 1 - 2i, (1 + 2i) * (3 - 1i), 2i / (1 + 1i));",
				"varint v = \"123456789012345678901\"; output(v * 10, v + 0.5, v + 1i);",
				"varfloat q = 1; output(q / 3, 1 + q);",
				"bool b = 2 < 2.5; output(b, 3 == 3.0, \"a\" != \"b\");"));
		// 7 / 2 between ints gives 3, while 7.0 / 2 gives 3.5. varfloat q / 3 prints 34 digits,
		// and 1 + q prints 2 with no fraction.
		assertEquals(Arrays.asList("3\t1\t3.5\t2000.0\tx1.5",
				"1.0+2.0i\t1.0-2.0i\t5.0+5.0i\t1.0+1.0i",
				"1234567890123456789010\t123456789012345678901.5\t123456789012345678901.0+1.0i",
				"0.3333333333333333333333333333333333\t2",
				"true\ttrue\ttrue"), out);
		// Each of these four mismatches makes run return false.
		assertFalse(run("int x = \"a\" - 1;"));
		assertFalse(run("bool b = 1 && true;"));
		assertFalse(run("int a[2]; a = 1;"));
		assertFalse(run("int x = 1.5 % 2;"));
	}

	@Test
	public void assignmentConvertsToTheTarget() throws Exception {
		assertTrue(run("int i = 2.7; float f = \"2.5\"; string s = 5; bool b = \"true\";",
				"int one[1]; one[0] = 4; i += one; s += 1;", "output(i, f, s, b);"));
		// Trace: i = 2.7 stores 2, and += on a one-element array adds its 4, giving 6; s = 5 and
		// then += 1 appends, giving "51".
		assertEquals(Arrays.asList("6\t2.5\t51\ttrue"), out);
		assertFalse(run("int two[2]; int i = two;"));
	}

	@Test
	public void blockVariablesAreScoped() throws Exception {
		assertTrue(run("int x = 1; int n = 0;",
				"while (n < 1) { n++; int x = 2; int y = x; while (y == 2) { y = y + x; } output(x, y); }",
				"output(x);"));
		// The inner x hides the outer one only inside the block: y = 2 + 2 = 4 there, and the
		// outer 1 prints after it.
		assertEquals(Arrays.asList("2\t4", "1"), out);
		assertFalse(run("while (false) { int y = 1; }", "y = 2;"));
	}

	@Test
	public void breakDoesNotEvaluateTheConditionAgain() throws Exception {
		assertTrue(run("int i = 0;", "while (i++ < 10) { break; }", "output(i);",
				"bool c[1]; c[0] = true; int n = 0;", "while (c) { n++; c[0] = n < 9; break; }", "output(n);"));
		// i++ < 10 is checked once, so i ends at 1; with an array condition, n also stays at 1.
		assertEquals(Arrays.asList("1", "1"), out);
	}

	@Test
	public void arraysAmongSeveralOutputValuesGiveTheirOneValue() throws Exception {
		assertFalse(run("string a[1]; a[0] = \"x\"; string b[1]; b = a; int n[1]; n[0] = 4; int m[2];",
				"output(a, b, n, n[0]);", "output(b, 1);", "output(b);", "output(m);", "output(m, 1);"));
		assertEquals(Arrays.asList("x\tx\t4\t4", "x\t1", "x", "0\t0"), out);
		assertTrue(engine.getErrorText().startsWith("要素数が 1 以外の配列をスカラー値として使用する事はできません。"));
		assertTrue(engine.getErrorText().contains("script.txt : LINE 6"));
	}

	@Test
	public void compoundAssignmentLocatesItsTargetOnce() throws Exception {
		assertTrue(run("int a[3]; int i = 0;", "a[i++] += 5;", "a[1] -= a[0];", "output(i, a[0], a[1]);"));
		// a[i++] += 5 runs i++ only once, so i is 1 and a[0] is 5; then a[1] = 0 - 5 = -5.
		assertEquals(Arrays.asList("1\t5\t-5"), out);
	}

	@Test
	public void floatComparisonFollowsDoubleOperators() throws Exception {
		assertTrue(run("float z = 0.0; float nz = -z; float nan = z / z;",
				"output(z == nz, nz < z, nz >= z, nan == nan, nan != nan, nan < 1, nan >= 1);"));
		// Expected results: -0.0 equals 0.0, and every comparison with NaN is false except !=.
		assertEquals(Arrays.asList("true\tfalse\ttrue\tfalse\ttrue\tfalse\tfalse"), out);
	}

	@Test
	public void declarationWithoutValueResetsOnEveryPass() throws Exception {
		assertTrue(run("int k = 0;", "while (k < 3) { k++; int c; string s; c++; s = s + \"x\"; output(c, s); }"));
		// A declaration without a value resets c to 0 and s to empty on every pass, so each pass
		// prints 1 and "x".
		assertEquals(Arrays.asList("1\tx", "1\tx", "1\tx"), out);
	}
}

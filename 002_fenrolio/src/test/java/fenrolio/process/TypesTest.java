/*
 * Checks the complex, varint, varfloat and varcomplex types, alone and in arrays, and structs with
 * their copy and compare rules. It also checks promotion between number types and the digit count
 * that var division rounds to.
 */
package fenrolio.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class TypesTest extends ScriptCase {

	@Test
	public void complexAndVarScalarsAndArrays() throws Exception {
		assertTrue(run(
				"complex c = 1 + 2i; varint v = 3; varfloat f = 0.5; varcomplex z = 1 - 1i;",
				"output(c * c, v * v, f * 3, z * 2i);",
				"complex ca[2]; ca[1] = c; varint va[2]; va[1] = v; varfloat fa[2]; fa[0] = f; varcomplex za[2]; za[1] = z;",
				"va++; va[0]--; fa[1]++; fa--;",
				"output(ca); output(va); output(fa); output(za);",
				"alloc(va, 3); alloc(za, 1); output(va); output(za);"));
		// Trace: (1+2i)² = -3+4i, and (1-1i)·2i = 2+2i, printed with two decimals. fa starts as
		// 0.5 and 0; fa[1]++ makes 1, and fa-- leaves -0.5 and 0.0.
		assertEquals(Arrays.asList("-3.0+4.0i\t9\t1.5\t2.00+2.00i", "0.0+0.0i\t1.0+2.0i", "0\t4", "-0.5\t0.0",
				"0+0i\t1.0-1.0i", "0\t4\t0", "0+0i"), out);
		// ++ on a complex array is refused.
		assertFalse(run("complex ca[2]; ca++;"));
	}

	@Test
	public void structsVariablesArraysAndMembers() throws Exception {
		assertTrue(run(
				"struct P { int x; string s; float f[2]; }",
				"P p; p.x = 4; p.s = \"hey\"; p.f[1] = 2.5;",
				"P ps[2]; ps[1].x = 3; ps[0] = p;",
				"output(ps[0].x, ps[0].s, ps[0].f[1], ps[1].x, ps[0] == p, ps[1] == p, ps[1] != p);",
				"alloc(ps, 3); output(ps[0].s, ps[1].x, ps[2].x);"));
		// ps[0] = p copies every member, so == holds. alloc(ps, 3) keeps the two old elements and
		// adds a zeroed third.
		assertEquals(Arrays.asList("4\they\t2.5\t3\ttrue\tfalse\ttrue", "hey\t3\t0"), out);
		assertFalse(run("struct P { int x; }", "P p; p.y = 1;"));
		assertFalse(run("struct P { int x; }", "P p; int i = 0; i = p;"));
	}

	@Test
	public void promotionBetweenNumberTypes() throws Exception {
		assertTrue(run("varint v = 2; float f = 0.25; complex c = 1i; varfloat q = 1.5;",
				"output(f + v, c + v, c * q, 1 + f, v / 3, v + 1 == 3.0);"));
		// float plus varint gives 2.25, complex times varfloat prints two decimals, and v / 3
		// between varints gives 0.
		assertEquals(Arrays.asList("2.25\t2.0+1.0i\t0.00+1.50i\t1.25\t0\ttrue"), out);
	}

	@Test
	public void varDivisionRoundsToDigit() throws Exception {
		assertTrue(run("varfloat one = 1; varcomplex z = 1;",
				"output(one / 3, 2 / (one * 3), z / 3i, (1 + 1i) / (one - 1i));",
				"output(getdigit());"));
		// Division with var types is rounded to 34 digits, the value getdigit reports.
		assertEquals(Arrays.asList("0.3333333333333333333333333333333333\t0.6666666666666666666666666666666667"
				+ "\t0E+1-0.3333333333333333333333333333333333i\t0+1i", "34"), out);
	}

	@Test
	public void structCopyIsACopyAndNestedStructsCompare() throws Exception {
		assertTrue(run("struct P { int x; int n[2]; }", "struct Q { P in; string t; }",
				"Q a; a.in.x = 1; a.in.n[1] = 5; a.t = \"t\";",
				"Q b; b = a; b.in.n[1]++;",
				"output(a.in.n[1], b.in.n[1], a == b);",
				"b.in.n[1]--; output(a == b);"));
		// b = a copies the nested arrays too: incrementing b.in.n[1] leaves a's 5, and undoing it
		// makes a == b true again.
		assertEquals(Arrays.asList("5\t6\tfalse", "true"), out);
	}
}

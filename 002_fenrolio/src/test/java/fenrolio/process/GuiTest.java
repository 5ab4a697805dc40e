/*
 * Builds Swing windows from script calls and checks them twice: through the script's getters, and
 * through the real components found with Frame.getFrames. window() returns declarations that make
 * a 300×200 frame titled "Demo" and three children held by the ints w, l, t and s: a label, a text
 * field and a slider. close() disposes every frame after each test, so the next test starts with
 * none.
 */
package fenrolio.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class GuiTest extends ScriptCase {

	static final String NEW = "SYSTEM_PROCESS_DRIVER_GRAPHICS_newComponent";

	String f(String name, String args) {
		return "SYSTEM_PROCESS_DRIVER_GRAPHICS_" + name + "(" + args + ")";
	}

	String window() {
		// Parent index -1 makes the window itself; each later component passes w as its parent.
		return "int w = " + NEW + "(-1, \"WINDOW\", 0, 0, 300, 200, \"Demo\");"
				+ "int l = " + NEW + "(w, \"LABEL\", 10, 10, 200, 30, \"label\");"
				+ "int t = " + NEW + "(w, \"TEXT_FIELD\", 10, 50, 200, 30, \"12\");"
				+ "int s = " + NEW + "(w, \"SLIDER\", 10, 90, 200, 40, \"30\");";
	}

	@After
	public void close() {
		for (Frame frame : Frame.getFrames()) {
			frame.dispose();
		}
	}

	@Test
	public void windowWithLabelTextFieldAndSlider() throws Exception {
		assertTrue(run(window(),
				f("setComponentText", "l, \"Hello\"") + ";",
				f("setComponentFloatValue", "t, 2.5") + ";",
				f("setComponentIntegerValue", "s, 75") + ";",
				"output(" + f("getComponentText", "l") + ", " + f("getComponentFloatValue", "t") + ", "
						+ f("getComponentIntegerValue", "s") + ");",
				"int c[2][4]; c = " + f("getComponentColor", "l") + "; output(c[0][3], c[1][3], c[1][0] >= 0);",
				f("repaintComponent", "w") + ";"));
		assertEquals(Arrays.asList("Hello\t2.5\t75", "255\t255\ttrue"), out);
		JFrame frame = null;
		for (Frame k : Frame.getFrames()) {
			// Only the showing frame titled "Demo" is taken; its content pane then holds the
			// label, field and slider in creation order.
			if ("Demo".equals(k.getTitle()) && k.isShowing()) frame = (JFrame)k;
		}
		Component[] c = frame.getContentPane().getComponents();
		assertEquals("Hello", ((JLabel)c[0]).getText());
		assertEquals("2.5", ((JTextField)c[1]).getText());
		assertEquals(75, ((JSlider)c[2]).getValue());
		assertEquals(10, c[2].getX());
	}

	@Test
	public void unmountedIndexLeavesTheResultAsItWas() throws Exception {
		// Index 6 names no component, so a get on it leaves the variable holding its previous
		// result, such as "label" and 12, and the set and repaint on it do not stop the run.
		boolean ok = run(window() + NEW + "(w, \"LABEL\", 0, 0, 9, 9, \"\");",
				"output(" + f("getComponentText", "l") + ", " + f("getComponentText", "6") + ");",
				"output(" + f("getComponentIntegerValue", "t") + ", " + f("getComponentIntegerValue", "6") + ");",
				f("setComponentText", "6, \"x\"") + "; " + f("repaintComponent", "6") + ";",
				"int c[2][4]; c = " + f("getComponentColor", "l") + "; c = " + f("getComponentColor", "6") + "; output(c[0][3]);");
		assertTrue(engine.getErrorText(), ok);
		assertEquals(Arrays.asList("label\tlabel", "12\t12", "255"), out);
	}

	@Test
	public void componentValueRules() throws Exception {
		assertTrue(run(window(),
				f("setComponentText", "t, \"2.75\"") + ";",
				"output(" + f("getComponentIntegerValue", "t") + ", " + f("getComponentFloatValue", "t") + ");",
				"output(" + f("getComponentText", "s") + ", " + f("getComponentFloatValue", "s") + ");",
				f("setComponentText", "s, \"40\"") + "; " + f("setComponentFloatValue", "l, 1.5") + ";",
				"output(" + f("getComponentIntegerValue", "s") + ", " + f("getComponentText", "l") + ");"));
		// Trace: text "2.75" reads as integer 2 and float 2.75; the slider reads as text "30" and
		// float 30.0; setting the slider's text to "40" makes its integer 40; a float set on the
		// label reads back as text "1.5".
		assertEquals(Arrays.asList("2\t2.75", "30\t30.0", "40\t1.5"), out);
	}
}

/*
 * Runs graphics commands from scripts through ScriptCase.run and checks two things: the tab-joined
 * lines in out and the image files written back to the temporary folder. Before each test, image()
 * writes a 40×30 PNG of seeded random pixels and permits reading, writing and overwriting files.
 * loadGraphics and createGraphics return a handle that the later commands take as their first
 * argument.
 */
package fenrolio.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

public class GraphicsTest extends ScriptCase {

	@Before
	public void image() throws Exception {
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		// The fixed seed 1 gives the same pixels on every run, so output compared between runs
		// depends only on the script.
		Random random = new Random(1);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 30; y++) {
				image.setRGB(x, y, random.nextInt());
			}
		}
		// The image goes into the rule's temporary root, the same folder where run writes
		// script.txt.
		ImageIO.write(image, "png", new File(folder.getRoot(), "in.png"));
		ProcessSecurity s = engine.getSecurity();
		// The chained assignment sets all three fields to PERMIT; a test that needs a refusal
		// changes one field afterwards.
		s.readFile = s.writeFile = s.overwriteFile = ProcessSecurity.PERMIT;
	}

	String g(String command) {
		// For example, g("loadGraphics") gives "SYSTEM_PROCESS_DRIVER_GRAPHICS_loadGraphics".
		return "SYSTEM_PROCESS_DRIVER_GRAPHICS_" + command;
	}

	BufferedImage read(String name) throws Exception {
		return ImageIO.read(new File(folder.getRoot(), name));
	}

	@Test
	public void loadResizeAndExport() throws Exception {
		assertTrue(run("string k = " + g("loadGraphics") + "(\"in.png\");",
				"output(k, " + g("getGraphicsWidth") + "(k), " + g("getGraphicsHeight") + "(k));",
				"string a = " + g("createResizedGraphics") + "(k, 20, 10, 0);",
				"string b = " + g("createResizedGraphics") + "(k, 8, 6, 1);",
				"string c = " + g("createResizedGraphics") + "(k, 50, 45, 2);",
				"output(" + g("getGraphicsWidth") + "(c), " + g("getGraphicsHeight") + "(b));",
				"string d = " + g("createGraphics") + "(); " + g("disposeGraphics") + "(d);",
				g("exportGraphics") + "(a, \"a.png\", \"PNG\");",
				g("exportGraphics") + "(b, \"b.jpg\", \"JPEG\");",
				g("exportGraphics") + "(c, \"c.jpg\", \"JPEG\", 80);",
				g("exportGraphics") + "(k, \"k.bmp\", \"BMP\");"));
		// The first line expects handle 0 for the first loaded image and its 40×30 size. The
		// second expects the sizes asked of createResizedGraphics, 50 for c's width and 6 for b's
		// height, whatever its last argument of 0, 1 or 2.
		assertEquals(Arrays.asList("0\t40\t30", "50\t6"), out);
		// Reading the files back shows each format kept the requested size: a.png 20 wide, b.jpg 6
		// high, c.jpg 45 high with quality argument 80, and k.bmp still 40 wide.
		assertEquals(20, read("a.png").getWidth());
		assertEquals(6, read("b.jpg").getHeight());
		assertEquals(45, read("c.jpg").getHeight());
		assertEquals(40, read("k.bmp").getWidth());
		// Exporting into a subfolder that does not exist makes run return false, and the next line
		// checks that the folder is not created.
		assertFalse(run("string k = " + g("loadGraphics") + "(\"in.png\");", g("exportGraphics") + "(k, \"none/k.png\", \"PNG\");"));
		assertFalse(new File(folder.getRoot(), "none").exists());
	}

	@Test
	public void jpegQualityArgument() throws Exception {
		assertTrue(run("string k = " + g("loadGraphics") + "(\"in.png\");",
				g("exportGraphics") + "(k, \"low.jpg\", \"JPEG\", 5);",
				g("exportGraphics") + "(k, \"high.jpg\", \"JPEG\");"));
		// With quality argument 5 the file must come out smaller than with no quality argument.
		assertTrue(new File(folder.getRoot(), "low.jpg").length() < new File(folder.getRoot(), "high.jpg").length());
	}

	@Test
	public void refusedReadWriteOrOverwriteStopsTheScript() throws Exception {
		ProcessSecurity s = engine.getSecurity();
		s.readFile = ProcessSecurity.DENY;
		// With reading denied, run still returns true, but the script stops at loadGraphics, so
		// output(1) never runs; the size check below shows all three refused runs sent nothing.
		assertTrue(run(g("loadGraphics") + "(\"in.png\");", "output(1);"));
		s.readFile = ProcessSecurity.PERMIT;
		s.writeFile = ProcessSecurity.DENY;
		String export = "string k = " + g("loadGraphics") + "(\"in.png\"); " + g("exportGraphics") + "(k, \"in.png\", \"BMP\");";
		assertTrue(run(export, "output(2);"));
		s.writeFile = ProcessSecurity.PERMIT;
		s.overwriteFile = ProcessSecurity.DENY;
		assertTrue(run(export, "output(3);"));
		assertEquals(0, out.size());
		// The refused overwrite left in.png as it was, still 30 high.
		assertEquals(30, read("in.png").getHeight());
		// A new file name needs write but not overwrite permission, so this run reaches output(4).
		assertTrue(run(export.replace("in.png\", \"BMP", "new.bmp\", \"BMP"), "output(4);"));
		assertEquals(Arrays.asList("4"), out);
	}

	@Test
	public void keyTableGrowsPastItsSize() throws Exception {
		assertTrue(run("string a = " + g("loadGraphics") + "(\"in.png\");",
				"string b = " + g("loadGraphics") + "(\"in.png\");",
				"string c = " + g("loadGraphics") + "(\"in.png\");",
				"string d = " + g("createGraphics") + "();",
				"string e = " + g("createGraphics") + "();",
				"output(a, b, c, d, e, " + g("getGraphicsWidth") + "(c), " + g("getGraphicsWidth") + "(e));"));
		// Keys 0 to 3 come back in call order, but the fifth handle is expected to be 7, and a
		// created graphics is expected to be 1 pixel wide.
		assertEquals(Arrays.asList("0\t1\t2\t3\t7\t40\t1"), out);
	}
}

/*
 * Opens a Realtime3DFrame before each test and disposes it after. Each test feeds key events
 * straight to keyPressed and keyReleased, then reads the world coordinate system, the screen image
 * and panel3d's information line. The tests cover arrow-key moves with and without Shift, the
 * space key cycle through the display modes, the object count as things are added and removed,
 * refresh listeners, and closing the window.
 */
package fenrolio.system3d.renderer;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import fenrolio.system3d.geometry.*;

public class Realtime3DFrameTest {
	private Realtime3DFrame frame;

	@Before
	public void open() {
		frame = new Realtime3DFrame();
	}

	@After
	public void close() {
		frame.dispose();
	}

	private void key(int id, int code) {
		// The event has the frame as source, no modifiers and an undefined char, and goes to the
		// listener method directly rather than through the event queue.
		KeyEvent e = new KeyEvent(frame, id, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
		if(id == KeyEvent.KEY_PRESSED) frame.keyPressed(e); else frame.keyReleased(e);
	}

	/**
	 * Counts the pixels that are not opaque white, 0xffffffff, as a measure of drawn content.
	 */
	private int inked() {
		BufferedImage image = (BufferedImage)frame.getScreenImage();
		int n = 0;
		for(int x=0; x<image.getWidth(); x++)
			for(int y=0; y<image.getHeight(); y++)
				if(image.getRGB(x, y) != 0xffffffff) n++;
		return n;
	}

	private String line() {
		return frame.panel3d.informationLine();
	}

	@Test
	public void opensAndArrowKeysMoveWorld() {
		assertTrue(frame.isVisible());
		CoordinateSystem3DEG w = frame.getWorldSystem();
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_UP);
		// Trace: LEFT adds 0.3 to x and UP subtracts 0.3 from y. With Shift held, UP adds 0.3 to z
		// and two DOWNs take it to -0.3.
		assertEquals(0.3, w.x, 1e-9);
		assertEquals(-0.3, w.y, 1e-9);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SHIFT);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_UP);
		assertEquals(0.3, w.z, 1e-9);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN);
		assertEquals(-0.3, w.z, 1e-9);
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_SHIFT);
		frame.getScreenSystem().setMagnification(2);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT);
		// With magnification 2 the step halves to 0.15: DOWN moves y from -0.3 to -0.15, and RIGHT
		// moves x from 0.3 to 0.15.
		assertEquals(0.15, w.x, 1e-9);
		assertEquals(-0.15, w.y, 1e-9);
		assertEquals(-0.3, w.z, 1e-9);
		// The line prints the coordinates as Java's double-to-string forms.
		assertTrue(line().contains("world(" + w.x + ", " + w.y + ", " + w.z + ")"));
	}

	@Test
	public void spaceCyclesInformationAndShading() {
		// Space cycles the display: information on in flat shading, then off with a blank image,
		// then wire frame, then two more presses back to flat shading.
		assertTrue(frame.isInformationDisplay());
		assertTrue(line().startsWith("FLAT_SHADING_MODE"));
		assertTrue(inked() > 0);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
		assertFalse(frame.isInformationDisplay());
		assertEquals(0, inked());
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
		assertTrue(frame.isInformationDisplay());
		assertTrue(line().startsWith("WIRE_FRAME_MODE"));
		assertTrue(inked() > 0);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
		assertTrue(line().startsWith("FLAT_SHADING_MODE"));
	}

	@Test
	public void objectsListenersAndClosing() throws Exception {
		Element3DEG e = new Element3DEG();
		Element3DEG[] es = {new Element3DEG(), new Element3DEG()};
		Model3DEG[][] ms = {{new Model3DEG()}, {new Model3DEG()}};
		Structure3DEG s = new Structure3DEG();
		frame.add(e);
		frame.add(es);
		frame.add(ms);
		frame.add(s);
		frame.add(new Structure3DEG[] {new Structure3DEG()});
		// One element, two from the array, two models, one structure and one in the structure
		// array make 7.
		assertTrue(line().endsWith("objects 7"));
		frame.remove(e);
		frame.cancel(es);
		frame.remove(ms);
		frame.remove(s);
		// The removals and cancel take away 6, leaving only the structure from the array.
		assertTrue(line().endsWith("objects 1"));
		frame.add(new Vector3DEG());
		frame.format();
		// After a vector is added, format() takes the count to 0.
		assertTrue(line().endsWith("objects 0"));

		// Waits for the event thread to finish pending work before the listeners are added.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		final List<Object> sources = new ArrayList<Object>();
		Realtime3DScreenRefreshListener l = new Realtime3DScreenRefreshListener() {
			public void screenRefreshed(Realtime3DScreenRefreshEvent event) {
				sources.add(event.getSource());
			}
		};
		frame.addRealtime3DScreenRefreshListener(l);
		// The same listener added twice is called twice per repaint3D, each time with the frame as
		// source.
		frame.addRealtime3DScreenRefreshListener(l);
		frame.repaint3D();
		assertEquals(2, sources.size());
		assertSame(frame, sources.get(0));
		assertSame(frame, sources.get(1));

		// A WINDOW_CLOSING event sets panel3d to null and makes the frame no longer displayable.
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		assertNull(frame.panel3d);
		assertFalse(frame.isDisplayable());
	}
}

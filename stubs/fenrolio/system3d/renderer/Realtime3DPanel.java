// Stand-in for the 3D renderer, which is not rebuilt. It keeps only what Realtime3DFrame uses.
package fenrolio.system3d.renderer;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.Timer;

import fenrolio.system3d.geometry.CoordinateSystem3DEG;
import fenrolio.system3d.geometry.Element3DEG;
import fenrolio.system3d.geometry.Model3DEG;
import fenrolio.system3d.geometry.Structure3DEG;
import fenrolio.system3d.geometry.Vector3DEG;

/**
 * Keeps what is added, the settings it is given and its listeners. No projection and no polygons:
 * it paints its background and, while the information display is on, one line of information.
 */
public class Realtime3DPanel extends JPanel {

	public static final int IDLE_MODE = 0, SEMI_IDLE_MODE = 1, SEMI_REALTIME_MODE = 2,
	REALTIME_MODE = 3, ZERO_LIMITER_MODE = 4;
	public static final int WIRE_FRAME_MODE = 0, FLAT_SHADING_MODE = 1;

	public ScreenSystem3DEG screen = new ScreenSystem3DEG();
	public CoordinateSystem3DEG world = new CoordinateSystem3DEG();
	public int resizeInt = 0;

	private Object objects[] = {};
	private Realtime3DScreenRefreshListener listeners[] = {};
	private int processMode = IDLE_MODE;
	private int centerX, centerY;
	private double frameRate;
	private int frameWaitLimiter;
	private boolean informationDisplay = true;
	private int shadingMode = FLAT_SHADING_MODE;
	private Color background = Color.white;
	private Color informationColor = Color.black;
	// Redraws the screen as a renderer does, so key moves and mode changes show without a refresh.
	private Timer redraw = new Timer(100, e -> repaint());

	public Realtime3DPanel() {
		screen.panel = this;
		redraw.start();
	}

	public void addRealtime3DScreenRefreshListener(Realtime3DScreenRefreshListener listener) {
		Realtime3DScreenRefreshListener grown[] = new Realtime3DScreenRefreshListener[listeners.length + 1];
		for(int i=0; i<listeners.length; i++) {
			grown[i] = listeners[i];
		}
		grown[listeners.length] = listener;
		listeners = grown;
	}

	public void repaint3D() {
		repaint();
		for(int i=0; i<listeners.length; i++) {
			Realtime3DScreenRefreshEvent event = new Realtime3DScreenRefreshEvent();
			event.setSource(this);
			listeners[i].screenRefreshed(event);
		}
	}

	public void reSize() {
		repaint();
	}

	// What is held is dropped.
	public void format() {
		objects = new Object[0];
	}

	public void disposeResource() {
		redraw.stop();
		format();
		listeners = new Realtime3DScreenRefreshListener[0];
		screen.panel = null;
	}

	// The one line painted while the information display is on.
	String informationLine() {
		return (shadingMode == WIRE_FRAME_MODE ? "WIRE_FRAME_MODE" : "FLAT_SHADING_MODE")
		+ " world(" + world.x + ", " + world.y + ", " + world.z + ") objects " + objects.length;
	}

	protected void paintComponent(Graphics g) {
		g.setColor(background);
		g.fillRect(0, 0, getWidth(), getHeight());
		if(informationDisplay) {
			g.setColor(informationColor);
			g.drawString(informationLine(), 10, 20);
		}
	}

	private void addObject(Object object) {
		Object grown[] = new Object[objects.length + 1];
		for(int i=0; i<objects.length; i++) {
			grown[i] = objects[i];
		}
		grown[objects.length] = object;
		objects = grown;
	}

	private void addAll(Object array[]) {
		for(int i=0; i<array.length; i++) {
			if(array[i] instanceof Object[]) {
				addAll((Object[])array[i]);
			} else {
				addObject(array[i]);
			}
		}
	}

	// Every occurrence is removed; a structure takes its model with it.
	private void cancelObject(Object object) {
		int kept = 0;
		for(int i=0; i<objects.length; i++) {
			if(objects[i] != object) {
				kept++;
			}
		}
		Object rest[] = new Object[kept];
		kept = 0;
		for(int i=0; i<objects.length; i++) {
			if(objects[i] != object) {
				rest[kept++] = objects[i];
			}
		}
		objects = rest;
		if(object instanceof Structure3DEG) {
			cancelObject(((Structure3DEG)object).model);
		}
	}

	private void cancelAll(Object array[]) {
		for(int i=0; i<array.length; i++) {
			if(array[i] instanceof Object[]) {
				cancelAll((Object[])array[i]);
			} else {
				cancelObject(array[i]);
			}
		}
	}

	public void add(CoordinateSystem3DEG system) {
		addObject(system);
	}

	public void add(Element3DEG elm) {
		addObject(elm);
	}

	public void add(Vector3DEG vector3D) {
		addObject(vector3D);
	}

	public void add(Element3DEG[] elm) {
		addAll(elm);
	}

	public void add(Element3DEG[][] elm) {
		addAll(elm);
	}

	public void add(Element3DEG[][][] elm) {
		addAll(elm);
	}

	public void add(Model3DEG mdl) {
		addObject(mdl);
	}

	public void add(Model3DEG[] mdl) {
		addAll(mdl);
	}

	public void add(Model3DEG[][] mdl) {
		addAll(mdl);
	}

	public void add(Model3DEG[][][] mdl) {
		addAll(mdl);
	}

	public void add(Structure3DEG[] structure3ds) {
		addAll(structure3ds);
	}

	public void add(Structure3DEG[][] structure3ds) {
		addAll(structure3ds);
	}

	public void add(Structure3DEG[][][] structure3ds) {
		addAll(structure3ds);
	}

	public void cancel(Element3DEG elm) {
		cancelObject(elm);
	}

	public void cancel(Element3DEG[] elm) {
		cancelAll(elm);
	}

	public void cancel(Element3DEG[][] elm) {
		cancelAll(elm);
	}

	public void cancel(Element3DEG[][][] elm) {
		cancelAll(elm);
	}

	public void cancel(Model3DEG mdl) {
		cancelObject(mdl);
	}

	public void cancel(Model3DEG[] mdl) {
		cancelAll(mdl);
	}

	public void cancel(Model3DEG[][] mdl) {
		cancelAll(mdl);
	}

	public void cancel(Model3DEG[][][] mdl) {
		cancelAll(mdl);
	}

	public void cancel(Structure3DEG structure3d) {
		cancelObject(structure3d);
	}

	public void cancel(Structure3DEG[] structure3ds) {
		cancelAll(structure3ds);
	}

	public void cancel(Structure3DEG[][] structure3ds) {
		cancelAll(structure3ds);
	}

	public void cancel(Structure3DEG[][][] structure3ds) {
		cancelAll(structure3ds);
	}

	// No polygons are drawn, so the polygon figures are 0.
	public double getCurrentPolygonRate() {
		return 0;
	}

	public int getCurrentNumberOfPolygons() {
		return 0;
	}

	public double getCurrentFrameRate() {
		return frameRate;
	}

	public int getCurrentFrameWait() {
		return frameWaitLimiter;
	}

	public void setProcessMode(int param) {
		processMode = param;
	}

	public void setScreenCenter(int x, int y) {
		centerX = x;
		centerY = y;
	}

	public void setFrameRate(double param) {
		frameRate = param;
	}

	public void setFrameWaitLimiter(int param) {
		frameWaitLimiter = param;
	}

	public void setInformationDisplay(boolean param) {
		informationDisplay = param;
	}

	public boolean isInformationDisplay() {
		return informationDisplay;
	}

	public void setShadingMode(int param) {
		shadingMode = param;
	}

	public int getShadingMode() {
		return shadingMode;
	}

	public void setScreenBackground(Color param) {
		background = param;
	}

	public void setInformationColor(Color param) {
		informationColor = param;
	}

	public ScreenSystem3DEG getScreenSystem() {
		return screen;
	}

	public CoordinateSystem3DEG getWorldSystem() {
		return world;
	}

	public void setScreenSystem(ScreenSystem3DEG param) {
		screen = param;
		screen.panel = this;
	}

	public void setWorldSystem(CoordinateSystem3DEG param) {
		world = param;
	}
}

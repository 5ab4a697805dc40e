/*
 * Wraps a rendering panel in a window, forwarding most settings, scene additions and removals to
 * it while keeping the panel sized to the frame. The panel's refresh notifications come back
 * through screenRefreshed and are re-sent to this frame's own listeners with the frame as source.
 * Arrow and space keys move the world and switch display modes, and closing the window releases
 * the panel before disposing the frame.
 */
package fenrolio.system3d.renderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

import fenrolio.system3d.geometry.CoordinateSystem3DEG;
import fenrolio.system3d.geometry.Element3DEG;
import fenrolio.system3d.geometry.Model3DEG;
import fenrolio.system3d.geometry.Structure3DEG;
import fenrolio.system3d.geometry.Vector3DEG;

public class Realtime3DFrame extends JFrame
implements Realtime3DScreenRefreshListener, ComponentListener, KeyListener, WindowListener {

	public Realtime3DPanel panel3d;
	public static int IDLE_MODE=Realtime3DPanel.IDLE_MODE,
	SEMI_IDLE_MODE=Realtime3DPanel.SEMI_IDLE_MODE,
	SEMI_REALTIME_MODE=Realtime3DPanel.SEMI_REALTIME_MODE,
	REALTIME_MODE=Realtime3DPanel.REALTIME_MODE,
	ZERO_LIMITER_MODE=Realtime3DPanel.ZERO_LIMITER_MODE,
	WIRE_FRAME_MODE=Realtime3DPanel.WIRE_FRAME_MODE,
	FLAT_SHADING_MODE=Realtime3DPanel.FLAT_SHADING_MODE;
	private int systemEnable = 0;
	private Dimension frameDim = new Dimension();
	public JFrame frame;
	private boolean shiftKeyPressing = false;
	int width, height;
	boolean whiteOutFrag = false;

	/**
	 * Starts empty and grows by one slot per registration, so it always holds exactly the
	 * registered listeners in registration order.
	 */
	private Realtime3DScreenRefreshListener realtime3DScreenRefreshListener[] = {};

	/**
	 * Copies the old array into one slot larger and appends the new listener. There is no
	 * duplicate check, so a listener added twice is notified twice per refresh.
	 */
	public void addRealtime3DScreenRefreshListener(Realtime3DScreenRefreshListener eventListener) {
		int records = realtime3DScreenRefreshListener.length;
		Realtime3DScreenRefreshListener backup[] = new Realtime3DScreenRefreshListener[records];
		for(int i=0; i<records; i++) {
			backup[i] = realtime3DScreenRefreshListener[i];
		}
		realtime3DScreenRefreshListener = new Realtime3DScreenRefreshListener[records + 1];
		for(int i=0; i<records; i++) {
			realtime3DScreenRefreshListener[i] = backup[i];
		}
		realtime3DScreenRefreshListener[records] = eventListener;
	}

	/**
	 * Each listener gets its own new event whose source is this frame; the incoming panel event is
	 * not passed on.
	 */
	public void screenRefreshed(Realtime3DScreenRefreshEvent panelEvent) {
		for(int i=0; i<realtime3DScreenRefreshListener.length; i++) {
			Realtime3DScreenRefreshEvent event = new Realtime3DScreenRefreshEvent();
			event.setSource(this);
			realtime3DScreenRefreshListener[i].screenRefreshed(event);
		}
	}

	private Realtime3DScreenRefreshEvent realtime3DScreenRefreshEvent;

	public static void main(String[] args) {
		new Realtime3DFrame();
	}

	/**
	 * The frame is sized and shown before the panel exists, so resize events fired by setBounds
	 * and setVisible reach componentResized while panel3d is still null, which is why those paths
	 * catch NullPointerException.
	 */
	public Realtime3DFrame() {
		setBackground(Color.white);
		getContentPane().setLayout(null);
		this.addComponentListener(this);
		this.addWindowListener(this);
		this.addKeyListener(this);
		setBounds(0, 0, 690, 540);
		setVisible(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		panel3d = new Realtime3DPanel();
		panel3d.addRealtime3DScreenRefreshListener(this);
		panel3d.setSize(690, 540);
		getContentPane().add(panel3d);
		// Applies the frame's actual size to the panel, which may differ from 690 by 540 once the
		// window is shown.
		reSize();
	}

	public Realtime3DPanel getDisplayPanel() {
		return panel3d;
	}

	public double getCurrentPolygonRate() {
		return panel3d.getCurrentPolygonRate();
	}

	public int getCurrentNumberOfPolygons() {
		return panel3d.getCurrentNumberOfPolygons();
	}

	public double getCurrentFrameRate() {
		return panel3d.getCurrentFrameRate();
	}

	public int getCurrentFrameWait() {
		return panel3d.getCurrentFrameWait();
	}

	public void setProcessMode(int param) {
		panel3d.setProcessMode(param);
	}

	public void setScreenCenter(int x, int y) {
		panel3d.setScreenCenter(x, y);
	}

	public void setFrameRate(double param) {
		panel3d.setFrameRate(param);
	}

	public void setFrameWaitLimiter(int param) {
		panel3d.setFrameWaitLimiter(param);
	}

	public void setInformationDisplay(boolean params) {
		panel3d.setInformationDisplay(params);
	}

	public boolean isInformationDisplay() {
		return panel3d.isInformationDisplay();
	}

	public void setShadingMode(int params) {
		panel3d.setShadingMode(params);
	}

	public ScreenSystem3DEG getScreenSystem() {
		return panel3d.getScreenSystem();
	}

	public CoordinateSystem3DEG getWorldSystem() {
		return panel3d.getWorldSystem();
	}

	public java.awt.Image getScreenImage() {
		return panel3d.screen.getScreenImage();
	}

	public void setScreenSystem(ScreenSystem3DEG params) {
		panel3d.setScreenSystem(params);
	}

	public void setWorldSystem(CoordinateSystem3DEG params) {
		panel3d.setWorldSystem(params);
	}

	public void repaint3D() {
		panel3d.repaint3D();
	}

	public void setScreenBackground(Color param) {
		panel3d.setScreenBackground(param);
	}

	public void setInformationColor(Color param) {
		panel3d.setInformationColor(param);
	}

	/**
	 * Uses the frame's outer size, decorations included, as the panel size. The null-pointer catch
	 * covers calls made before the panel is created or after disposeResource has cleared it.
	 */
	void reSize() {
		frameDim = this.getSize();
		width = frameDim.width;
		height = frameDim.height;
		try {
			panel3d.setSize(width, height);
			panel3d.reSize();
		}catch(java.lang.NullPointerException e) {}
		repaint3D();
	}

	public void componentHidden(ComponentEvent evt) {}
	public void componentMoved(ComponentEvent evt) {}
	public void componentShown(ComponentEvent evt) {}
	public void componentResized(ComponentEvent evt) {
		try {
			reSize();
			repaint3D();
			// Sets the panel's resize marker after the size change; the panel's handling of this
			// value is not visible here.
			panel3d.resizeInt = 1;
		}catch(java.lang.NullPointerException e) {}
	}

	public void windowOpened(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowClosing(WindowEvent e) {
		// The constructor sets DISPOSE_ON_CLOSE, so by default closing the window always runs
		// disposeResource.
		if((this.getDefaultCloseOperation() == JFrame.EXIT_ON_CLOSE)
		|| (this.getDefaultCloseOperation() == JFrame.DISPOSE_ON_CLOSE)) {
			disposeResource();
		}
	}
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {};
	public void windowActivated(WindowEvent e){}
	public void windowDeactivated(WindowEvent e){}

	/**
	 * After this, panel3d is null and each listener slot is null while the array keeps its length,
	 * so forwarding methods here must not be called again.
	 */
	public void disposeResource() {
		setVisible(false);
		panel3d.disposeResource();
		panel3d = null;
		dispose();
		for(int i=0; i<realtime3DScreenRefreshListener.length; i++) {
			realtime3DScreenRefreshListener[i] = null;
		}
	}

	public void keyPressed(KeyEvent e) {
		// The step shrinks as magnification grows, keeping on-screen motion roughly even:
		// magnification 2 gives 0.3 / 2 = 0.15 world units per key press.
		double magnificationRate = panel3d.screen.getMagnification();
		double moveQ = 0.3 / magnificationRate;
		switch(e.getKeyCode()) {
			case KeyEvent.VK_SHIFT:
				shiftKeyPressing = true;
				break;
			case KeyEvent.VK_LEFT:
				panel3d.world.move(moveQ, 0, 0);
				break;
			case KeyEvent.VK_UP:
				// With Shift held, up and down move along z instead of y; the flag is set and
				// cleared by the Shift key events because this listener tracks modifier state
				// itself.
				if(shiftKeyPressing) {
					panel3d.world.move(0, 0, moveQ);
				} else
					panel3d.world.move(0, -moveQ, 0);
				break;
			case KeyEvent.VK_RIGHT:
				panel3d.world.move(-moveQ, 0, 0);
				break;
			case KeyEvent.VK_DOWN:
				if(shiftKeyPressing) {
					panel3d.world.move(0, 0, -moveQ);
				} else
					panel3d.world.move(0, moveQ, 0);
				break;
			case KeyEvent.VK_SPACE:
				// Space cycles between two states: when information is shown, it is hidden and the
				// shading mode toggles between flat and wire frame; when hidden, it is simply
				// shown again. Modes other than those two only lose the information display.
				if(panel3d.isInformationDisplay()) {
					panel3d.setInformationDisplay(false);
					if(panel3d.getShadingMode() == Realtime3DPanel.FLAT_SHADING_MODE) {
						panel3d.setShadingMode(Realtime3DPanel.WIRE_FRAME_MODE);
						panel3d.setInformationDisplay(false);
					} else if(panel3d.getShadingMode() == Realtime3DPanel.WIRE_FRAME_MODE) {
						panel3d.setShadingMode(Realtime3DPanel.FLAT_SHADING_MODE);
						panel3d.setInformationDisplay(false);
					}
				} else {
					panel3d.setInformationDisplay(true);
				}
				break;
		}
	}

	public void keyReleased(KeyEvent e) {
		switch(e.getKeyCode()) {
			case KeyEvent.VK_SHIFT:
				shiftKeyPressing = false;
				break;
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	public void add(CoordinateSystem3DEG system) {
		panel3d.add(system);
	}

	public void add(Element3DEG elm) {
		panel3d.add(elm);
	}

	public void add(Vector3DEG vector3D) {
		panel3d.add(vector3D);
	}

	public void add(Element3DEG[] elm){
		panel3d.add(elm);
	}

	public void add(Element3DEG[][] elm){
		panel3d.add(elm);
	}

	public void add(Element3DEG[][][] elm){
		panel3d.add(elm);
	}

	public void add(Model3DEG mdl) {
		panel3d.add(mdl);
	}

	public void add(Model3DEG[] mdl){
		panel3d.add(mdl);
	}

	public void add(Model3DEG[][] mdl){
		panel3d.add(mdl);
	}

	public void add(Model3DEG[][][] mdl){
		panel3d.add(mdl);
	}

	/**
	 * The single structure is added through its model field, while the array forms pass the
	 * structures themselves.
	 */
	public void add(Structure3DEG structure3d)  {
		panel3d.add(structure3d.model);
	}

	public void add(Structure3DEG[] structure3ds)  {
		panel3d.add(structure3ds);
	}

	public void add(Structure3DEG[][] structure3ds)  {
		panel3d.add(structure3ds);
	}

	public void add(Structure3DEG[][][] structure3ds)  {
		panel3d.add(structure3ds);
	}

	/**
	 * Each remove overload calls the panel's cancel, so remove and cancel behave identically.
	 */
	public void remove(Element3DEG elm) {
		panel3d.cancel(elm);
	}

	public void remove(Element3DEG[] elm){
		panel3d.cancel(elm);
	}

	public void remove(Element3DEG[][] elm){
		panel3d.cancel(elm);
	}

	public void remove(Element3DEG[][][] elm){
		panel3d.cancel(elm);
	}

	public void remove(Model3DEG mdl) {
		panel3d.cancel(mdl);
	}

	public void remove(Model3DEG[] mdl){
		panel3d.cancel(mdl);
	}

	public void remove(Model3DEG[][] mdl){
		panel3d.cancel(mdl);
	}

	public void remove(Model3DEG[][][] mdl){
		panel3d.cancel(mdl);
	}

	public void remove(Structure3DEG structure3d)  {
		panel3d.cancel(structure3d);
	}

	public void remove(Structure3DEG[] structure3ds)  {
		panel3d.cancel(structure3ds);
	}

	public void remove(Structure3DEG[][] structure3ds)  {
		panel3d.cancel(structure3ds);
	}

	public void remove(Structure3DEG[][][] structure3ds)  {
		panel3d.cancel(structure3ds);
	}

	public void cancel(Element3DEG elm) {
		panel3d.cancel(elm);
	}

	public void cancel(Element3DEG[] elm){
		panel3d.cancel(elm);
	}

	public void cancel(Element3DEG[][] elm){
		panel3d.cancel(elm);
	}

	public void cancel(Element3DEG[][][] elm){
		panel3d.cancel(elm);
	}

	public void cancel(Model3DEG mdl) {
		panel3d.cancel(mdl);
	}

	public void cancel(Model3DEG[] mdl){
		panel3d.cancel(mdl);
	}

	public void cancel(Model3DEG[][] mdl){
		panel3d.cancel(mdl);
	}

	public void cancel(Model3DEG[][][] mdl){
		panel3d.cancel(mdl);
	}

	public void cancel(Structure3DEG structure3d)  {
		panel3d.cancel(structure3d);
	}

	public void cancel(Structure3DEG[] structure3ds)  {
		panel3d.cancel(structure3ds);
	}

	public void cancel(Structure3DEG[][] structure3ds)  {
		panel3d.cancel(structure3ds);
	}

	public void cancel(Structure3DEG[][][] structure3ds)  {
		panel3d.cancel(structure3ds);
	}

	public void format()  {
		panel3d.format();
	}
}

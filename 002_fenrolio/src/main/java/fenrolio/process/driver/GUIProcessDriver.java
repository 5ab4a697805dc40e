/*
 * Creates Swing windows, labels, text fields and sliders for scripts and keeps them in the Mount
 * table, whose indices serve as the scripts' handles. process() handles the single newComponent
 * command, and the function kernels built in the constructor receive this driver so they can reach
 * Mount. format() replaces Mount with an empty one-slot table, while disposeResource() drops the
 * engine and kernel references but leaves Mount as it is.
 */
package fenrolio.process.driver;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;

import fenrolio.process.ProcessEngine;
import fenrolio.process.connection.GeneralProcessConnectionInterface;
import fenrolio.process.graphics.gui.GUIComponent;
import fenrolio.process.graphics.gui.function.Function_getComponentColor;
import fenrolio.process.graphics.gui.function.Function_getComponentFloatValue;
import fenrolio.process.graphics.gui.function.Function_getComponentIntegerValue;
import fenrolio.process.graphics.gui.function.Function_getComponentText;
import fenrolio.process.graphics.gui.function.Function_repaintComponent;
import fenrolio.process.graphics.gui.function.Function_setComponentFloatValue;
import fenrolio.process.graphics.gui.function.Function_setComponentIntegerValue;
import fenrolio.process.graphics.gui.function.Function_setComponentText;
import fenrolio.process.kernel.FunctionCallKernel;

/**
 * スクリプトが作成する GUI コンポーネントを Mount に保持し、それを操作する関数を提供する。<br>
 */
public class GUIProcessDriver implements GeneralProcessConnectionInterface {
	public ProcessEngine engine;
	public GUIComponent[] Mount = new GUIComponent[1];
	public FunctionCallKernel[] kernel;

	public GUIProcessDriver(ProcessEngine engine) {
		this.engine = engine;
		kernel = new FunctionCallKernel[]{
			new Function_getComponentColor(this),
			new Function_getComponentFloatValue(this),
			new Function_getComponentIntegerValue(this),
			new Function_getComponentText(this),
			new Function_repaintComponent(this),
			new Function_setComponentFloatValue(this),
			new Function_setComponentIntegerValue(this),
			new Function_setComponentText(this)
		};
	}
	public FunctionCallKernel[] getKernel() {
		return kernel;
	}
	public void init() {
	}
	public void format() {
		Mount = new GUIComponent[1];
	}
	public void dispose() {
		disposeResource();
	}
	public void disposeResource() {
		engine = null;
		kernel = null;
	}
	public boolean isProcessable(String command) {
		return command.equals("SYSTEM_PROCESS_DRIVER_GRAPHICS_newComponent");
	}
	/**
	 * newComponent(parent, type, x, y, width, height, text) : 新しい Mount の番号を返す。<br>
	 * type は WINDOW（parent は -1）、LABEL、TEXT_FIELD、SLIDER。<br>
	 */
	public String[] process(String command, String[] data) {
		// data holds parent index, type, x, y, width, height and text in that order; a non-numeric
		// coordinate throws NumberFormatException.
		int x = Integer.parseInt(data[2]);
		int y = Integer.parseInt(data[3]);
		int width = Integer.parseInt(data[4]);
		int height = Integer.parseInt(data[5]);
		Component component;
		if(data[1].equals("WINDOW")) {
			JFrame frame = new JFrame(data[6]);
			// A null layout lets children be placed at the absolute coordinates given by
			// setBounds.
			frame.getContentPane().setLayout(null);
			frame.setBounds(x, y, width, height);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.setVisible(true);
			component = frame;
		}
		else {
			if(data[1].equals("LABEL")) {
				component = new JLabel(data[6]);
			}
			else if(data[1].equals("TEXT_FIELD")) {
				component = new JTextField(data[6]);
			}
			else {
				// Any type other than WINDOW, LABEL or TEXT_FIELD becomes a 0 to 100 slider whose
				// start value is the text parsed and truncated, so "42.9" starts at 42.
				component = new JSlider(0, 100, (int)Double.parseDouble(data[6].trim()));
			}
			component.setBounds(x, y, width, height);
			// data[0] must index a WINDOW entry, since its component is cast to JFrame before the
			// child is added.
			JFrame parent = (JFrame)Mount[Integer.parseInt(data[0])].component;
			parent.getContentPane().add(component);
			parent.validate();
			parent.repaint();
		}
		// The first free slot is used; a full table is doubled, as the image table is.
		int index = 0;
		while(index < Mount.length && Mount[index] != null) {
			index++;
		}
		// Starting from one slot, the first component takes index 0 and the second doubles the
		// table to 2 and takes index 1.
		if(index == Mount.length) {
			GUIComponent[] mount = new GUIComponent[Mount.length * 2];
			for(int i=0; i<Mount.length; i++) {
				mount[i] = Mount[i];
			}
			Mount = mount;
		}
		Mount[index] = new GUIComponent(component);
		// The handle goes back to the script as a decimal string.
		return new String[]{"" + index};
	}
}

/*
 * Shows script process output in a single-line text field inside a small window that is built
 * lazily on first output and rebuilt after dispose clears the frame and field. Both output methods
 * replace the field's whole text and make the window visible again, so each call overwrites the
 * last result.
 */
package fenrolio.system.kernel.process;

import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.TextField;

import javax.swing.JFrame;

import fenrolio.process.ProcessOutputListener;
import fenrolio.process.unit.ProcessUnit;

public class SystemScriptProcessOutputWindow implements ProcessOutputListener {
	public JFrame frame = null;
	public TextField textField = null;

	/**
	 * Centres a 400 by 80 window horizontally and places its top edge one window height above the
	 * vertical middle, so on a 1920 by 1080 display x = 960 - 200 = 760 and y = 540 - 80 = 460. If
	 * the display mode cannot be read, any exception is swallowed and the window stays at 10, 10.
	 */
	public void createWindow() {
		frame = new JFrame();
		frame.setTitle("OUTPUT");
		int x = 10;
		int y = 10;
		int dx = 400;
		int dy = 80;
		try {
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice gd = ge.getDefaultScreenDevice();
			DisplayMode dm = gd.getDisplayMode();
			x = dm.getWidth()/2 - dx/2;
			y = dm.getHeight()/2 - dy;
		} catch(Exception e) {}
		frame.setBounds(x, y, dx, dy);
		textField = new TextField();
		frame.add(textField);
		textField.setFont(new Font("Dialog", Font.PLAIN, 23));
		textField.setVisible(true);
		textField.setBackground(new Color(200, 200, 200));
		textField.setForeground(new Color(0, 0, 0));
		frame.setVisible(true);
	}

	public void setVisible(boolean state) {
		if(null == frame) {
		} else {
			frame.setVisible(state);
		}
	}

	public void dispose() {
		if(null == frame) {
		} else {
			frame.dispose();
		}
		// Both fields are cleared even when no frame existed, so the next output call builds a
		// fresh window.
		frame = null;
		textField = null;
	}

	public void output(String text) {
		if(null == frame) {
			createWindow();
		}
		textField.setText(text);
		frame.setVisible(true);
	}

	@Override
	public void output(ProcessUnit[] processUnits) {
		if(null == frame) {
			createWindow();
		}
		String text = "";
		// A lone array-typed unit is expanded element by element through its index field, which is
		// left at the last index afterwards. Any other input, including an empty array, joins each
		// unit's string value with tabs, so zero units give an empty field.
		if(processUnits.length == 1 && processUnits[0].isArrayType()) {
			int cnt = processUnits[0].getCapacity();
			for(int i=0; i<cnt; i++) {
				processUnits[0].index = i;
				processUnits[0].setIndexedValue();
				text = text + processUnits[0].getStringValue();
				if(i != cnt-1) {
					text += "\t";
				}
			}
		} else {
			for(int i=0; i<processUnits.length; i++) {
				text = text + processUnits[i].getStringValue();
				if(i != processUnits.length-1) {
					text += "\t";
				}
			}
		}
		textField.setText(text);
		frame.setVisible(true);
	}
}

/*
 * Wraps a Swing component so scripts read and write it as text: a slider exposes its value, a
 * label or text component its text, and any other component is treated as a Frame and uses its
 * title. The numeric getters parse that text, and the setters format numbers into it before
 * calling setText().
 */
package fenrolio.process.graphics.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.text.JTextComponent;

/**
 * スクリプトから操作される GUI コンポーネント（ウィンドウ、ラベル、テキストフィールド、スライダー）。<br>
 * テキストを持つものは、テキストを数値として読み書きする。スライダーは値をテキストとして扱う。<br>
 */
public class GUIComponent {

	public Component component;

	public GUIComponent(Component component){
		this.component = component;
	}

	public String getText(){
		if(component instanceof JSlider) return "" + ((JSlider)component).getValue();
		if(component instanceof JLabel) return ((JLabel)component).getText();
		if(component instanceof JTextComponent) return ((JTextComponent)component).getText();
		return ((Frame)component).getTitle();
	}

	public void setText(String text){
		// Slider text is parsed as a number and truncated, so "7.8" sets the value 7.
		if(component instanceof JSlider) ((JSlider)component).setValue((int)Double.parseDouble(text.trim()));
		else if(component instanceof JLabel) ((JLabel)component).setText(text);
		else if(component instanceof JTextComponent) ((JTextComponent)component).setText(text);
		else ((Frame)component).setTitle(text);
	}

	public int getIntValue(){
		// The cast truncates toward zero, so "3.9" reads as 3 and "-3.9" as -3.
		return (int)getDoubleValue();
	}

	public void setIntValue(int value){
		setText("" + value);
	}

	public double getDoubleValue(){
		return Double.parseDouble(getText().trim());
	}

	public void setDoubleValue(double value){
		// A slider gets integer text, so 12.7 sets 12, while other components show the full double
		// text "12.7".
		setText(component instanceof JSlider ? "" + (int)value : "" + value);
	}

	public Color getForeground(){
		return component.getForeground();
	}

	public Color getBackground(){
		return component.getBackground();
	}

	public void repaint(){
		component.repaint();
	}
}

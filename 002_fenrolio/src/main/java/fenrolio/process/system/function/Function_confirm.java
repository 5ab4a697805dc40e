/*
 * Asks the user a Yes/No question. The constructor sets one string argument slot (the message) and
 * a bool return slot; call() shows the message in a Yes/No dialog and returns true for Yes.
 */
package fenrolio.process.system.function;

import javax.swing.JOptionPane;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * ルーチン名：confirm<br>
 * 引数　　　："message" : 表示する文字列<br>
 * 戻り値　　："result" : 「はい」が選ばれればtrue、それ以外はfalse<br>
 */
public class Function_confirm extends ExternalFunctionCallKernel {

	public Function_confirm(ProcessEngine processEngine) {
		this.processEngine = processEngine;
		argumentUnit = new ProcessUnit[1];
		argumentUnit[0] = new StringUnit();
		returnUnit = ProcessUnit.createUnit(105, false, null, null);
		setFunctionName("confirm");
	}


	@Override
	public void call() {
		// Closing the dialog without choosing counts as No.
		int answer = JOptionPane.showConfirmDialog(null, argumentUnit[0].getStringValue(), "confirm", JOptionPane.YES_NO_OPTION);
		returnUnit.setBooleanValue(answer == JOptionPane.YES_OPTION);
	}
}

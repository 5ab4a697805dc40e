/*
 * Sounds the toolkit's beep. The constructor sets no argument slots and an unused integer return
 * slot.
 */
package fenrolio.process.system.function;

import java.awt.Toolkit;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * ルーチン名：beep<br>
 * 引数　　　：なし<br>
 * 戻り値　　：未使用<br>
 */
public class Function_beep extends ExternalFunctionCallKernel {

	public Function_beep(ProcessEngine processEngine) {
		this.processEngine = processEngine;
		argumentUnit = new ProcessUnit[0];
		returnUnit = new IntegerUnit();
		setFunctionName("beep");
	}


	@Override
	public void call() {
		Toolkit.getDefaultToolkit().beep();
	}
}

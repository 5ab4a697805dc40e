/*
 * Sets the engine's digit setting back to its default, ProcessEngine.DEFAULT_DIGIT. The
 * constructor sets no argument slots and an unused integer return slot.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * ルーチン名：digit<br>
 * 引数　　　：なし<br>
 * 戻り値　　：未使用<br>
 */
public class Function_digitNA extends ExternalFunctionCallKernel {

	public Function_digitNA(ProcessEngine processEngine) {
		this.processEngine = processEngine;
		argumentUnit = new ProcessUnit[0];
		returnUnit = new IntegerUnit();
		setFunctionName("digit");
	}


	@Override
	public void call() {
		processEngine.digit = ProcessEngine.DEFAULT_DIGIT;
	}
}

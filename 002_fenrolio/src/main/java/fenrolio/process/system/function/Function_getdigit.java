/*
 * Returns the engine's digit setting. The constructor sets no argument slots and an integer return
 * slot.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * ルーチン名：getdigit<br>
 * 引数　　　：なし<br>
 * 戻り値　　："digit" : 有効桁数<br>
 */
public class Function_getdigit extends ExternalFunctionCallKernel {

	public Function_getdigit(ProcessEngine processEngine) {
		this.processEngine = processEngine;
		argumentUnit = new ProcessUnit[0];
		returnUnit = new IntegerUnit();
		setFunctionName("getdigit");
	}


	@Override
	public void call() {
		returnUnit.setIntegerValue(processEngine.digit);
	}
}

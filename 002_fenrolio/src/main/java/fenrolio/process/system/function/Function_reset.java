/*
 * Clears the output window. The constructor sets no argument slots and an unused integer return
 * slot; call() gives every output listener an empty output.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * ルーチン名：reset<br>
 * 引数　　　：なし<br>
 * 戻り値　　：未使用<br>
 */
public class Function_reset extends ExternalFunctionCallKernel {

	public Function_reset(ProcessEngine processEngine) {
		this.processEngine = processEngine;
		argumentUnit = new ProcessUnit[0];
		returnUnit = new IntegerUnit();
		setFunctionName("reset");
	}


	@Override
	public void call() {
		processEngine.output(new ProcessUnit[0]);
	}
}

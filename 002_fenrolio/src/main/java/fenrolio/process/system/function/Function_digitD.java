/*
 * Sets the engine's digit setting, the significant-digit count used for varfloat and varcomplex
 * division. The constructor sets one float argument slot and an unused integer return slot; call()
 * stores the argument, converted to int, in ProcessEngine.digit.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.DecimalUnit;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * ルーチン名：digit<br>
 * 引数　　　："digit" : 有効桁数(float)<br>
 * 戻り値　　：未使用<br>
 */
public class Function_digitD extends ExternalFunctionCallKernel {

	public Function_digitD(ProcessEngine processEngine) {
		this.processEngine = processEngine;
		argumentUnit = new ProcessUnit[1];
		argumentUnit[0] = new DecimalUnit();
		returnUnit = new IntegerUnit();
		setFunctionName("digit");
	}


	@Override
	public void call() {
		processEngine.digit = (int) argumentUnit[0].getDecimalValue();
	}
}

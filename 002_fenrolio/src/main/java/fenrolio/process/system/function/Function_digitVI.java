/*
 * Sets the engine's digit setting, the significant-digit count used for varfloat and varcomplex
 * division. The constructor sets one varint argument slot and an unused integer return slot;
 * call() stores the argument, converted to int, in ProcessEngine.digit.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * ルーチン名：digit<br>
 * 引数　　　："digit" : 有効桁数(varint)<br>
 * 戻り値　　：未使用<br>
 */
public class Function_digitVI extends ExternalFunctionCallKernel {

	public Function_digitVI(ProcessEngine processEngine) {
		this.processEngine = processEngine;
		argumentUnit = new ProcessUnit[1];
		argumentUnit[0] = ProcessUnit.createUnit(104, false, null, null);
		returnUnit = new IntegerUnit();
		setFunctionName("digit");
	}


	@Override
	public void call() {
		processEngine.digit = argumentUnit[0].getBigIntegerValue().intValue();
	}
}

/*
 * Pauses the running script. The constructor sets one integer argument slot (milliseconds) and an
 * unused integer return slot; call() passes the argument to Thread.sleep.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * ルーチン名：sleep<br>
 * 引数　　　："time" : 待機時間(ミリ秒)<br>
 * 戻り値　　：未使用<br>
 */
public class Function_sleep extends ExternalFunctionCallKernel {

	public Function_sleep(ProcessEngine processEngine) {
		this.processEngine = processEngine;
		argumentUnit = new ProcessUnit[1];
		argumentUnit[0] = new IntegerUnit();
		returnUnit = new IntegerUnit();
		setFunctionName("sleep");
	}


	@Override
	public void call() {
		try {
			// A negative time makes Thread.sleep throw IllegalArgumentException.
			Thread.sleep(argumentUnit[0].getIntegerValue());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

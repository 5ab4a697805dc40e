/*
 * Sounds the toolkit's beep and then waits. The constructor sets one integer argument slot
 * (milliseconds) and an unused integer return slot; call() beeps, then passes the argument to
 * Thread.sleep.
 */
package fenrolio.process.system.function;

import java.awt.Toolkit;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * ルーチン名：beep<br>
 * 引数　　　："time" : 鳴らした後の待機時間(ミリ秒)<br>
 * 戻り値　　：未使用<br>
 */
public class Function_beepW extends ExternalFunctionCallKernel {

	public Function_beepW(ProcessEngine processEngine) {
		this.processEngine = processEngine;
		argumentUnit = new ProcessUnit[1];
		argumentUnit[0] = new IntegerUnit();
		returnUnit = new IntegerUnit();
		setFunctionName("beep");
	}


	@Override
	public void call() {
		Toolkit.getDefaultToolkit().beep();
		try {
			Thread.sleep(argumentUnit[0].getIntegerValue());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

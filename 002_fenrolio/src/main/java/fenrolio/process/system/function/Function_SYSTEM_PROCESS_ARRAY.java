/*
 * Returns a string array holding the string forms of an array's elements. The constructor sets one
 * string array argument slot (the caller converts any array into it element by element) and a
 * string array return slot; call() passes the elements through the system driver's
 * SYSTEM_PROCESS_ARRAY command and writes its result into the return slot.
 */
package fenrolio.process.system.function;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringArrayUnit;

/**
 * ルーチン名：SYSTEM_PROCESS_ARRAY<br>
 * 引数　　　："source" : 元の配列<br>
 * 戻り値　　："result" : 各要素を文字列にした１次元配列<br>
 */
public class Function_SYSTEM_PROCESS_ARRAY extends ExternalFunctionCallKernel {

	public Function_SYSTEM_PROCESS_ARRAY(ProcessEngine processEngine) {
		this.processEngine = processEngine;
		argumentUnit = new ProcessUnit[1];
		argumentUnit[0] = new StringArrayUnit(processEngine);
		returnUnit = new StringArrayUnit(processEngine);
		setFunctionName("SYSTEM_PROCESS_ARRAY");
	}


	@Override
	public void call() {
		ProcessUnit source = argumentUnit[0];
		String[] data = new String[source.getCapacity()];
		for (int k = 0; k < data.length; k++) {
			source.index = k;
			source.setIndexedValue();
			data[k] = source.getStringValue();
		}
		String[] result = processEngine.systemDriver.process("SYSTEM_PROCESS_ARRAY", data);
		// Freeing first makes setLength build a new one-dimensional buffer whatever the old shape.
		if (!returnUnit.isArrayNull()) {
			returnUnit.free();
		}
		returnUnit.setLength(new int[]{result.length});
		for (int k = 0; k < result.length; k++) {
			returnUnit.index = k;
			returnUnit.setStringValue(result[k]);
		}
	}
}

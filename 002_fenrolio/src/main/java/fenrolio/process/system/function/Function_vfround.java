/*
 * Rounds a varfloat number and returns the rounded varfloat number. The constructor sets three
 * argument slots (varfloat source, integer scale, integer mode code) and a varfloat return slot.
 * call() hands the number to ___sround as a string, so the same ten mode codes round to
 * significant digits (codes 1 to 5) or to a fixed count of decimal places (codes 21 to 25).
 */
package fenrolio.process.system.function;

import java.math.BigDecimal;

import fenrolio.process.ProcessEngine;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * ルーチン名：___vfround<br>
 * 引数　　　："sourceNumber" : 元の数(varfloat)<br>
 * 　　　　　："scale" : 丸めるスケールを数値で指定<br>
 * 　　　　　："roundingMode" : 丸めモードを表す数値 ： <br>
 * 戻り値　　："result" : 丸めた数(varfloat)<br>
 */
public class Function_vfround extends Function_sround {

	public Function_vfround(ProcessEngine processEngine) {
		super(processEngine);
		argumentUnit[0] = ProcessUnit.createUnit(103, false, null, null);
		returnUnit = ProcessUnit.createUnit(103, false, null, null);
		setFunctionName("___vfround");
	}


	@Override
	public void call() {
		ProcessUnit source = argumentUnit[0];
		ProcessUnit result = returnUnit;
		argumentUnit[0] = new StringUnit();
		argumentUnit[0].setStringValue(source.getBigDecimalValue().toString());
		returnUnit = new StringUnit();
		try {
			super.call();
			result.setBigDecimalValue(new BigDecimal(returnUnit.getStringValue()));
		} finally {
			argumentUnit[0] = source;
			returnUnit = result;
		}
	}
}

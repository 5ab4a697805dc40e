/*
 * Rounds a float number and returns the rounded float number. The constructor sets three argument
 * slots (float source, integer scale, integer mode code) and a float return slot. call() hands the
 * number to ___sround as a string, so the same ten mode codes round to significant digits (codes 1
 * to 5) or to a fixed count of decimal places (codes 21 to 25).
 */
package fenrolio.process.system.function;

import java.math.BigDecimal;

import fenrolio.process.ProcessEngine;
import fenrolio.process.unit.DecimalUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * ルーチン名：___fround<br>
 * 引数　　　："sourceNumber" : 元の数(float)<br>
 * 　　　　　："scale" : 丸めるスケールを数値で指定<br>
 * 　　　　　："roundingMode" : 丸めモードを表す数値 ： <br>
 * 戻り値　　："result" : 丸めた数(float)<br>
 */
public class Function_fround extends Function_sround {

	public Function_fround(ProcessEngine processEngine) {
		super(processEngine);
		argumentUnit[0] = new DecimalUnit();
		returnUnit = new DecimalUnit();
		setFunctionName("___fround");
	}


	@Override
	public void call() {
		ProcessUnit source = argumentUnit[0];
		ProcessUnit result = returnUnit;
		argumentUnit[0] = new StringUnit();
		argumentUnit[0].setStringValue(BigDecimal.valueOf(source.getDecimalValue()).toString());
		returnUnit = new StringUnit();
		try {
			super.call();
			result.setDecimalValue(Double.parseDouble(returnUnit.getStringValue()));
		} finally {
			argumentUnit[0] = source;
			returnUnit = result;
		}
	}
}

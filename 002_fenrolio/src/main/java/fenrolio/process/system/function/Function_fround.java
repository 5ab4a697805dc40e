/*
 * Rounds a float number and returns the rounded float number. The constructor sets three argument
 * slots (float source, integer scale, integer mode code) and a float return slot. call() maps the
 * code to a RoundingMode and uses the code's range, as ___sround does, to choose between rounding
 * to a count of significant digits (codes 1 to 5) and rounding to a fixed count of decimal places
 * (codes 21 to 25).
 */
package fenrolio.process.system.function;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.DecimalUnit;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * ルーチン名：___fround<br>
 * 引数　　　："sourceNumber" : 元の数(float)<br>
 * 　　　　　："scale" : 丸めるスケールを数値で指定<br>
 * 　　　　　："roundingMode" : 丸めモードを表す数値 ： <br>
 * 戻り値　　："result" : 丸めた数(float)<br>
 */
public class Function_fround extends ExternalFunctionCallKernel {

	private static final int SIG_UP              = 1; // 切り上げ
	private static final int SIG_DOWN            = 2; // 切り下げ
	private static final int SIG_HALF_UP         = 3; // 四捨五入
	private static final int SIG_HALF_DOWN       = 4; // 五捨六入
	private static final int SIG_HALF_TO_EVEN    = 5; // 五捨四入六含
	private static final int DEC_UP              = 21; // 切り上げ(定数丸め)
	private static final int DEC_DOWN            = 22; // 切り下げ(定数丸め)
	private static final int DEC_HALF_UP         = 23; // 四捨五入(定数丸め)
	private static final int DEC_HALF_DOWN       = 24; // 五捨六入(定数丸め)
	private static final int DEC_HALF_TO_EVEN    = 25; // 五捨四入六含(定数丸め)


	public Function_fround(ProcessEngine processEngine) {
		this.processEngine = processEngine;
		argumentUnit = new ProcessUnit[3];
		argumentUnit[0] = new DecimalUnit();
		argumentUnit[1] = new IntegerUnit();
		argumentUnit[2] = new IntegerUnit();
		returnUnit = new DecimalUnit();
		setFunctionName("___fround");
	}


	/**
	 * 丸めモードを表す整数を丸めモードの列挙型に変換して返すメソッド（不明な値ならnull）
	 */
	private RoundingMode toRoundingMode(int roundingModeNumber) {
		if (roundingModeNumber == SIG_UP || roundingModeNumber == DEC_UP) {
			return RoundingMode.UP;
		} else if (roundingModeNumber == SIG_DOWN || roundingModeNumber == DEC_DOWN) {
			return RoundingMode.DOWN;
		} else if (roundingModeNumber == SIG_HALF_UP || roundingModeNumber == DEC_HALF_UP) {
			return RoundingMode.HALF_UP;
		} else if (roundingModeNumber == SIG_HALF_DOWN || roundingModeNumber == DEC_HALF_DOWN) {
			return RoundingMode.HALF_DOWN;
		} else if (roundingModeNumber == SIG_HALF_TO_EVEN || roundingModeNumber == DEC_HALF_TO_EVEN) {
			return RoundingMode.HALF_EVEN;
		}
		return null;
	}


	/**
	 * 定数丸め(21～25)であればtrue、有効桁丸め(1～5)であればfalseを返すメソッド（不明な値はエラーを報告してfalse）
	 */
	private boolean isFixed(int roundingModeNumber) {
		if (roundingModeNumber >= DEC_UP && roundingModeNumber <= DEC_HALF_TO_EVEN) {
			return true;
		} else if (roundingModeNumber >= SIG_UP && roundingModeNumber <= SIG_HALF_TO_EVEN) {
			return false;
		} else {
			error("不明な丸めモードが指定されました："+roundingModeNumber);
			return false;
		}
	}


	@Override
	public void call() {
		BigDecimal bigDecimal = BigDecimal.valueOf(argumentUnit[0].getDecimalValue());
		int scale = (int) argumentUnit[1].getIntegerValue();
		int roundingModeNumber = (int) argumentUnit[2].getIntegerValue();
		RoundingMode roundingMode = toRoundingMode(roundingModeNumber);
		if (isFixed(roundingModeNumber)) {
			bigDecimal = bigDecimal.setScale(scale, roundingMode);
		} else {
			// As in ___sround, an unknown code reaches here with a null mode, and a precision of 0
			// leaves the value unrounded.
			bigDecimal = bigDecimal.round(new MathContext(scale, roundingMode));
		}
		returnUnit.setDecimalValue(bigDecimal.doubleValue());
	}
}

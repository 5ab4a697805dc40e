/*
 * Rounds a decimal number given as a string and returns the rounded number as a string. The
 * constructor sets three argument slots (source string, integer scale, integer mode code) and a
 * string return slot. call() maps the code to a RoundingMode and uses the code's range to choose
 * between rounding to a count of significant digits (codes 1 to 5) and rounding to a fixed count
 * of decimal places (codes 21 to 25).
 */
package fenrolio.process.system.function;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.StringUnit;

/**
 * ルーチン名：___sround<br>
 * 引数　　　："sourceNumber" : 元の数を表す文字列<br>
 * 　　　　　："scale" : 丸めるスケールを数値で指定<br>
 * 　　　　　："roundingMode" : 丸めモードを表す数値 ： <br>
 * 戻り値　　："result" : 丸めた数を表す文字列<br>
 */
public class Function_sround extends ExternalFunctionCallKernel {

	/**
	 * Each fixed-place code is its significant-digit partner plus 20, so codes with the same last
	 * digit map to the same RoundingMode and differ only in how scale is applied.
	 */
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

	public ProcessEngine processEngine;


	public Function_sround(ProcessEngine processEngine) {
		this.processEngine = processEngine;
		//argumentUnit[0] : sorceNumber = StringUnit
		//argumentUnit[1] : scale = IntegerUnit
		//argumentUnit[2] : roundingMode = IntegerUnit
		argumentUnit = new ProcessUnit[3];
		argumentUnit[0] = new StringUnit();
		argumentUnit[1] = new IntegerUnit();
		argumentUnit[2] = new IntegerUnit();
		returnUnit = new StringUnit();
		setFunctionName("___sround");
	}


	/**
	 * 丸めモードを表す整数を丸めモードの列挙型に変換して返すメソッド
	 * @param roundingModeNumber : 丸めモードを表す整数
	 * @return 丸めモードの列挙型を返す
	 */
	private RoundingMode toRoundingMode(int roundingModeNumber) {
		// Stays null for any code outside the ten constants; isFixed then reports that code
		// through error, and call() leaves the number unrounded.
		RoundingMode roundingMode = null;
		if (roundingModeNumber == SIG_UP || roundingModeNumber == DEC_UP) {
			roundingMode = RoundingMode.UP;
		} else if (roundingModeNumber == SIG_DOWN || roundingModeNumber == DEC_DOWN) {
			roundingMode = RoundingMode.DOWN;
		} else if (roundingModeNumber == SIG_HALF_UP || roundingModeNumber == DEC_HALF_UP) {
			roundingMode = RoundingMode.HALF_UP;
		} else if (roundingModeNumber == SIG_HALF_DOWN || roundingModeNumber == DEC_HALF_DOWN) {
			roundingMode = RoundingMode.HALF_DOWN;
		} else if (roundingModeNumber == SIG_HALF_TO_EVEN || roundingModeNumber == DEC_HALF_TO_EVEN) {
			roundingMode = RoundingMode.HALF_EVEN;
		}
		return roundingMode;
	}


	/**
	 * 指定された丸めモードが定数丸めかそうでないか調べ、定数丸めであればtrue、そうでなければfalseを返すメソッド
	 * @param roundingModeNumber : 丸めモードを表す整数
	 * @return 定数丸めであればtrue、そうでなければfalse
	 */
	private boolean isFixed(int roundingModeNumber) {
		// ここのブール値は定数丸めであるか否かを意味する
		if (roundingModeNumber == DEC_UP || roundingModeNumber == DEC_DOWN || roundingModeNumber == DEC_HALF_UP || roundingModeNumber == DEC_HALF_DOWN ||roundingModeNumber == DEC_HALF_TO_EVEN) {
			// 定数丸めである場合
			return true;
		} else if (roundingModeNumber == SIG_UP || roundingModeNumber == SIG_DOWN || roundingModeNumber == SIG_HALF_UP || roundingModeNumber == SIG_HALF_DOWN || roundingModeNumber == SIG_HALF_TO_EVEN) {
			// 定数丸めでない場合
			return false;
		} else {
			// An unknown code falls through to false; after the error call, call() rounds nothing
			// and the statement goes on.
			error("不明な丸めモードが指定されました："+roundingModeNumber);
			return false;
		}
	}


	@Override
	public void call() {
		String sourceNumber = argumentUnit[0].getStringValue();
		int scale = (int) argumentUnit[1].getIntegerValue();
		int roundingModeNumber = (int) argumentUnit[2].getIntegerValue();
		String result = null;
		// The source string must be in BigDecimal's numeric form, such as "123.456" or "1.5E3";
		// other text throws NumberFormatException here.
		BigDecimal bigDecimal = new BigDecimal(sourceNumber);
		RoundingMode roundingMode = toRoundingMode(roundingModeNumber);
		if (isFixed(roundingModeNumber)) {
			// Example: "123.456" with scale 2 and code 23 gives setScale(2, HALF_UP) = 123.46.
			bigDecimal = bigDecimal.setScale(scale, roundingMode);
		} else if (roundingMode != null) {
			// Here scale is a digit count: "123.456" with scale 2 and code 3 gives 1.2E+2 under
			// MathContext(2, HALF_UP), while a precision of 0 means unlimited and leaves the value
			// unrounded.
			bigDecimal = bigDecimal.round(new MathContext(scale, roundingMode));
		}
		result = bigDecimal.toString();
		// Only a positive exponent is rewritten, so "1.2E+2" becomes "1.2E2" while "1.2E-7" is
		// returned as is.
		if (result.toUpperCase().contains("E+")) {
			result = result.replace("E+", "E").replace("e+", "e");
		}
		returnUnit.setStringValue(result);
	}
}

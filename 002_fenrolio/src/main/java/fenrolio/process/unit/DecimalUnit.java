/*
 * Scalar float variable: sets both input and value type to code 100.
 */
package fenrolio.process.unit;

/**
 * 実数型のスカラー変数。<br>
 */
public class DecimalUnit extends ProcessUnit {

	public DecimalUnit(){
		super();
		inputType = 100;
		valueType = 100;
	}
}

/*
 * Scalar int variable: sets both input and value type to code 101.
 */
package fenrolio.process.unit;

/**
 * 整数型のスカラー変数。<br>
 */
public class IntegerUnit extends ProcessUnit {

	public IntegerUnit(){
		super();
		inputType = 101;
		valueType = 101;
	}
}

/*
 * Scalar unit for string values; sets both its input and value type codes to 102.
 */
package fenrolio.process.unit;

/**
 * 文字列型のスカラー変数。<br>
 */
public class StringUnit extends ProcessUnit {

	public StringUnit(){
		super();
		inputType = 102;
		valueType = 102;
	}
}

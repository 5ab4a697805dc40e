package fenrolio.process.graphics.gui.function;

import fenrolio.process.driver.GUIProcessDriver;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * <h1>GUIのコンポーネントの数値を取得(整数)する関数クラス。</h1><br>
 * 
 * インデックスを指定して、設定されている値を取得する。<br>
 * 整数のため、返されるのは IntegerUnit となる。<br>
 * <br>
 * <関数パラメーター><br>
 * 引数0:(IntegerUnit)Mountインデックス番号<br>
 * 戻り値:(IntegerUnit)Mountの数値<br>
 * <br>
 * @see GUIProcessDriver
 */
public class Function_getComponentIntegerValue extends ExternalFunctionCallKernel{

	public GUIProcessDriver driver;

	/**
	 * コンストラクタ。<br>
	 * 初期化を行い、インスタンスの生成を行う。
	 * @param driver ・・・ (GUIProcessDriver)プロセスを実行したドライバー
	 */
	public Function_getComponentIntegerValue(GUIProcessDriver driver){
		this.driver = driver;

		argumentUnit = new ProcessUnit[1];									//引数の数を設定
		argumentUnit[0] = new IntegerUnit();								//引数の型を設定

		setFunctionName("SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentIntegerValue");//使用するときの名前を設定

		returnUnit = new IntegerUnit();										//戻り値の型を設定
	}

	/**
	 * プロセスを実行するメソッド。<br>
	 * 指定された Mount の整数値を取得し、戻り値に設定する。<br>
	 * ドライバー、Mount、対象の人形のいずれかが <code>null</code> のときは何もしない。<br>
	 */
	@Override
	public void call(){

		int mountNumber = -1;												//操作の対象になるMountの番号を取得(演算処理開始前に初期化)
		// The argument is cast from long to int, so a value outside int range wraps; 4294967297
		// becomes 1.
		mountNumber = (int)argumentUnit[0].getIntegerValue();				//人形の番号を取得

		if(driver == null){
			/*--------------------------------------*/
			/* ドライバーが無い場合は                */
			/* 処理の続行が不可能な為、              */
			/* 何もせずに戻る。                     */
			/*--------------------------------------*/
			return;
		}
		if(driver.Mount == null){
			/*--------------------------------------*/
			/* Mount が初期化されていない場合は      */
			/* 処理の続行が不可能な為、              */
			/* 何もせずに戻る。                     */
			/*--------------------------------------*/

			return;
		}
		// Only a null slot is skipped; an index outside Mount throws
		// ArrayIndexOutOfBoundsException.
		if(driver.Mount[mountNumber] == null){
			/*--------------------------------------*/
			/* 対象の人形が実在しない場合は          */
			/* 処理の続行が不可能な為、              */
			/* 何もせずに戻る。                     */
			/*--------------------------------------*/

			return;
		}

		/*------------------------*/
		/* 操作対象の値を取得し、   */
		/* 戻り値オブジェクトに設定 */
		/*--------------------------*/
		long v = driver.Mount[mountNumber].getIntValue();
		// This is the only write to the return unit, so after any early return it keeps whatever
		// it held before the call.
		returnUnit.setIntegerValue(v);
	}
}

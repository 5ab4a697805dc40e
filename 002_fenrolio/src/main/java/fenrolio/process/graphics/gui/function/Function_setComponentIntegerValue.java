package fenrolio.process.graphics.gui.function;

import fenrolio.process.driver.GUIProcessDriver;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * <h1>GUIのコンポーネントの数値を設定(整数)する関数クラス。</h1><br>
 * 
 * インデックスを指定して、値を設定する。<br>
 * 整数のため、値は IntegerUnit となる。<br>
 * <br>
 * <関数パラメーター><br>
 * 引数0:(IntegerUnit)Mountインデックス番号<br>
 * 引数1:(IntegerUnit)セットする値<br>
 * 戻り値:(IntegerUnit)未使用<br>
 * <br>
 * @see GUIProcessDriver
 */
public class Function_setComponentIntegerValue extends ExternalFunctionCallKernel{

	public GUIProcessDriver driver;

	/**
	 * コンストラクタ。<br>
	 * 初期化を行い、インスタンスの生成を行う。
	 * @param driver ・・・ (GUIProcessDriver)プロセスを実行したドライバー
	 */
	public Function_setComponentIntegerValue(GUIProcessDriver driver){
		this.driver = driver;

		argumentUnit = new ProcessUnit[2];									//引数の数を設定
		argumentUnit[0] = new IntegerUnit();								//引数の型を設定
		argumentUnit[1] = new IntegerUnit();								//引数の型を設定

		setFunctionName("SYSTEM_PROCESS_DRIVER_GRAPHICS_setComponentIntegerValue");//使用するときの名前を設定

		// Declared only so the function has a return type; call() never writes it.
		returnUnit = new IntegerUnit();										//戻り値の型を設定
	}

	/**
	 * プロセスを実行するメソッド。<br>
	 * 指定された Mount に整数値を設定し、再表示させる。<br>
	 * ドライバー、Mount、対象の人形のいずれかが <code>null</code> のときは何もしない。<br>
	 */
	@Override
	public void call(){

		int mountNumber = -1;												//操作の対象になるMountの番号を取得(演算処理開始前に初期化)
		mountNumber = (int)argumentUnit[0].getIntegerValue();				//人形の番号を取得
		// vv stays a long here but is cast to int when set, so 4294967297 reaches the component as
		// 1.
		long vv = argumentUnit[1].getIntegerValue();						//セットする値を取得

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
		/* 操作対象のコンポーネントに*/
		/* 値をセット。             */
		/*------------------------*/

		driver.Mount[mountNumber].setIntValue((int)vv);
		// The repaint comes after the set so the component is drawn with the new value.
		driver.Mount[mountNumber].repaint();
	}
}

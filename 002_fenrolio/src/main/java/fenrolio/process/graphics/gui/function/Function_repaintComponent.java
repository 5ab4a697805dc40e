/*
 * Asks one entry of the driver's Mount array to repaint, as a script-callable function taking one
 * integer index. The constructor sets the single IntegerUnit argument, the registered name and an
 * IntegerUnit result that call never writes. call reads the index and returns early if the driver,
 * the Mount array or the entry is null; otherwise it calls repaint on that entry.
 */
package fenrolio.process.graphics.gui.function;

import fenrolio.process.driver.GUIProcessDriver;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * <h1>GUIのコンポーネントを再表示させる関数クラス。</h1><br>
 * 
 * インデックスを指定して、コンポーネントを再表示させる。<br>
 * <br>
 * <関数パラメーター><br>
 * 引数0:(integerUnit)Mountインデックス番号<br>
 * 戻り値:なし(Void)<br>
 * <br>
 * @see GUIProcessDriver
 */
public class Function_repaintComponent extends ExternalFunctionCallKernel{

	public GUIProcessDriver driver;

	/**
	 * コンストラクタ。<br>
	 * 初期化を行い、インスタンスの生成を行う。
	 * @param driver ・・・ (GUIProcessDriver)プロセスを実行したドライバー
	 */
	public Function_repaintComponent(GUIProcessDriver driver){
		this.driver = driver;

		argumentUnit = new ProcessUnit[1];									//引数の数を設定
		argumentUnit[0] = new IntegerUnit();								//引数の型を設定

		setFunctionName("SYSTEM_PROCESS_DRIVER_GRAPHICS_repaintComponent");	//使用するときの名前を設定

		// Nothing in call writes this unit, so a caller reading it gets whatever the IntegerUnit
		// already holds.
		returnUnit = new IntegerUnit();										//戻り値の型を設定
	}

	/**
	 * プロセスを実行するメソッド。<br>
	 * 指定された Mount を再表示させる。<br>
	 * ドライバー、Mount、対象の人形のいずれかが <code>null</code> のときは何もしない。<br>
	 */
	@Override
	public void call(){

		int mountNumber = -1;												//操作の対象になるMountの番号を取得(演算処理開始前に初期化)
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
		// Only a null entry is caught; the index must already lie within the Mount array.
		if(driver.Mount[mountNumber] == null){
			/*--------------------------------------*/
			/* 対象の人形が実在しない場合は          */
			/* 処理の続行が不可能な為、              */
			/* 何もせずに戻る。                     */
			/*--------------------------------------*/

			return;
		}

		/*------------------------*/
		/* 操作対象に再表示させる。 */
		/*------------------------*/
		driver.Mount[mountNumber].repaint();
	}
}

package fenrolio.process.graphics.gui.function;

import java.awt.Color;

import fenrolio.process.driver.GUIProcessDriver;
import fenrolio.process.kernel.ExternalFunctionCallKernel;
import fenrolio.process.unit.IntegerUnit;
import fenrolio.process.unit.ProcessUnit;
import fenrolio.process.unit.IntegerArrayUnit;

/**
 * <h1>GUIのコンポーネントの色を取得する関数クラス。</h1><br>
 * 
 * インデックスを指定して、設定されている色を取得する。<br>
 * foreground と background の赤、緑、青、アルファを配列で返す。<br>
 * <br>
 * <関数パラメーター><br>
 * 引数0:(integerUnit)Mountインデックス番号<br>
 * 戻り値:(Array)Mountの色設定<br>
 * 添え字<br>
 * 0 ... foreground Red<br>
 * 1 ... foreground Green<br>
 * 2 ... foreground Blue<br>
 * 3 ... foreground Alpha<br>
 * 4 ... background Red<br>
 * 5 ... background Green<br>
 * 6 ... background Blue<br>
 * 7 ... background Alpha<br>
 * <br>
 * @see GUIProcessDriver
 */
public class Function_getComponentColor extends ExternalFunctionCallKernel{

	public GUIProcessDriver driver;

	/**
	 * コンストラクタ。<br>
	 * 初期化を行い、インスタンスの生成を行う。
	 * @param driver ・・・ (GUIProcessDriver)プロセスを実行したドライバー
	 */
	public Function_getComponentColor(GUIProcessDriver driver){
		// The driver is stored once here; call() checks it for null on every run, so a null driver
		// gives a function that never writes its result.
		this.driver = driver;

		argumentUnit = new ProcessUnit[1];									//引数の数を設定
		argumentUnit[0] = new IntegerUnit();								//引数の型を設定

		setFunctionName("SYSTEM_PROCESS_DRIVER_GRAPHICS_getComponentColor");//使用するときの名前を設定

		returnUnit = new IntegerArrayUnit();					//戻り値の型を設定
		// The result has two rows of four: one row per colour, each holding red, green, blue and
		// alpha in the range 0 to 255 that java.awt.Color returns.
		int[] lengths = { 2, 4 };
		returnUnit.setLength(lengths);										//2 * 4 の二次元配列を返す
	}

	/**
	 * プロセスを実行するメソッド。<br>
	 * 指定された Mount の前景色と背景色を取得し、戻り値に設定する。<br>
	 * ドライバー、Mount、対象の人形のいずれかが <code>null</code> のときは何もしない。<br>
	 */
	@Override
	public void call(){

		int mountNumber = -1;												//操作の対象になるMountの番号を取得(演算処理開始前に初期化)
		mountNumber = (int)argumentUnit[0].getIntegerValue();				//人形の番号を取得

		if(driver == null){return;}											//ドライバがnullのときは処理ができない
		if(driver.Mount == null){return;}									//初期化していないときは処理ができない
		// Only a null slot is skipped; mountNumber must also lie inside Mount, since an index
		// outside the array throws ArrayIndexOutOfBoundsException. On any early return this call
		// leaves the return unit untouched.
		if(driver.Mount[mountNumber] == null){return;}						//対象の人形が実在しないときは処理できない

		Color forground = driver.Mount[mountNumber].getForeground();
		Color background = driver.Mount[mountNumber].getBackground();

		int r = forground.getRed();
		int g = forground.getGreen();
		int b = forground.getBlue();
		int alpha = forground.getAlpha();

		int rb = background.getRed();
		int gb = background.getGreen();
		int bb = background.getBlue();
		int alphab = background.getAlpha();

		// index is a flat position over the 2 by 4 result, following the subscript table above: 0
		// to 3 carry the foreground and 4 to 7 the background, so an opaque white foreground
		// writes 255, 255, 255, 255 at 0 to 3.
		returnUnit.index = 0;
		returnUnit.setIntegerValue(r);
		returnUnit.index = 1;
		returnUnit.setIntegerValue(g);
		returnUnit.index = 2;
		returnUnit.setIntegerValue(b);
		returnUnit.index = 3;
		returnUnit.setIntegerValue(alpha);

		returnUnit.index = 4;
		returnUnit.setIntegerValue(rb);
		returnUnit.index = 5;
		returnUnit.setIntegerValue(gb);
		returnUnit.index = 6;
		returnUnit.setIntegerValue(bb);
		returnUnit.index = 7;
		returnUnit.setIntegerValue(alphab);
	}
}

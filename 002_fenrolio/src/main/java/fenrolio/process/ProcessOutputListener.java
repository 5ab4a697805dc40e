package fenrolio.process;

import fenrolio.process.unit.ProcessUnit;

/**
 * スクリプトの output の値を受け取るリスナー。<br>
 */
public interface ProcessOutputListener {

	/**
	 * 評価された output の値を受け取る。空の配列は出力のクリアを表す。<br>
	 * @param processUnits 出力値
	 */
	public void output(ProcessUnit[] processUnits);
}

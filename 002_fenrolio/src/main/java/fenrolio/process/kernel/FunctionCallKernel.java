package fenrolio.process.kernel;

import fenrolio.process.ProcessEngine;
import fenrolio.process.unit.ProcessUnit;

/**
 * スクリプトから名前と引数で呼び出される関数。<br>
 * 呼び出し側が argumentUnit に引数を設定して call() を実行し、returnUnit から戻り値を受け取る。<br>
 */
public class FunctionCallKernel {

	/** 実行エンジン。<br> */
	public ProcessEngine processEngine;

	/** 引数（型と配列かどうかを表す）。<br> */
	public ProcessUnit[] argumentUnit = new ProcessUnit[0];

	/** 戻り値。<br> */
	public ProcessUnit returnUnit;

	/** 関数名。<br> */
	public String functionName;

	public void setFunctionName(String functionName){
		this.functionName = functionName;
	}

	public String getFunctionName(){
		return functionName;
	}

	/** 関数の処理を行う。<br> */
	public void call(){
	}

	/**
	 * エラーを報告する。処理は中断しない。<br>
	 * @param message エラーメッセージ
	 */
	public void error(String message){
		processEngine.error(message, null);
	}
}

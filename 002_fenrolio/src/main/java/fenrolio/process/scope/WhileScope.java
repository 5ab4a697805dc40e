package fenrolio.process.scope;

import fenrolio.process.ProcessCircuit;
import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessProgram;
import fenrolio.process.ProcessRuntimeException;
import fenrolio.process.decode.ProcessCodeScopeConstructor;
import fenrolio.process.kernel.ProcessKernel;
import fenrolio.process.unit.ProcessUnit;

/** 制御文「while」のスコープ。<br>
 * 制御文「while」の動作を履行する。<br>
 * スコープ内のステートメントが「break」の場合、<br>
 * スコープを終了する。<br>
 */
public class WhileScope extends ProcessScope {

	/** 制御式。<br>           */
	ProcessKernel conditionKernel;

	/** 制御式の実行ユニット。<br> */
	ProcessUnit conditionUnit;
	
	/** 制御構文の制御演算の動作記述を保持する。<br> */
	ProcessCircuit conditionCircuit;
	
	/** 制御構文の制御の式を保持する。<br>     */
	String conditionFormula;
	/** 入力カウンター。<br>         */
	public int inputCounter = 0;

	/** 入力カウンターを進め、その値を返す。<br>
	 */
	public int countInput(){
		// The counter is raised before it is returned, so the first condition kernel gets number
		// 1.
		inputCounter++;
		return inputCounter;
	}

	public WhileScope(String scope, int scopeNumber, ProcessEngine plugin, ProcessProgram programInstance,ProcessCodeScopeConstructor constractorRoutine){
		scopeInfo = "制御文「while」のスコープ";	//スコープの情報を記録;
		this.scopeNumber = scopeNumber;				//スコープ番号を保持
		processEngine = plugin;					//プラグインを受け入れ
		programLines = getProgramLines(scope);			//スコープ内プログラムを行単位のString配列に変換
		this.programInstance = programInstance;		//実行プログラムのインスタンスを保持
		init(constractorRoutine);					//スコープをコンストラクトする;
	}

	/** スコープを脱出する。<br>
	 */
	@Override
	public void breakRoopScope(){
		scopeBreak = true;
	}

	/** continue の指示を記録する。<br>
	 */
	@Override
	public void continueRoopScope(){
		scopeContinue = true;
	}

	/**
	 * スコープ内変数、<br>
	 * 定数、<br>
	 * 種別、<br>
	 * ポインターを全てnullにする。<br>
	 * なお、ガベージを消去する関数ではない。<br>
	 */
	@Override
	public void nullResource() {
		// A NullPointerException here means no condition was set; it is swallowed so the rest is
		// still cleared. This method only drops references, while disposeResource below also
		// disposes each member first.
		try { //式の初期化
			conditionKernel.nullResource();
			conditionKernel = null;
		} catch (NullPointerException e) {/*正常動作*/}
		conditionFormula = null;

		//それ以外の内部クラスの初期化;
		counter = 0;
		kernelCounter = 0;

		// 変数;
		for (int cnt = 0; cnt < variableUnit.length; cnt++) {
			try {
				variableUnit[cnt] = null;
			} catch (NullPointerException e) {/*正常動作*/}
		}

		// カーネル;
		for (int cnt = 0; cnt < processKernel.length; cnt++) {
			try {
				processKernel[cnt].nullResource(); // 式;
				processKernel[cnt] = null;
			} catch (NullPointerException e) {/*正常動作*/}
		}

		// プラグインインスタンスへの参照を破棄;
		processEngine = null;

		// メッセージ;
		kernelErrorMessage = null;
		scopeErrorMessage = null;

		// プログラム;
		for (int cnt = 0; cnt < programLines.length; cnt++) {
			try {
				programLines[cnt] = null;
			} catch (NullPointerException e) {/*正常動作*/}
		}
		programLines = null;

		try {
			returnUnit = null;// 戻り値
		} catch (NullPointerException e) {/*正常動作*/}
	}

	/**
	 * スコープ内変数、<br>
	 * 定数、<br>
	 * 種別、<br>
	 * ポインターを全て削除する。<br>
	 * なお、ガベージを消去する関数ではない。<br>
	 */
	@Override
	public void disposeResource() {
		try { //式の初期化
			conditionKernel.disposeResource();
			conditionKernel = null;
		} catch (NullPointerException e) {/*正常動作*/}
		conditionFormula = null;

		//それ以外の内部クラスの初期化;
		counter = 0;
		kernelCounter = 0;

		// 変数;
		for (int cnt = 0; cnt < variableUnit.length; cnt++) {
			try {
				variableUnit[cnt].disposeResource();
				variableUnit[cnt] = null;
			} catch (NullPointerException e) {/*正常動作*/}
		}

		// カーネル;
		for (int cnt = 0; cnt < processKernel.length; cnt++) {
			try {
				processKernel[cnt].disposeResource(); // 式;
				processKernel[cnt] = null;
			} catch (NullPointerException e) {/*正常動作*/}
		}

		// プラグインインスタンスへの参照を破棄;
		processEngine = null;

		// メッセージ;
		kernelErrorMessage = null;
		scopeErrorMessage = null;

		// プログラム;
		for (int cnt = 0; cnt < programLines.length; cnt++) {
			try {
				programLines[cnt] = null;
			} catch (NullPointerException e) {/*正常動作*/}
		}
		programLines = null;

		try {
			returnUnit.disposeResource();// 戻り値
			returnUnit = null;
		} catch (NullPointerException e) {/*正常動作*/}
	}

	/**
	 * 制御式を設定する。<br>
	 * @param exp 制御式。<br>
	 */
	public void setCondition(String exp){
		// Each call takes a new number, so kernel names stay distinct within the scope: number 2
		// in scope 5 gives SYSTEM_PROCESS_SCOPEINPUT_KERNEL_K2_S5. The formula is kept so that
		// ready() can build the circuit from it.
		int number = countInput();
		conditionKernel = new ProcessKernel( exp, number, scopeNumber, processEngine, programInstance);
		conditionKernel.setKernelName("SYSTEM_PROCESS_SCOPEINPUT_KERNEL_K"+number+"_S"+scopeNumber);
		conditionKernel.setKernelID("SYSTEM_PROCESS_SCOPEINPUT_KERNEL_K"+number+"_S"+scopeNumber);
		conditionKernel.setScopeNumber(scopeNumber);
		conditionFormula = exp;
	}

	/** 条件式を検査、<br>
	 * 要素数1の配列以外を判別する。<br>
	 * 該当する場合はエラーを出してプロセスを中断する。<br>
	 */
	public void checkConditonArray(){
		//配列だったら
		//サイズが 1 以外じゃないか?
		if(!(conditionUnit.getDimension() == 1 && conditionUnit.getLength()[0] == 1)){
			//エラーを吐く。
			conditionKernel.error("while 制御構文の条件式に、要素数が 1 以外の配列を指定する事はできません。");
			//プロセスを中断する。
			processEngine.errorWaitFor = true;
			// Only a one-dimensional array of length 1 gets past the test above; a 1 by 1
			// two-dimensional array still fails. The error is recorded and errorWaitFor is set
			// before the process unwinds.
			throw new ProcessRuntimeException();
		}
	}

	/**
	 * 制御文「while」のプロセスを行う。<br>
	 * 制御式を状態遷移更新計算し、その値が「真」の間、スコープ内を動作させ続ける<br>
	 * 戻り値は特に返さず処理を終了する。<br>
	 */
	@Override
	public void process(){
		//フラグを初期化;
		scopeBreak = false;
		// Both flags are cleared on entry so a break from an earlier run does not end this loop at
		// once. scopeBreak is read before the condition, so a break does not evaluate it again.
		scopeContinue = false;
		
		//演算動作が配列の場合の処理
		if(conditionUnit.arrayType){
			
			//一回目の演算(要素数チェックのため)
			conditionUnit.operateArray();

			//サイズチェック
			checkConditonArray();

			//中身を取り出す。
			conditionUnit.index = 0;
			// An array condition is operated before the first test and again after every pass, and
			// its size is rechecked each time; element 0 is then loaded as the value the loop
			// tests.
			conditionUnit.setIndexedValue();

			//条件式を判定する。
			while(conditionUnit.getBooleanValue() && (scopeBreak==false)){
				//演算回数を加算
				processEngine.operationCounter += conditionUnit.operator;
				//プロセスを実行
				scopeProcess();
				if(scopeBreak){break;}

				//条件式の更新
				conditionUnit.operateArray();

				//サイズチェック;
				checkConditonArray();

				//中身を取り出す。;
				conditionUnit.index = 0;
				conditionUnit.setIndexedValue();
			}
		}else{
			//条件式を判定する。
			while((scopeBreak==false) && conditionUnit.getBooleanValue()){
				//演算回数を加算
				if(processEngine !=null){processEngine.operationCounter += conditionUnit.operator;}
				//プロセスを実行
				scopeProcess();
			}
		}
	}

	/**
	 * 制御式のカーネルに行アドレスコードを設定する。<br>
	 */
	@Override
	public void setLineAddressCode(String strId) {
		conditionKernel.lineAddressCode = strId;
	}

	/**
	 * レディプロシージャ。<br>
	 * 変数を制御式に登録し、制御式の回路を生成してスコープを準備する。<br>
	 */
	@Override
	public void ready(){
		//変数を確保する。
		for(int cnt=0;cnt<variableUnit.length; cnt++){
			// The variables are registered before createCircuit builds the circuit from the
			// formula.
			conditionKernel.addVariable(variableUnit[cnt]);
		}
		conditionKernel.createCircuit(conditionFormula);

		scopeReady();
		//条件式をカウントを取る。
		conditionUnit = conditionKernel.getExecutionUnit();
		// conditionUnit is assigned only here, so ready() must run before process(), which reads
		// it from its first test. Its operator count is added to operationCounter on every pass.
		conditionUnit.countOperator();
	}
}

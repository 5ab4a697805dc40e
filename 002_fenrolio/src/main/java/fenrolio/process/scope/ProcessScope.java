/*
 * Runs a scope's statements in order and serves as the base for loop scopes. The constructor
 * splits the scope text into lines and hands itself to construct() on the given constructor
 * routine, which fills variableUnit and processKernel; ready() then prepares every kernel, and
 * process() runs them once. Break and continue travel as the scopeBreak and scopeContinue flags,
 * and breakRoopScope(), continueRoopScope() and setLineAddressCode() do nothing in this class.
 */
package fenrolio.process.scope;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessProgram;
import fenrolio.process.ProcessRuntimeException;
import fenrolio.process.decode.ProcessCodeScopeConstructor;
import fenrolio.process.kernel.ProcessKernel;
import fenrolio.process.unit.ProcessUnit;

/** スコープ。<br>
 * スコープ内のステートメントを順に実行する。プログラムの最上位のスコープもこのクラスである。<br>
 */
public class ProcessScope {

	/** スコープの情報。<br> */
	public String scopeInfo = "スコープ";
	/** スコープ番号。<br> */
	public int scopeNumber;
	/** 実行エンジン。<br> */
	public ProcessEngine processEngine;
	/** スコープ内プログラムの各行。<br> */
	public String[] programLines = new String[0];
	/** 実行プログラム。<br> */
	public ProcessProgram programInstance;
	/** break の指示。<br> */
	public boolean scopeBreak = false;
	/** continue の指示。<br> */
	public boolean scopeContinue = false;
	/** 実行中のステートメントの番号。<br> */
	public int counter = 0;
	/** カーネル数。<br> */
	public int kernelCounter = 0;
	/** スコープから参照できる変数（外側のスコープの変数を含む）。<br> */
	public ProcessUnit[] variableUnit = new ProcessUnit[0];
	/** スコープ内のステートメント。<br> */
	public ProcessKernel[] processKernel = new ProcessKernel[0];
	/** メッセージ。<br> */
	public String kernelErrorMessage;
	public String scopeErrorMessage;
	/** 戻り値。<br> */
	public ProcessUnit returnUnit;

	public ProcessScope(){
	}

	public ProcessScope(String scope, int scopeNumber, ProcessEngine plugin, ProcessProgram programInstance, ProcessCodeScopeConstructor constractorRoutine){
		this.scopeNumber = scopeNumber;
		processEngine = plugin;
		programLines = getProgramLines(scope);
		this.programInstance = programInstance;
		init(constractorRoutine);
	}

	/** プログラムを行単位の配列に変換する。<br> */
	public String[] getProgramLines(String scope){
		// The -1 limit keeps trailing empty lines, so "a\n" gives {"a", ""} and line counts match
		// the source.
		return scope.split("\n", -1);
	}

	/** スコープをコンストラクトする。<br> */
	public void init(ProcessCodeScopeConstructor constractorRoutine){
		constractorRoutine.construct(this);
	}

	/** 変数を追加する。<br> */
	public void addVariable(ProcessUnit unit){
		ProcessUnit[] v = new ProcessUnit[variableUnit.length + 1];
		for(int i=0; i<variableUnit.length; i++){
			v[i] = variableUnit[i];
		}
		v[variableUnit.length] = unit;
		variableUnit = v;
	}

	/** ステートメントを追加する。<br> */
	public void addKernel(ProcessKernel kernel){
		ProcessKernel[] k = new ProcessKernel[processKernel.length + 1];
		for(int i=0; i<processKernel.length; i++){
			k[i] = processKernel[i];
		}
		k[processKernel.length] = kernel;
		processKernel = k;
		// After each addition kernelCounter equals the number of kernels.
		kernelCounter = processKernel.length;
	}

	/** スコープ内のステートメントを一回実行する。<br>
	 * break、continue、終了要求があればその時点で止まり、エラーが残っていれば中断する。<br>
	 */
	public void scopeProcess(){
		// counter is a field, so the index of the running statement stays readable while it runs.
		for(counter=0; counter<processKernel.length; counter++){
			// An exit request sets scopeBreak and stops before the next statement runs.
			if(processEngine.exitRequested){
				scopeBreak = true;
				break;
			}
			processKernel[counter].process();
			// An error left by the statement aborts the scope with an exception that carries no
			// info message.
			if(processEngine.errorWaitFor){
				throw new ProcessRuntimeException();
			}
			// scopeBreak is left set for the caller to see, while scopeContinue is cleared below
			// so the next pass starts from the first statement.
			if(scopeBreak || scopeContinue){
				break;
			}
		}
		scopeContinue = false;
	}

	/** スコープ内のステートメントを準備する。<br> */
	public void scopeReady(){
		for(int i=0; i<processKernel.length; i++){
			processKernel[i].ready();
		}
	}

	public void breakRoopScope(){
	}

	public void continueRoopScope(){
	}

	public void setLineAddressCode(String strId){
	}

	public void ready(){
		scopeReady();
	}

	public void process(){
		scopeProcess();
	}

	/** 参照を破棄する。<br> */
	public void nullResource(){
		for(int i=0; i<processKernel.length; i++){
			processKernel[i].nullResource();
		}
		processKernel = new ProcessKernel[0];
		variableUnit = new ProcessUnit[0];
		processEngine = null;
	}

	/** 変数を解放し、参照を破棄する。<br> */
	public void disposeResource(){
		// Variables are disposed first, then kernels, and nullResource() empties both arrays and
		// drops the engine, so the scope cannot run afterwards.
		for(int i=0; i<variableUnit.length; i++){
			variableUnit[i].disposeResource();
		}
		for(int i=0; i<processKernel.length; i++){
			processKernel[i].disposeResource();
		}
		nullResource();
	}
}

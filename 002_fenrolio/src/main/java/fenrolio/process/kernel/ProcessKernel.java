/*
 * Holds one statement and runs it in one of three ways: a kernel with a child scope runs that
 * scope, a kernel with control 1 or 2 signals break or continue to its own scope, and any other
 * kernel evaluates a circuit built from its expression. ready() must come before process(),
 * because only ready() builds that circuit. Visible variables live in variableUnit and are
 * searched newest first, so a later declaration hides an earlier one of the same name.
 */
package fenrolio.process.kernel;

import fenrolio.process.ProcessCircuit;
import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessProgram;
import fenrolio.process.scope.ProcessScope;
import fenrolio.process.unit.ProcessUnit;

/**
 * 一つのステートメント（式、宣言、制御文）を保持し、実行する。<br>
 */
public class ProcessKernel {

	/** 行アドレスコード（「ファイル名#行番号」）。<br> */
	public String lineAddressCode = "???#???";

	/** 制御文のスコープ（while 文の場合）。<br> */
	public ProcessScope childScope;

	/** このステートメントを含むスコープ。<br> */
	public ProcessScope scope;

	/** 1 は break、2 は continue。<br> */
	public int control = 0;

	/** 初期値の無い宣言と配列宣言の対象変数（配列では式は配列長のリスト）。<br> */
	public ProcessUnit declareUnit;

	String expression;
	int number;
	int scopeNumber;
	String kernelName;
	String kernelID;
	ProcessEngine processEngine;
	ProcessProgram programInstance;
	ProcessUnit[] variableUnit = new ProcessUnit[0];
	ProcessUnit executionUnit;

	public ProcessKernel(String exp, int number, int scopeNumber, ProcessEngine processEngine, ProcessProgram programInstance){
		this.expression = exp;
		this.number = number;
		this.scopeNumber = scopeNumber;
		this.processEngine = processEngine;
		this.programInstance = programInstance;
	}

	public void setKernelName(String kernelName){
		this.kernelName = kernelName;
	}

	public void setKernelID(String kernelID){
		this.kernelID = kernelID;
	}

	public void setScopeNumber(int scopeNumber){
		this.scopeNumber = scopeNumber;
	}

	/** 式から参照できる変数を登録する。<br> */
	public void addVariable(ProcessUnit unit){
		// The array is replaced by a copy one longer, keeping registration order, which
		// getVariable() relies on.
		ProcessUnit[] v = new ProcessUnit[variableUnit.length + 1];
		for(int i=0; i<variableUnit.length; i++){
			v[i] = variableUnit[i];
		}
		v[variableUnit.length] = unit;
		variableUnit = v;
	}

	/** 名前の変数を、後から登録されたものを優先して探す。<br> */
	public ProcessUnit getVariable(String name){
		// If an outer x is registered before an inner x, the inner one is returned; an unknown
		// name gives null.
		for(int i=variableUnit.length-1; 0<=i; i--){
			if(variableUnit[i].getName().equals(name)) return variableUnit[i];
		}
		return null;
	}

	/** 式から演算回路を生成する。<br> */
	public void createCircuit(String exp){
		executionUnit = new ProcessCircuit(this, processEngine).create(exp);
		// The operator count is computed once here and added to the engine's operationCounter on
		// each run.
		executionUnit.countOperator();
	}

	public ProcessUnit getExecutionUnit(){
		return executionUnit;
	}

	/** 実行の準備を行う。<br> */
	public void ready(){
		// Break and continue kernels get no circuit, and a while kernel prepares its child scope
		// instead.
		if(childScope != null){
			childScope.ready();
		}else if(control == 0){
			createCircuit(expression);
		}
	}

	/** ステートメントを実行する。<br> */
	public void process(){
		// The engine records this kernel as current before any work of the statement starts.
		processEngine.currentKernel = this;
		if(childScope != null){
			childScope.process();
		}else if(control == 1){
			scope.breakRoopScope();
		}else if(control == 2){
			scope.continueRoopScope();
		}else{
			executionUnit.process();
			processEngine.operationCounter += executionUnit.operator;
		}
	}

	/** エラーをこのステートメントの位置とともに報告する。処理は中断しない。<br> */
	public void error(String message){
		processEngine.error(message, this);
	}

	public String getFileName(){
		return programInstance.fileName;
	}

	public int getLineIndex(){
		try{
			// The text after the last "#" is parsed, so "prog#12" gives 12 and the default
			// "???#???" gives -1.
			return Integer.parseInt(getLineCodeFromLineAddressCode());
		}catch(NumberFormatException e){
			return -1;
		}
	}

	public String getFileNameFromLineAddressCode(){
		// lastIndexOf keeps a file name that itself contains "#" whole.
		return lineAddressCode.substring(0, lineAddressCode.lastIndexOf('#'));
	}

	public String getLineCodeFromLineAddressCode(){
		return lineAddressCode.substring(lineAddressCode.lastIndexOf('#') + 1);
	}

	/** 参照を破棄する。<br> */
	public void nullResource(){
		if(childScope != null) childScope.nullResource();
		childScope = null;
		scope = null;
		executionUnit = null;
		variableUnit = new ProcessUnit[0];
		processEngine = null;
	}

	/** 生成した演算回路を解放し、参照を破棄する。<br> */
	public void disposeResource(){
		if(childScope != null) childScope.disposeResource();
		// The child has already been disposed, so clearing it first keeps nullResource() from
		// visiting it again.
		childScope = null;
		nullResource();
	}
}

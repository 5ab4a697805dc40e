/*
 * Runs one script per call to run and gathers what the script reports. run resets per-run state
 * and creates the four drivers and the function table. It then builds a ProcessScope from the code
 * with comments removed, readies it, and processes it only if no error was recorded. Driver and
 * scope resources are released whatever happens. Errors go through error, which keeps only the
 * first message with its file and line, and getErrorText appends the call trace. output passes
 * each value set to every listener in the order they were added, and relative paths resolve
 * against the main file's folder.
 */
package fenrolio.process;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import fenrolio.process.connection.GeneralProcessConnectionInterface;
import fenrolio.process.decode.ProcessCodeScopeConstructor;
import fenrolio.process.driver.GUIProcessDriver;
import fenrolio.process.driver.GraphicsProcessDriver;
import fenrolio.process.driver.NativeProcessDriver;
import fenrolio.process.driver.SystemProcessDriver;
import fenrolio.process.kernel.FunctionCallKernel;
import fenrolio.process.kernel.ProcessKernel;
import fenrolio.process.scope.ProcessScope;
import fenrolio.process.unit.ProcessUnit;

/**
 * スクリプトの実行エンジン。<br>
 * プログラムを構築してから実行し、ドライバー、出力リスナー、セキュリティ、エラーを管理する。<br>
 */
public class ProcessEngine {

	/** varfloat、varcomplex の除算の有効桁数の既定値。<br> */
	public static final int DEFAULT_DIGIT = 34;

	/** 回収されていないエラーがあるかどうか。<br> */
	public boolean errorWaitFor = false;
	/** 演算回数。<br> */
	public long operationCounter = 0;
	/** 呼び出し位置の記録。<br> */
	public String stackTraceBuffer = "";
	/** varfloat、varcomplex の除算の有効桁数。<br> */
	public int digit = DEFAULT_DIGIT;
	/** 終了要求。<br> */
	public boolean exitRequested = false;
	/** 実行中のステートメント。<br> */
	public ProcessKernel currentKernel;

	public SystemProcessDriver systemDriver;
	public NativeProcessDriver nativeDriver;
	public GraphicsProcessDriver graphicsDriver;
	public GUIProcessDriver guiDriver;
	/**
	 * Rebuilt by run: the system driver's kernels come first, then the GUI driver's, and each is
	 * pointed at this engine.
	 */
	public FunctionCallKernel[] functionKernel = new FunctionCallKernel[0];
	public GeneralProcessConnectionInterface[] connection = new GeneralProcessConnectionInterface[0];
	public GeneralProcessConnectionInterface lastConnectionInterface;

	private ProcessSecurity security = new ProcessSecurity();
	/**
	 * Grows by one per add and has no removal; a listener added twice receives each output twice.
	 */
	private ProcessOutputListener[] outputListener = new ProcessOutputListener[0];
	/**
	 * The default has no parent, so before any run, relative paths resolve against the working
	 * directory.
	 */
	private File mainFile = new File("script");
	private String errorText;

	public ProcessSecurity getSecurity(){
		return security;
	}

	public void addProcessOutputListener(ProcessOutputListener listener){
		ProcessOutputListener[] l = new ProcessOutputListener[outputListener.length + 1];
		for(int i=0; i<outputListener.length; i++){
			l[i] = outputListener[i];
		}
		l[outputListener.length] = listener;
		outputListener = l;
	}

	/** 各出力リスナーに値を渡す。<br> */
	public void output(ProcessUnit[] units){
		for(int i=0; i<outputListener.length; i++){
			outputListener[i].output(units);
		}
	}

	/** 現在のステートメントの後で実行を終了する。<br> */
	public void exit(){
		exitRequested = true;
	}

	public GeneralProcessConnectionInterface getLastGeneralProcessConnectionInterface(){
		return lastConnectionInterface;
	}

	/** メインファイルのフォルダを基準にファイルを解決する。<br> */
	public File getMainRelativeFile(String path){
		File file = new File(path);
		// Absolute paths come back unchanged; with the main file /w/a.txt, the path b.png resolves
		// to /w/b.png.
		return file.isAbsolute() ? file : new File(mainFile.getAbsoluteFile().getParentFile(), path);
	}

	public File getResourceFile(String path){
		return getMainRelativeFile(path);
	}

	public URL getResourceURL(String path){
		try{
			return getMainRelativeFile(path).toURI().toURL();
		}catch(MalformedURLException e){
			throw new ProcessRuntimeException(e.toString());
		}
	}

	/**
	 * エラーを記録する。最初のエラーだけが残る。処理は中断しない。<br>
	 * @param kernel エラーの位置となるステートメント（null の場合は実行中のステートメント）
	 */
	public void error(String message, ProcessKernel kernel){
		if(kernel == null) kernel = currentKernel;
		// Later errors only set errorWaitFor; the first message and its location stay.
		if(errorText == null){
			String lf = System.getProperty("line.separator");
			errorText = message + lf + (kernel == null ? "??? : LINE ???"
					: kernel.getFileNameFromLineAddressCode() + " : LINE " + kernel.getLineCodeFromLineAddressCode()) + lf;
		}
		errorWaitFor = true;
	}

	/** 最後の実行のエラーの内容。エラーが無ければ null。<br> */
	public String getErrorText(){
		// The buffer is appended when the text is read, not when the error was recorded.
		return errorText == null ? null : errorText + stackTraceBuffer;
	}

	/**
	 * プログラム全体を構築してから実行する。<br>
	 * @return エラー無く終了した場合 true
	 */
	public boolean run(String code, File mainFile){
		this.mainFile = mainFile;
		// Reset so that the result and the error text describe only this run; listeners and
		// security carry over between runs.
		errorText = null;
		errorWaitFor = false;
		exitRequested = false;
		stackTraceBuffer = "";
		currentKernel = null;
		systemDriver = new SystemProcessDriver(this);
		nativeDriver = new NativeProcessDriver();
		nativeDriver.engine = this;
		graphicsDriver = new GraphicsProcessDriver();
		graphicsDriver.engine = this;
		guiDriver = new GUIProcessDriver(this);
		// ProcessCircuit looks up a call in functionKernel first, then tries these in this order
		// and takes the first that accepts the name.
		connection = new GeneralProcessConnectionInterface[]{systemDriver, nativeDriver, graphicsDriver, guiDriver};
		FunctionCallKernel[] a = systemDriver.getKernel(), b = guiDriver.getKernel();
		functionKernel = new FunctionCallKernel[a.length + b.length];
		for(int i=0; i<functionKernel.length; i++){
			functionKernel[i] = (i < a.length) ? a[i] : b[i - a.length];
			functionKernel[i].processEngine = this;
		}
		ProcessProgram program = new ProcessProgram(mainFile.getName(), code);
		ProcessScope scope = null;
		try{
			ProcessCodeScopeConstructor constructor = new ProcessCodeScopeConstructor(this, program);
			scope = new ProcessScope(ProcessCodeScopeConstructor.removeComment(code), 0, this, program, constructor);
			scope.ready();
			// ready may record an error without throwing; in that case nothing is executed.
			if(!errorWaitFor){
				scope.process();
			}
		}catch(RuntimeException e){
			ProcessRuntimeException p = (e instanceof ProcessRuntimeException) ? (ProcessRuntimeException)e : null;
			// A ProcessRuntimeException gives its info message or the generic 実行時エラー; any other
			// RuntimeException gives its toString.
			error((p == null) ? e.toString() : p.hasInfo() ? p.getInfoMessage() : "実行時エラー", null);
		}finally{
			// Runs after success and failure alike; scope stays null if construction threw.
			if(scope != null) scope.disposeResource();
			systemDriver.dispose();
			graphicsDriver.dispose();
			nativeDriver.format();
			nativeDriver.dispose();
		}
		// False whenever error was called during this run, even if nothing threw.
		return errorText == null;
	}
}

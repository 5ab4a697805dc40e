/*
 * Evaluates a SYSTEM-CALL by passing its input units' string values and a command name to a
 * connection interface, then stores the returned strings as this unit's one-dimensional array. The
 * command and the connector are set through their setters before process or operateArray calls
 * process_internal, and with no connector nothing happens. After a successful call the first
 * result element is exposed as stringValue. A failure is added to the engine's stack-trace buffer
 * and rethrown as a ProcessRuntimeException.
 */
package fenrolio.process.unit;

import java.io.PrintWriter;
import java.io.StringWriter;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessRuntimeException;
import fenrolio.process.connection.GeneralProcessConnectionInterface;
import fenrolio.process.kernel.ProcessKernel;

/**
 * 接続インターフェースの処理結果を、String型の１次元配列として保持する。
 *
 */

public class ProcessConnectionUnit extends StringArrayUnit{

	public ProcessKernel parentKernel;


	boolean operateArrayCalled = false;

	GeneralProcessConnectionInterface	connector;
	String								connectionCommand = "";

	/**
	 * ステートメントに含まれる SYSTEM-CALL 文を評価する為のコンストラクタ。
	 * @param inputUnit
	 * @param processEngine
	 */
	public ProcessConnectionUnit(ProcessUnit[] inputUnit, ProcessEngine processEngine){
		// The unit starts as a one-element array holding an empty string, so length[0] exists for
		// process_internal to overwrite later.
		this.processEngine 	= processEngine;
		this.inputUnit		= inputUnit;

		this.valueType 		= 102;
		this.inputType 		= 102;

		this.arrayType		= true;
		this.dimension		= 1;
		this.index			= 0;
		this.length			= new int[1];
		this.length[0]		= 1;
		this.array			= new String[1];
		this.array[0]		= "";

		this.automaticProcess = false;
	}




	/**
	 * 接続インターフェースで実行するアクションコマンドを指定する。
	 * @param connectionCommand
	 */
	public void setConnectionCommand(String connectionCommand){
		this.connectionCommand	= connectionCommand;
	}

	/**
	 * 接続インターフェースを配置する。
	 * @param connector
	 */
	public void setProcessConnectionInterface(GeneralProcessConnectionInterface connector){
		this.connector = connector;
	}

	/**
	 * プロセス実行されたデータの反映を行う。
	 */
	@Override
	public void setIndexedValue(){
		this.stringValue = this.array[this.index];
	}


	/**
	 * 参照インデックスの要素に値をセットする。
	 */
	@Override
	public void setStringValue(String s){
		this.array[this.index] = s;
	}





	/**
	 * プロセス実行されたデータの反映を行う。
	 */
	@Override
	public void operateArray(){
			// This runs unconditionally, unlike process, which first checks processPermission.
			process_internal();

		operateArrayCalled = true;
	}



	/**
	 * プロセス変数の依存関係に基づく値の更新を行う。
	 * processPermission が許可されている場合のみ処理する。
	 */

	@Override
	public void process(){
		if (processPermission==true) {
				process_internal();
		}
	}

	/**
	 * プロセス変数の依存関係に基づく値の更新を行う。
	 * inputUnit の値を引数として接続インターフェースのコマンドを実行し、結果を配列に格納する。
	 *
	 */
	public void process_internal(){
		
		if (connector == null) return;
		
		String inputValue[] = new String[inputUnit.length];
		
		// A single array argument is expanded element by element: each index is selected, copied
		// with setIndexedValue and read back as a string, so a three-element array becomes three
		// arguments.
		if (inputUnit.length == 1 && inputUnit[0].isArrayType()){
			
			inputUnit[0].operateArray();
			inputValue = new String[inputUnit[0].getCapacity()];
			
			for (int k=0; k<inputUnit[0].getCapacity(); k++) {
				inputUnit[0].index = k;
				inputUnit[0].setIndexedValue();
				inputValue[k] = inputUnit[0].getStringValue();
			}
			
		}
		else
		{
			for (int i = 0; i < inputUnit.length; i++){
				if (inputUnit[i].isArrayType() ){
					//もし、配列があれば、その配列の数が１である前提で受け取って、
					//スカラー変数の引数として利用する。
					inputUnit[i].operateArray();
					// Other array arguments are accepted only with exactly one element; a larger
					// one appends to errorMessage and is reported through error.
					if (inputUnit[i].getCapacity() == 1) {
						inputUnit[i].index = 0;
						inputUnit[i].setIndexedValue();
					}
					else
					{
						errorMessage 	= errorMessage + "\t引数 " + inputUnit[i].getName() + " をstring型（非配列）へキャストできません。";
						error(errorMessage);
					}
	
				}
				inputValue[i] = inputUnit[i].getStringValue();
			}
		}
		
		// This marker stays as stringValue when the connector does not accept the command.
		this.stringValue = "SYSTEM_CONNECTION_INTERFACE";
		//処理コマンドの要領に基づいて適切な処理を呼び出すよう制御を行う。
		if (connector.isProcessable(connectionCommand)==true) {

			try{
				this.array = connector.process(connectionCommand, inputValue);
				// An empty result gives stringValue "" and capacity 0.
				if (this.array.length==0) {
					this.stringValue = "";
				}
				else
				{
					this.stringValue = this.array[0];
				}
				//通常の配列 array 変数に値を取り出した結果をセットする。
				//結果の方が０の場合は、サイズ０の配列が返されることの想定。
				this.dimension = 1;
				this.capacity = this.array.length;
				// length is updated in place, which relies on the one-element array made by the
				// constructor.
				this.length[0] = this.array.length;
				//プロセス接続は、配列のみをサポートする。
				this.valueType 	= 102;
			}
			catch (Exception ex) {

				GeneralProcessConnectionInterface pci = this.processEngine.getLastGeneralProcessConnectionInterface();
				// When the engine has no last interface, the exception is neither reported nor
				// rethrown, and the unit keeps its previous array.
				if (pci==null) return;
				//エラーの発生元のクラスを取得する。
				String errorClassName = pci.getClass().getName();

				this.processEngine.errorWaitFor = true;	//エラーが捕捉されたが処理されているかに関わらず回収されていないものとみなす。


				StringWriter 	sw		= new StringWriter();
				PrintWriter 	pw 		= new PrintWriter(sw);

				ex.printStackTrace(pw);

				String traceMessage = sw.toString();
				// Removing carriage returns and line feeds flattens the trace to one line.
				traceMessage = traceMessage.replaceAll("\\r", "").replaceAll("\\n", "");

				String callmessage = "";


				//呼び出し位置をスタックトレースバッファに追記する。
				if (this.parentKernel != null) {
					String file = this.parentKernel.getFileName();
					int line = this.parentKernel.getLineIndex();

					callmessage = " " + file + " : LINE " + line + " 行目付近 > (SYSTEM-CALL)." + connectionCommand + "(...)";
				}
				else
				{
					callmessage = " ??? : LINE ??? 行目付近 > (SYSTEM-CALL)." + connectionCommand + "(...)";
				}


				String source = "  * " + callmessage;
				// Each failure appends one line with the command and the file and line taken from
				// parentKernel, or ??? when parentKernel is missing.
				processEngine.stackTraceBuffer = processEngine.stackTraceBuffer + source + System.getProperty("line.separator");


				if (ex instanceof ProcessRuntimeException) {
					ProcessRuntimeException prex = (ProcessRuntimeException)ex;


					// A ProcessRuntimeException is reported with its own info message when it has
					// one, takes its source file and line from kernel when kernel is set, and is
					// rethrown as is. Any other exception is reported by its trace and replaced by
					// a new ProcessRuntimeException with ??? as its source.
					if (prex.hasInfo() ) {
						error(prex.getInfoMessage());
					} else {
						error(traceMessage);
					}
					if (kernel != null) {
						prex.sourceFile = kernel.getFileNameFromLineAddressCode();
						prex.sourceLine = kernel.getLineCodeFromLineAddressCode();
					}

					throw prex;
				}
				else
				{
					error(traceMessage);
				    ProcessRuntimeException newex = new ProcessRuntimeException();
				    try{
				    	newex.sourceFile = "???";
					    newex.sourceLine = "???";
				    }
				    catch(NullPointerException npex){
				    	//SKIP
				    }
				    

				    throw newex;
				}
			}
		}
	}




}

/*
 * Unchecked exception that aborts a running script; only the string constructor stores an info
 * message, so hasInfo() is false after the no-argument constructor.
 */
package fenrolio.process;

/**
 * スクリプトの実行を中断するための例外。<br>
 * 情報メッセージを持つ場合は、それがエラーの内容として報告される。<br>
 */
public class ProcessRuntimeException extends RuntimeException {

	/** エラーの発生したファイル名。<br> */
	public String sourceFile;

	/** エラーの発生した行。<br> */
	public String sourceLine;

	/** 情報メッセージ。<br> */
	private String infoMessage;

	public ProcessRuntimeException(){
		super();
	}

	public ProcessRuntimeException(String infoMessage){
		super(infoMessage);
		this.infoMessage = infoMessage;
	}

	public boolean hasInfo(){
		return infoMessage != null;
	}

	public String getInfoMessage(){
		return infoMessage;
	}
}

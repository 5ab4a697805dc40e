/*
 * Holds a program's file name and source text in public fields set by the constructor.
 */
package fenrolio.process;

/**
 * 実行されるプログラム。ファイル名とソースコードを保持する。<br>
 */
public class ProcessProgram {

	/** プログラムのファイル名。<br> */
	public String fileName;

	/** プログラムのソースコード。<br> */
	public String source;

	public ProcessProgram(String fileName, String source){
		this.fileName = fileName;
		this.source = source;
	}
}

/*
 * Lets a connection claim named commands through isProcessable() and run them via process() on
 * string arrays.
 */
package fenrolio.process.connection;

/**
 * スクリプトから名前で呼び出されるコマンドを処理する接続インターフェース。<br>
 */
public interface GeneralProcessConnectionInterface {
	public void init();
	public void dispose();
	public void disposeResource();
	public void format();
	public boolean isProcessable(String command);
	public String[] process(String command, String[] data);
}

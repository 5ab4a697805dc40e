/*
 * Decides whether a script may read, write or overwrite a file or run a system command. Each of
 * the four public level fields starts at ASK, and each request_ method passes its own level to
 * request(). That method answers true for PERMIT and false for DENY, and otherwise shows a modal
 * yes/no dialog naming the operation and its target.
 */
package fenrolio.process;

import javax.swing.JOptionPane;

/**
 * スクリプトからのファイル操作とシステムコマンドの許可を判定する。<br>
 * 各項目は PERMIT、DENY、ASK のいずれかで、ASK の場合は確認ダイアログを表示する。<br>
 */
public class ProcessSecurity {

	public static final String PERMIT = "PERMIT";
	public static final String DENY = "DENY";
	public static final String ASK = "ASK";

	public String readFile = ASK;
	public String writeFile = ASK;
	public String overwriteFile = ASK;
	public String systemCommand = ASK;

	public boolean request_READ_FILE(String path){
		return request(readFile, "READ_FILE", path);
	}

	public boolean request_WRITE_FILE(String path){
		return request(writeFile, "WRITE_FILE", path);
	}

	public boolean request_OVERWRITE_FILE(String path){
		return request(overwriteFile, "OVERWRITE_FILE", path);
	}

	/**
	 * The command words are joined with single spaces for the dialog, so {"ls", "-l"} is shown as
	 * "ls -l".
	 */
	public boolean request_SYSTEM_COMMAND(String[] command){
		String text = "";
		for(int i=0; i<command.length; i++){
			text += (i == 0 ? "" : " ") + command[i];
		}
		return request(systemCommand, "SYSTEM_COMMAND", text);
	}

	private boolean request(String level, String request, String target){
		if(PERMIT.equals(level)){
			return true;
		}
		if(DENY.equals(level)){
			return false;
		}
		// Any other level, including null or a misspelled value, reaches the dialog; closing the
		// dialog counts as a refusal because only YES_OPTION returns true.
		int answer = JOptionPane.showConfirmDialog(
				null,
				"スクリプトが次の操作を要求しています。許可しますか？" + System.getProperty("line.separator")
				+ request + " : " + target,
				request,
				JOptionPane.YES_NO_OPTION
				);
		return answer == JOptionPane.YES_OPTION;
	}
}

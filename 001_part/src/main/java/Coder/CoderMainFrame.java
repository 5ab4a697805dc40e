/*
 * Swing window that edits one script and runs it. openFile loads a file as UTF-8 into textArea and
 * titles the window with the file's name. loadSettingFile copies a font size and four permission
 * levels from setting.txt in the working directory into security. run is bound to the Run menu
 * item and to F5: it saves the text back to file and executes it on a new thread with a fresh
 * ProcessEngine. run reads file, security and outputWindow when it is called, so settings loaded
 * afterwards only affect later runs.
 */
package Coder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessSecurity;
import fenrolio.system.kernel.process.SystemScriptProcessOutputWindow;

/**
 * コードエディタのメインウィンドウ。<br>
 * 開いたスクリプトを編集し、Run（F5）で保存してから ProcessEngine で実行する。<br>
 */
public class CoderMainFrame extends JFrame {

	public JTextArea textArea = new JTextArea();
	/**
	 * Null until openFile is called; run then skips saving and passes untitled.txt as the main
	 * file.
	 */
	public File file;
	/** 以降の実行に使うセキュリティの設定。<br> */
	public ProcessSecurity security = new ProcessSecurity();
	public SystemScriptProcessOutputWindow outputWindow = new SystemScriptProcessOutputWindow();
	/**
	 * Replaced by every call to run, so only the latest thread can be joined.
	 */
	public Thread runThread;

	public CoderMainFrame(){
		super("coder");
		add(new JScrollPane(textArea));
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu("Run");
		JMenuItem runItem = new JMenuItem("Run");
		runItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		runItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				run();
			}
		});
		menu.add(runItem);
		menuBar.add(menu);
		setJMenuBar(menuBar);
		setSize(800, 600);
		setVisible(true);
	}

	public void setCloseOperation(int operation){
		setDefaultCloseOperation(operation);
	}

	/** ファイルを UTF-8 で読み込んで編集領域に表示する。<br> */
	public void openFile(File file){
		// Set before the read, so after a failed read a later run still writes the text area to
		// this path.
		this.file = file;
		setTitle(file.getName());
		try{
			textArea.setText(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		}catch(IOException e){
			// Any IOException ends up here with the same message, and the text area keeps its
			// previous text.
			JOptionPane.showMessageDialog(this, "File Not Found: " + file.getPath(), "!", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/** 作業フォルダの setting.txt があれば読み込む。<br> */
	public void loadSettingFile(){
		File setting = new File("setting.txt");
		if(!setting.exists()) return;
		Properties properties = new Properties();
		try{
			Reader reader = new InputStreamReader(new FileInputStream(setting), "UTF-8");
			properties.load(reader);
			reader.close();
		}catch(IOException e){
			// A read failure leaves the font and every level unchanged.
			return;
		}
		String size = properties.getProperty("FONT_SIZE");
		if(size != null){
			// The value is a point size, so FONT_SIZE 20 gives a 20-point font; a non-numeric
			// value throws NumberFormatException before the levels below are read.
			textArea.setFont(textArea.getFont().deriveFont(Float.parseFloat(size.trim())));
		}
		// Keys use the Properties format, so the line SYSTEM_COMMAND DENY sets systemCommand; a
		// missing key or an unknown value keeps the current level.
		security.readFile = level(properties.getProperty("READ_FILE"), security.readFile);
		security.writeFile = level(properties.getProperty("WRITE_FILE"), security.writeFile);
		security.overwriteFile = level(properties.getProperty("OVERWRITE_FILE"), security.overwriteFile);
		security.systemCommand = level(properties.getProperty("SYSTEM_COMMAND"), security.systemCommand);
	}

	private String level(String value, String current){
		if(value == null) return current;
		value = value.trim();
		// The trimmed value must equal one of the three constants exactly; the comparison is
		// case-sensitive.
		return (value.equals(ProcessSecurity.PERMIT) || value.equals(ProcessSecurity.DENY) || value.equals(ProcessSecurity.ASK)) ? value : current;
	}

	/** 編集中のスクリプトを保存し、新しいスレッドで実行する。<br> */
	public void run(){
		// Captured before the thread starts, so edits made while the script runs do not change it.
		final String code = textArea.getText();
		if(file != null){
			try{
				// A failed save shows a dialog, but the script is still run.
				Files.write(file.toPath(), code.getBytes("UTF-8"));
			}catch(IOException e){
				JOptionPane.showMessageDialog(this, e.toString(), "!", JOptionPane.ERROR_MESSAGE);
			}
		}
		final ProcessEngine engine = new ProcessEngine();
		engine.getSecurity().readFile = security.readFile;
		engine.getSecurity().writeFile = security.writeFile;
		engine.getSecurity().overwriteFile = security.overwriteFile;
		engine.getSecurity().systemCommand = security.systemCommand;
		engine.addProcessOutputListener(outputWindow);
		runThread = new Thread(new Runnable(){
			public void run(){
				// Runs on the worker thread; the modal dialog blocks this thread until it is
				// dismissed, so runThread stays alive while the error is shown.
				if(!engine.run(code, file != null ? file : new File("untitled.txt"))){
					JOptionPane.showMessageDialog(CoderMainFrame.this, engine.getErrorText(), "ERROR", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		runThread.start();
	}
}

/*
 * Entry point that starts the editor window. It first rewrites the arguments so that a leading
 * "--dir" option is consumed. It then checks that ProcessEngine can be loaded, and exits with a
 * dialog if it cannot. Next it builds the frame, opens the file named by the first remaining
 * argument, and finally loads the settings file.
 */
import Coder.CoderMainFrame;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import fenrolio.process.ProcessEngine;

public class coder {

	/**
	 * CoderMainFrame Start.
	 */
	public static void main(String[] args) {
		args = coder.preprocessArguments(args);
		
		// Load VCSSL.jar
		try{
			// Creating a ProcessEngine array makes the JVM resolve that class here, so a missing
			// jar fails now instead of after the window exists.
			ProcessEngine[] vcs = {};
		}catch(NoClassDefFoundError e){
			JOptionPane.showMessageDialog(
					null,
					"VCSSL.jar が見つかりません。VCSSL.jar を bin ディレクトリに配置してください。" + System.getProperty("line.separator")
					+ "File Not Found: VCSSL.jar ( at \"bin\" Directory )",
					"!",
					JOptionPane.INFORMATION_MESSAGE
					);
			e.printStackTrace();
			// Stops the process before any frame is built.
			System.exit(0);
		}catch(Error e){
			JOptionPane.showMessageDialog(
					null,
					"VCSSL.jar が見つかりません。VCSSL.jar を bin ディレクトリに配置してください。" + System.getProperty("line.separator")
					+ "File Not Found: VCSSL.jar ( at \"bin\" Directory )",
					"!",
					JOptionPane.INFORMATION_MESSAGE
					);
			e.printStackTrace();
			System.exit(0);
		}catch(Exception e){
			JOptionPane.showMessageDialog(
					null,
					"VCSSL.jar が見つかりません。VCSSL.jar を bin ディレクトリに配置してください。" + System.getProperty("line.separator")
					+ "File Not Found: VCSSL.jar ( at \"bin\" Directory )",
					"!",
					JOptionPane.INFORMATION_MESSAGE
					);
			e.printStackTrace();
			System.exit(0);
		}

		// インスタンス生成
		final CoderMainFrame coder = new CoderMainFrame();
		// Closing the window ends the whole program.
		coder.setCloseOperation(CoderMainFrame.EXIT_ON_CLOSE);

		// ファイル指定引数からファイルパスを読み取る
		if(1 <= args.length){
			final String filePath = args[0];
			// Only the first argument is used; any later ones are ignored.
			coder.openFile( new File(filePath) );
		}

		// 設定ファイルがあれば開く
		coder.loadSettingFile();
	}

	// "--dir <dir>" strips the two leading arguments and resolves a relative file path against <dir>
	private static String[] preprocessArguments(final String[] args) {
		final int argc = args.length;
		if (argc == 0) {
			return args;
		}

		String moduleDir = null;
		if (args[0].equals("--dir")) {
			moduleDir = args[1];
			// For example, ["--dir", "/mod", "main.txt"] becomes ["main.txt"], which is then
			// resolved to "/mod/main.txt".
			final String[] destroyedArgs = new String[argc - 2];
			System.arraycopy(args, 2, destroyedArgs, 0 , destroyedArgs.length);
			
			if (destroyedArgs.length == 0) {
				return destroyedArgs;
			} else if (!(new File(destroyedArgs[0]).isAbsolute())) {
				final File modulePathFile = new File(moduleDir, destroyedArgs[0]);
				try {
					// The canonical form removes "." and ".." segments, with the absolute path as
					// the fallback on IOException.
					destroyedArgs[0] = modulePathFile.getCanonicalPath();
				} catch (IOException e) {
					destroyedArgs[0] = modulePathFile.getAbsolutePath();
				}
			}
			return destroyedArgs;
		}
		return args;
	}
}

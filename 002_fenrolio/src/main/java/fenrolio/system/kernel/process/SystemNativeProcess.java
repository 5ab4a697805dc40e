package fenrolio.system.kernel.process;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;

import fenrolio.process.ProcessEngine;

/**
 * Runs one native command in a given folder.
 * Standard output and error are read by background threads into pending text; flushOutput and
 * flushError move the pending text into what getOutput and getError return.
 */
public class SystemNativeProcess {
	/** False when the command is null or empty; such a process never starts. */
	public boolean COMMAND_ENABLED = false;
	/** Index given by the driver. */
	public int id = -1;
	public ProcessEngine engine;

	private String[] command;
	private File dir;
	private Process process;
	private BufferedWriter input;
	private Thread outputThread;
	private Thread errorThread;
	private int exitValue = -1;

	// Text read but not yet flushed, and the flushed text the getters return. Guarded by this.
	private final StringBuilder pendingOutput = new StringBuilder();
	private final StringBuilder pendingError = new StringBuilder();
	private final StringBuilder output = new StringBuilder();
	private final StringBuilder error = new StringBuilder();

	public SystemNativeProcess(String[] command, File dir) {
		this.command = command;
		this.dir = dir;
		COMMAND_ENABLED = command != null && command.length > 0 && command[0] != null && command[0].length() > 0;
	}

	/**
	 * Starts the command and its two reader threads. If the command cannot be run, nothing is
	 * started and the exit value stays -1.
	 */
	public void start() {
		if(!COMMAND_ENABLED) {
			return;
		}
		ProcessBuilder builder = new ProcessBuilder(command);
		builder.directory(dir);
		try {
			process = builder.start();
		}
		catch(IOException e) {
			process = null;
			return;
		}
		input = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
		final InputStream out = process.getInputStream();
		final InputStream err = process.getErrorStream();
		outputThread = new Thread(new Runnable() {
			public void run() {
				read(out, false);
			}
		});
		errorThread = new Thread(new Runnable() {
			public void run() {
				read(err, true);
			}
		});
		outputThread.setDaemon(true);
		errorThread.setDaemon(true);
		outputThread.start();
		errorThread.start();
	}

	private void read(InputStream in, boolean isError) {
		Reader reader = new InputStreamReader(in);
		char[] buffer = new char[1024];
		try {
			int length;
			while((length = reader.read(buffer)) != -1) {
				synchronized(this) {
					(isError ? pendingError : pendingOutput).append(buffer, 0, length);
				}
			}
		}
		catch(IOException e) {
			// The stream was closed (dispose); the thread ends.
		}
	}

	/**
	 * Waits for the process to end and for the reader threads to read all of its output, then
	 * flushes both.
	 */
	public void waitFor() {
		Process p = process;
		if(p == null) {
			return;
		}
		try {
			exitValue = p.waitFor();
			if(outputThread != null) {
				outputThread.join();
			}
			if(errorThread != null) {
				errorThread.join();
			}
		}
		catch(InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		flushOutput();
		flushError();
	}

	public void destroy() {
		if(process != null) {
			process.destroy();
		}
	}

	/**
	 * Closes the streams and drops the references. The process itself is not killed.
	 */
	public void dispose() {
		if(process != null) {
			try {
				input.close();
			}
			catch(IOException e) {

			}
			try {
				process.getInputStream().close();
			}
			catch(IOException e) {

			}
			try {
				process.getErrorStream().close();
			}
			catch(IOException e) {

			}
		}
		process = null;
		input = null;
		outputThread = null;
		errorThread = null;
		command = null;
		dir = null;
		engine = null;
	}

	/**
	 * The exit code once the process has ended; -1 while it runs or if it never started.
	 */
	public int getExitValue() {
		if(process != null) {
			try {
				exitValue = process.exitValue();
			}
			catch(IllegalThreadStateException e) {

			}
		}
		return exitValue;
	}

	/** Writes text and a line separator to the process's standard input, and flushes. */
	public void standardInput(String text) {
		if(input == null) {
			return;
		}
		try {
			input.write(text);
			input.newLine();
			input.flush();
		}
		catch(IOException e) {

		}
	}

	public synchronized String getOutput() {
		return output.toString();
	}

	public synchronized String getError() {
		return error.toString();
	}

	public synchronized void clearOutput() {
		output.setLength(0);
	}

	public synchronized void clearError() {
		error.setLength(0);
	}

	public synchronized void flushOutput() {
		output.append(pendingOutput);
		pendingOutput.setLength(0);
	}

	public synchronized void flushError() {
		error.append(pendingError);
		pendingError.setLength(0);
	}
}

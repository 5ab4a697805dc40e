/*
 * Runs operating-system commands for the process engine, keeping each SystemNativeProcess in a
 * slot array whose index is the id returned to callers. process dispatches by command name:
 * ___exec creates and starts a process, ___system also waits and returns its exit value, and the
 * SYSTEM_PROCESS_DRIVER_NATIVE commands create, start, wait for, stop, feed and read a process by
 * the id in data[0]. Only the three creating commands ask the engine's security object first, and
 * a refusal makes the engine exit. format destroys and disposes every live process and empties the
 * table.
 */
package fenrolio.process.driver;

import java.io.File;
import java.io.IOException;

import fenrolio.process.ProcessEngine;
import fenrolio.process.connection.GeneralProcessConnectionInterface;
import fenrolio.process.kernel.FunctionCallKernel;
import fenrolio.system.kernel.process.SystemNativeProcess;
import fenrolio.system.kernel.process.SystemNativeProcessEvent;
import fenrolio.system.kernel.process.SystemNativeProcessListener;

public class NativeProcessDriver implements GeneralProcessConnectionInterface, SystemNativeProcessListener {
	public ProcessEngine engine;
	/**
	 * Process slots indexed by id; null means free. The array is created lazily with one slot and
	 * grows by one when full.
	 */
	public SystemNativeProcess[] process;
	public String lfc = System.getProperty("line.separator");
	public FunctionCallKernel[] kernel;
	
	public NativeProcessDriver() {
		
	}
	public void init() {
		
	}
	public void dispose() {
		disposeResource();
	}
	public void disposeResource() {
		
	}
	/**
	 * Each destroy and each dispose is wrapped on its own, so a failure on one process does not
	 * stop cleanup of the rest. engine is cleared too, so it has to be set again before further
	 * commands are processed.
	 */
	public void format() {
		engine = null;
		if(process != null) {
			int size = process.length;
			for(int i=0;i<size;i++) {
				if(process[i] != null) {
					try {
						process[i].destroy();					
					}
					catch(Exception e) {
						
					}
					try {
						process[i].dispose();
					}
					catch(Exception e) {
						
					}
					process[i] = null;
				}
			}
			process = null;
		}	
	}
	/**
	 * Returns no kernels; this driver exposes its work only through process.
	 */
	public FunctionCallKernel[] getKernel() {
		return null;
	}
	public void createKernel() {

	}
	/**
	 * The start and end names are claimed here, but process has no branch for them, so they return
	 * {"false"}.
	 */
	public boolean isProcessable(String command) {
		if(
				command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_start")
			|| 	command.equals("___exec")
			|| 	command.equals("___system")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_startProcess")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_createProcess")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_disposeProcess")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_waitForProcess")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_destroyProcess")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_getProcessExitValue")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_getProcessError")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_getProcessOutput")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_clearProcessOutput")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_clearProcessError")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_flushProcessOutput")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_flushProcessError")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_setProcessInput")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_end")
		) {
			return true;
		}
		return false;
	}
	public String[] process(String command,String[] data) {
		String[] reports = new String[]{"false"};
			// Starts the process and returns its id at once, without waiting for it to finish.
			if(command.equals("___exec")) {
				if(engine.getSecurity().request_SYSTEM_COMMAND(data) == false) {
		    		engine.exit();
		    		return new String[]{""};
				}
				int processID = createProcess(data);
				// A command that is not enabled gets no process: -1 is returned and nothing starts.
				if(processID == -1) {
					return new String[]{"-1"};
				}
				startProcess(processID);
				return new String[]{""+processID};
			}
			// Runs the command to completion and returns its exit value as a string; the slot is
			// freed afterwards, so no id is handed back.
			if(command.equals("___system")) {
				if(engine.getSecurity().request_SYSTEM_COMMAND(data) == false) {
		    		engine.exit();
		    		return new String[]{""};
				}
				int processID = createProcess(data);
				if(processID == -1) {
					return new String[]{"-1"};
				}
				startProcess(processID);
				waitFor(processID);
				// waitFor has returned, so the exit value read here belongs to a finished process,
				// whose slot is then freed.
				int exitValue = process[processID].getExitValue();
				disposeProcess(processID);
				return new String[]{""+exitValue};
			}
			// Creates the process without starting it; the caller must send startProcess with the
			// returned id, and gets -1 when the command is not enabled.
			if(command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_createProcess")) {
				if(engine.getSecurity().request_SYSTEM_COMMAND(data) == false) {
		    		engine.exit();
		    		return new String[]{""};
				}
				int processID = createProcess(data);
				return new String[]{""+processID};
			}
			if(command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_disposeProcess")) {
				// Commands acting on an existing process parse its id from data[0]; an unparsable
				// value leaves -1.
				int processID = -1;
				try {
					processID = Integer.parseInt(data[0]);
				}
				catch(NumberFormatException e) {
					
				}
				disposeProcess(processID);
				return new String[]{""};
			}
			if(command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_startProcess")) {
				int processID = -1;
				try {
					processID = Integer.parseInt(data[0]);
				}
				catch(NumberFormatException e) {
					
				}
				startProcess(processID);
				return new String[]{""};
			}
			if(command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_waitForProcess")) {
				int processID = -1;
				try {
					processID = Integer.parseInt(data[0]);
				}
				catch(NumberFormatException e) {
					
				}
				waitFor(processID);			
				return new String[]{""};
			}
			if(command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_destroyProcess")) {
				int processID = -1;
				try {
					processID = Integer.parseInt(data[0]);
				}
				catch(NumberFormatException e) {
					
				}
				destroyProcess(processID);			
				return new String[]{""};
			}
			if(command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_getProcessExitValue")) {
				int processID = -1;
				try {
					processID = Integer.parseInt(data[0]);
				}
				catch(NumberFormatException e) {
					
				}
				int exitValue = getProcessExitValue(processID);
				return new String[]{""+exitValue};			
			}
			if(command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_getProcessError")) {
				int processID = -1;
				try {
					processID = Integer.parseInt(data[0]);
				}
				catch(NumberFormatException e) {
					
				}
				String errorData = getProcessError(processID);			
				return new String[]{""+errorData};
			}
			if(command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_getProcessOutput")) {
				int processID = -1;
				try {
					processID = Integer.parseInt(data[0]);
				}
				catch(NumberFormatException e) {
					
				}
				String outputData = getProcessOutput(processID);
				return new String[]{""+outputData};			
			}			
			if(command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_getProcessError")) {
				int processID = -1;
				try {
					processID = Integer.parseInt(data[0]);
				}
				catch(NumberFormatException e) {
					
				}
				String errorData = getProcessOutput(processID);
				return new String[]{""+errorData};			
			}
			if(command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_clearProcessOutput")) {
				int processID = -1;
				try {
					processID = Integer.parseInt(data[0]);
				}
				catch(NumberFormatException e) {
					
				}
				clearProcessOutput(processID);
				return new String[]{""};			
			}	
			if(command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_clearProcessError")) {
				int processID = -1;
				try {
					processID = Integer.parseInt(data[0]);
				}
				catch(NumberFormatException e) {
					
				}
				clearProcessError(processID);
				return new String[]{""};			
			}
			if(command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_flushProcessOutput")) {
				int processID = -1;
				try {
					processID = Integer.parseInt(data[0]);
				}
				catch(NumberFormatException e) {
					
				}
				flushProcessOutput(processID);
				return new String[]{""};			
			}
			if(command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_flushProcessError")) {
				int processID = -1;
				try {
					processID = Integer.parseInt(data[0]);
				}
				catch(NumberFormatException e) {
					
				}
				flushProcessError(processID);
				return new String[]{""};			
			}
			// The text to write to the process's standard input comes from data[1].
			if(command.equals("SYSTEM_PROCESS_DRIVER_NATIVE_setProcessInput")) {
				int processID = -1;
				try {
					processID = Integer.parseInt(data[0]);
				}
				catch(NumberFormatException e) {
					
				}
				setProcessInput(processID,data[1]);
				return new String[]{""};			
			}
		// Reached only for names that no branch above handles.
		return reports;
	}
	/**
	 * Runs the command in the canonical form of the engine's main-relative "." directory, falling
	 * back to the absolute path and then the plain path if canonicalisation fails.
	 */
	public int createProcess(String[] data) {
		File defaultDir = engine.getMainRelativeFile(".");
		String directoryPath = null;
		try {
			directoryPath = defaultDir.getCanonicalPath();
		}
		catch(IOException e) {
			directoryPath = defaultDir.getAbsolutePath();
		}
		catch(Exception e) {
			directoryPath = defaultDir.getPath();
		}
		File executeDir = new File(directoryPath);
		// The slot is reserved before the process is built, so a disabled command still leaves the
		// table grown, with that slot free again.
		int processID = getAvailableProcessIndex();
		process[processID] = new SystemNativeProcess(data,executeDir);
		// When the command is not enabled the slot is freed again and the returned id is -1.
		if(process[processID].COMMAND_ENABLED) {
			// The process is told its own slot id and the engine.
			process[processID].id = processID;
			process[processID].engine = engine;
		}
		else {
			process[processID] = null;
			processID = -1;
		}
		return processID;
	}
	/**
	 * Disposes the process and frees its slot for reuse by getAvailableProcessIndex.
	 */
	public void disposeProcess(int processID) {
		process[processID].dispose();
		process[processID] = null;	
	}
	public void startProcess(int processID) {
		process[processID].start();
	}
	public void destroyProcess(int processID) {
		process[processID].destroy();
	}
	public void waitFor(int processID) {
		process[processID].waitFor();	
	}
	public void setProcessInput(int processID,String input) {
		process[processID].standardInput(input);
	}
	public String getProcessOutput(int processID) {
		return process[processID].getOutput();
	}
	public void clearProcessOutput(int processID) {
		process[processID].clearOutput();
	}
	public void clearProcessError(int processID) {
		process[processID].clearError();
	}
	public void flushProcessOutput(int processID) {
		process[processID].flushOutput();
	}
	public void flushProcessError(int processID) {
		process[processID].flushError();
	}
	public String getProcessError(int processID) {
		return process[processID].getError();
	}
	public int getProcessExitValue(int processID) {
		return process[processID].getExitValue();
	}
	/**
	 * Returns the lowest free slot; a full table grows by exactly one, e.g. three busy slots
	 * become four and 3 is returned.
	 */
	public int getAvailableProcessIndex() {
		if(process == null) {
			process = new SystemNativeProcess[1];
		} 
		int size = process.length;
		for(int i=0;i<size;i++) {
			if(process[i] == null){
				return i;
			}			
		}
		// Existing processes are copied across so they keep their ids in the larger table.
		SystemNativeProcess[] dup = new SystemNativeProcess[size];
		for(int i=0;i<size;i++){
			dup[i] = process[i];
		}
		process = new SystemNativeProcess[size+1];
		for(int i=0;i<size;i++){
			process[i] = dup[i];
		}
		return size;
	}
	/**
	 * The listener callbacks take no action in this driver.
	 */
	public void systemNativeProcessTerminated(SystemNativeProcessEvent e) {
		
	}
	public void systemNativeProcessStandardOutput(SystemNativeProcessEvent e) {
		
	}
	public void systemNativeProcessStandardError(SystemNativeProcessEvent e) {
		
	}
}

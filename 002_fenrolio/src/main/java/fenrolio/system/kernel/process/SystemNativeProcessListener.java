package fenrolio.system.kernel.process;

import java.util.EventListener;

/**
 * Receives notices from a SystemNativeProcess.
 */
public interface SystemNativeProcessListener extends EventListener {
	/** Called once, when waitFor has seen the process end. */
	public void systemNativeProcessTerminated(SystemNativeProcessEvent e);
	/** Called from the reader thread each time standard output text arrives. */
	public void systemNativeProcessStandardOutput(SystemNativeProcessEvent e);
	/** Called from the reader thread each time standard error text arrives. */
	public void systemNativeProcessStandardError(SystemNativeProcessEvent e);
}

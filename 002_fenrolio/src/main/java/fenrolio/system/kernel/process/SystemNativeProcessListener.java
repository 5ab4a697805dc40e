package fenrolio.system.kernel.process;

import java.util.EventListener;

/**
 * Receives notices from a SystemNativeProcess.
 */
public interface SystemNativeProcessListener extends EventListener {
	/** The process has ended. */
	public void systemNativeProcessTerminated(SystemNativeProcessEvent e);
	/** Standard output text has arrived. */
	public void systemNativeProcessStandardOutput(SystemNativeProcessEvent e);
	/** Standard error text has arrived. */
	public void systemNativeProcessStandardError(SystemNativeProcessEvent e);
}

package fenrolio.system.kernel.process;

import java.util.EventObject;

/**
 * Event sent to a SystemNativeProcessListener; its source is the SystemNativeProcess.
 */
public class SystemNativeProcessEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public SystemNativeProcessEvent(SystemNativeProcess source) {
		super(source);
	}
}

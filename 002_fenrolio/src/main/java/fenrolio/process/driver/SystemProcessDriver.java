/*
 * Provides the engine's built-in system functions as a fixed set of function kernels built at
 * construction, and answers the SYSTEM_PROCESS_ARRAY command by returning a copy of its arguments.
 */
package fenrolio.process.driver;

import fenrolio.process.ProcessEngine;
import fenrolio.process.connection.GeneralProcessConnectionInterface;
import fenrolio.process.kernel.FunctionCallKernel;
import fenrolio.process.system.function.Function_SYSTEM_PROCESS_ARRAY;
import fenrolio.process.system.function.Function_beep;
import fenrolio.process.system.function.Function_beepW;
import fenrolio.process.system.function.Function_confirm;
import fenrolio.process.system.function.Function_digitD;
import fenrolio.process.system.function.Function_digitI;
import fenrolio.process.system.function.Function_digitNA;
import fenrolio.process.system.function.Function_digitVF;
import fenrolio.process.system.function.Function_digitVI;
import fenrolio.process.system.function.Function_fround;
import fenrolio.process.system.function.Function_getdigit;
import fenrolio.process.system.function.Function_reset;
import fenrolio.process.system.function.Function_sleep;
import fenrolio.process.system.function.Function_sround;
import fenrolio.process.system.function.Function_vfround;

public class SystemProcessDriver implements GeneralProcessConnectionInterface {
	public ProcessEngine engine;
	public FunctionCallKernel[] kernel;
	/**
	 * The engine must be stored before createKernel runs, since every kernel is constructed with
	 * it.
	 */
	public SystemProcessDriver(ProcessEngine engine) {
		this.engine = engine;
		createKernel();
	}
	/**
	 * Drops engine and kernels; init and format do nothing, so the kernels are not rebuilt after
	 * this.
	 */
	public void disposeResource() {
		engine = null;
		kernel = null;
	}
	public void format() {

	}
	public void init() {
		format();
	}
	public void dispose() {
		disposeResource();
	}
	/**
	 * Returns the array built by createKernel, or null after disposeResource.
	 */
	public FunctionCallKernel[] getKernel() {
		return kernel;
	}
	public void createKernel() {
		int index = 0;
		// The length matches the fifteen kernels created below; index ends at 15 with every slot
		// filled, so adding a kernel means raising this number.
		int length = 15;
		kernel = new FunctionCallKernel[length];
		kernel[index] = new Function_digitI(engine);
		index++;
		kernel[index] = new Function_digitD(engine);
		index++;
		kernel[index] = new Function_digitNA(engine);
		index++;
		kernel[index] = new Function_getdigit(engine);
		index++;
		kernel[index] = new Function_sleep(engine);
		index++;
		kernel[index] = new Function_beep(engine);
		index++;
		kernel[index] = new Function_beepW(engine);
		index++;
		kernel[index] = new Function_reset(engine);
		index++;
		kernel[index] = new Function_confirm(engine);
		index++;
		kernel[index] = new Function_SYSTEM_PROCESS_ARRAY(engine);
		index++;
		// index-1 is 9 here, the SYSTEM_PROCESS_ARRAY kernel, which also gets processEngine set
		// directly.
		kernel[index-1].processEngine = engine;
		kernel[index] = new Function_digitVI(engine);
		index++;
		kernel[index] = new Function_digitVF(engine);
		index++;
		kernel[index] = new Function_fround(engine);
		index++;
		kernel[index] = new Function_vfround(engine);
		index++;
		kernel[index] = new Function_sround(engine);
		index++;
	}
	/**
	 * Claims no command names; when process is called, any command other than SYSTEM_PROCESS_ARRAY
	 * yields {""}.
	 */
	public boolean isProcessable(String command) {
		return false;
	}
	public String[] process(String command,String[] data) {
		String[] value = new String[]{""};
		if(command.equals("SYSTEM_PROCESS_ARRAY")) {
			// Copies element by element, so the caller gets a new array holding the same strings;
			// empty data gives an empty result.
			value = new String[data.length];
			for(int i=0;i<data.length;i++) {
				value[i] = data[i];
			}
		}
		return value;
	}
}

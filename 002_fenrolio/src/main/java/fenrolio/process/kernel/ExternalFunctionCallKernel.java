package fenrolio.process.kernel;

/**
 * ドライバーが提供する関数。<br>
 */
public class ExternalFunctionCallKernel extends FunctionCallKernel {
}

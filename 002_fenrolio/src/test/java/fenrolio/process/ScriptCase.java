package fenrolio.process;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import fenrolio.process.unit.ProcessUnit;

/** Runs a script file through ProcessEngine and keeps what output(...) sent, one line per call. */
public abstract class ScriptCase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected ProcessEngine engine = new ProcessEngine();
	protected List<String> out = new ArrayList<String>();

	protected ScriptCase() {
		engine.addProcessOutputListener(new ProcessOutputListener() {
			public void output(ProcessUnit[] u) {
				StringBuilder sb = new StringBuilder();
				boolean array = u.length == 1 && u[0].isArrayType();
				int n = array ? u[0].getCapacity() : u.length;
				for (int i = 0; i < n; i++) {
					ProcessUnit v = array ? u[0] : u[i];
					if (array) {
						v.index = i;
						v.setIndexedValue();
					}
					sb.append(i == 0 ? "" : "\t").append(v.getStringValue());
				}
				out.add(sb.toString());
			}
		});
	}

	protected File file(String name, String text) throws Exception {
		File f = new File(folder.getRoot(), name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	/** Writes the lines to script.txt and runs it; true when it ended without an error. */
	protected boolean run(String... lines) throws Exception {
		String code = String.join("\n", lines);
		return engine.run(code, file("script.txt", code));
	}
}

// Stand-in for the 3D renderer, which is not rebuilt. It keeps only what Realtime3DFrame uses.
package fenrolio.system3d.renderer;

public class Realtime3DScreenRefreshEvent {
	private Object source;

	public void setSource(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}
}

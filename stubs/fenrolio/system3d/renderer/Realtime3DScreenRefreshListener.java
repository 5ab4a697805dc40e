// Stand-in for the 3D renderer, which is not rebuilt. It keeps only what Realtime3DFrame uses.
package fenrolio.system3d.renderer;

public interface Realtime3DScreenRefreshListener {
	public void screenRefreshed(Realtime3DScreenRefreshEvent event);
}

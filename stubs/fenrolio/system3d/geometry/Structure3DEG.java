// Stand-in for the 3D renderer, which is not rebuilt. It keeps only what Realtime3DFrame uses.
package fenrolio.system3d.geometry;

public class Structure3DEG {
	public Model3DEG model = new Model3DEG();
}

// Stand-in for the 3D renderer, which is not rebuilt. It keeps only what Realtime3DFrame uses.
package fenrolio.system3d.geometry;

public class CoordinateSystem3DEG {
	public double x, y, z;

	public void move(double x, double y, double z) {
		this.x += x;
		this.y += y;
		this.z += z;
	}
}

// Stand-in for the 3D renderer, which is not rebuilt. It keeps only what Realtime3DFrame uses.
package fenrolio.system3d.renderer;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class ScreenSystem3DEG {
	private double magnification = 1;
	// The panel this screen belongs to; set by Realtime3DPanel.
	Realtime3DPanel panel;

	public double getMagnification() {
		return magnification;
	}

	public void setMagnification(double magnification) {
		this.magnification = magnification;
	}

	/**
	 * The panel drawn into a new image of its size (at least 1 by 1). null without a panel.
	 */
	public Image getScreenImage() {
		if(panel == null) {
			return null;
		}
		BufferedImage image = new BufferedImage(Math.max(1, panel.getWidth()), Math.max(1, panel.getHeight()), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.createGraphics();
		panel.paint(g);
		g.dispose();
		return image;
	}
}

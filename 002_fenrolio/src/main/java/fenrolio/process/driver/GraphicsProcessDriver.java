/*
 * Keeps loaded and derived AWT images in a slot array and serves them to the process engine by
 * integer key through string commands. process dispatches on the command name: loading and
 * creating fill a free slot and return its index as a string, the size and export commands read
 * the slot named by data[0], and dispose clears that slot. File reads and writes are first checked
 * with the engine's security object, and a refusal makes the engine exit. A hidden JFrame, made on
 * first need, backs image creation and the MediaTracker that waits for loading; format resets the
 * slots and disposeResource releases images and frame.
 */
package fenrolio.process.driver;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JFrame;

import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessRuntimeException;
import fenrolio.process.connection.GeneralProcessConnectionInterface;

public class GraphicsProcessDriver implements GeneralProcessConnectionInterface {
	public ProcessEngine engine;
	/**
	 * Slot table indexed by the keys handed to callers; a null entry is a free slot. It starts
	 * with one slot and doubles when full.
	 */
	public Image[] image = new Image[1];
	public JFrame frame;
	private MediaTracker tracker; 
	/**
	 * One shared 1x1 image that createGraphics places into new slots, so every such slot refers to
	 * this same object.
	 */
	private BufferedImage dummyImage = new BufferedImage(1,1,BufferedImage.TYPE_3BYTE_BGR);
	/**
	 * Showing the frame once gives it a native peer, which it keeps after being hidden;
	 * Component.createImage needs a displayable component, and the frame also serves as the
	 * MediaTracker component in loadImage.
	 */
	public void createFrame() {
		if(frame == null) {
			frame = new JFrame();
			frame.setBounds(0, 0, 100, 100);
			frame.setVisible(true);
			frame.setBackground(Color.blue);
			frame.setVisible(false);		
		}
	}
	public void init() {
		format();
	}
	public void dispose() {
		disposeResource();
	}
	/**
	 * Each image is flushed and then nulled, and the frame is hidden and disposed; afterwards both
	 * image and dummyImage are null.
	 */
	public void disposeResource() {
		if(image != null) {
			for(int i=0;i<image.length;i++) {
				if(image[i] != null) {
					try {
						image[i].flush();
					}
					catch(Exception e) {
						e.printStackTrace();
					}
					image[i] = null;
				}
			}
		}
		if(frame != null) {
			frame.setVisible(false);
			frame.dispose();
			frame = null;
		}
		image = null;
		dummyImage = null;
	}
	public void format() {
		if(image != null) {
			for(int i=0;i<image.length;i++) {
				if(image[i] != null) {
					image[i] = null;
				}
			}
		}
		// Replaces the table with a fresh single slot, so keys handed out earlier no longer refer
		// to any image.
		image = new Image[1];
	}
	/**
	 * START and END are claimed here, but process has no branch for them, so they return
	 * {"false"}.
	 */
	public boolean isProcessable(String command) {
		if(
				command.equals("SYSTEM_PROCESS_DRIVER_GRAPHICS_START")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_GRAPHICS_loadGraphics")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_GRAPHICS_createResizedGraphics")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsWidth")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsHeight")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_GRAPHICS_exportGraphics")
			|| 	command.equals("SYSTEM_PROCESS_DRIVER_GRAPHICS_END")
		) {
			return true;
		}
		return false;
	}
	/**
	 * Doubles the table while keeping existing entries at their keys, e.g. length 4 becomes 8 with
	 * slots 4 to 7 free.
	 */
	public void expandImage() {		
		int dataLength = image.length;
		int expandedValue = image.length * 2;
		Image[] lastData = new Image[dataLength];
		for(int i=0;i<dataLength;i++) {
			lastData[i] = image[i];			
		}
		image = new Image[expandedValue];
		for(int i=0;i<dataLength;i++) {
			image[i] = lastData[i];
		}
		lastData = null;
	}
	/**
	 * Returns the highest free index, because the scan keeps overwriting index; with [a, null,
	 * null] it returns 2. A full table is doubled first, so a full table of length 2 yields 3.
	 */
	public int getAvailableImageIndex() {
		int index = -1;
		for(int i=0;i<image.length;i++) {
			if(image[i] == null) {
				index = i;
			}
		}
		if(index < 0) {
			expandImage();
			for(int i=0;i<image.length;i++) {
				if(image[i] == null) {
					index = i;
				}
			}
		}
		return index;
	}
	public String[] process(String command,String[] data) {
		// Each branch below is a separate if; a command matching none of them returns {"false"}.
		String[] value = new String[]{"false"};
		if(command.equals("SYSTEM_PROCESS_DRIVER_GRAPHICS_loadGraphics")) {
			// A denied read makes the engine exit and returns {""} without loading anything.
			if(engine.getSecurity()
				.request_READ_FILE(
					data[0]
				) == false
			) {
				engine.exit();
				return new String[]{""};
			}
			int key = loadImage(
					data[0]
			);
			value = new String[]{""+key};
		}
		if(command.equals("SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics")) {
			int key = getAvailableImageIndex();
			image[key] = dummyImage;
			value = new String[]{""+key};
		}
		if(command.equals("SYSTEM_PROCESS_DRIVER_GRAPHICS_createResizedGraphics")) {
			int key = -1;
			int width = -1,height=-1;
			int type = -1;
			// Arguments are key, width, height and type in that order; the first unparsable one
			// stops parsing and leaves the rest at -1.
			try {
				key = Integer.parseInt(data[0]);	
				width = Integer.parseInt(data[1]);
				height = Integer.parseInt(data[2]);
				type = Integer.parseInt(data[3]);
			}
			catch(NumberFormatException e) {
				
			}
			int index = getAvailableImageIndex();
			// type: 0 = fast, 1 = default, 2 = smooth
			if(type == 0) {
				image[index] = image[key].getScaledInstance(width, height, Image.SCALE_FAST);
			}
			else
			if(type == 1) {
				image[index] = image[key].getScaledInstance(width, height, Image.SCALE_DEFAULT);
			}
			else
			if(type == 2) {
				image[index] = image[key].getScaledInstance(width, height, Image.SCALE_SMOOTH);
			}
			else {
				image[index] = null;
			}
			// A throwaway container serves as the tracker's component; waitForID blocks until the
			// scaled image is fully produced, so its size is known when the key is returned.
			Container c = new Container();
			MediaTracker tracker = new MediaTracker(c);
			tracker.addImage(image[index], 0);
			try {
				tracker.waitForID(0);
			} 
			catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			value = new String[]{""+index};
		}
		if(command.equals("SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics")) {
			int key = -1;
			try {
				key = Integer.parseInt(data[0]);	
			}
			catch(NumberFormatException e) {
				
			}
			disposeImage(key);
			value = new String[]{""};
		}
		if(command.equals("SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsWidth")) {
			int key = 1;
			try {
				key = Integer.parseInt(data[0]);	
			}
			catch(NumberFormatException e) {
				
			}
			int width = image[key].getWidth(null);
			value = new String[]{""+width};
		}
		if(command.equals("SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsHeight")) {
			int key = 1;
			try {
				key = Integer.parseInt(data[0]);	
			}
			catch(NumberFormatException e) {
				
			}
			int height = image[key].getHeight(null);		
			value = new String[]{""+height};
		}
		if(command.equals("SYSTEM_PROCESS_DRIVER_GRAPHICS_exportGraphics")) {
			int key = 1;
			try {
				key = Integer.parseInt(data[0]);	
			}
			catch(NumberFormatException e) {
				
			}
			// Quality is read only when exactly four arguments are given (key, path, format,
			// quality); otherwise it stays 100.
			double quality = 100;
			if(data.length == 4) {
				try {
					quality = Double.parseDouble(data[3]);
				}
				catch(NumberFormatException e) {
					
				}
			}
			save(
				image[key],
				data[1],
				data[2],
				quality	
			);
			value = new String[]{""};
		}
		return value;
	}
	/**
	 * Draws the image into a new BufferedImage and writes it with ImageIO; security is asked for
	 * the write and, if the file exists, for overwriting, and either refusal exits the engine
	 * without writing.
	 */
	public void save(Image image, String path,String format,double quality) {
		if(engine.getSecurity().request_WRITE_FILE(path) == false) {
    		engine.exit();
    		return;
    	}
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		
		BufferedImage bimg = null;
		// PNG keeps an alpha channel; every other format gets plain RGB.
		if(format.equals("PNG")) {			
			bimg = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		}
		else {
			bimg = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);	
		}
		Graphics g=bimg.getGraphics();
		g.drawImage(image, 0, 0,null);
		g.dispose();
		boolean exec = true;
		File file = engine.getResourceFile(path);
		if(file.exists()) {
			if(engine.getSecurity().request_OVERWRITE_FILE(path) == false) {
				engine.exit();
	    		return;
			}
		}
		String requestFileName = file.getName();
		File parent = new File(file.getParent());
		// A missing parent directory stops the run with an error; no directories are created.
		if(parent.exists() == false) {
			throw new ProcessRuntimeException("出力先のフォルダがありません：" + parent);
		}
		String absolutePath = new File(parent, requestFileName).toString();
		if(exec) {
			try {
				if(format != null) {
					if(format.equals("JPEG")) {
						float imgQuality = 1;
						try {
							// Converts the percentage to the 0 to 1 scale that ImageWriteParam
							// expects, e.g. 85 gives 0.85 and the default 100 gives 1.0.
							imgQuality = (float)(quality / 100);
						}
						catch(NumberFormatException e) {
							
						}

						ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();						
						ImageOutputStream ios = ImageIO.createImageOutputStream(new File(absolutePath));
						writer.setOutput(ios);
						ImageWriteParam iwparam = writer.getDefaultWriteParam();
						// With explicit compression the file is written here and the method
						// returns; a writer that cannot compress falls through to the plain
						// ImageIO.write below.
						if(iwparam.canWriteCompressed()) {
							iwparam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT); 
							iwparam.setCompressionQuality(imgQuality);
							writer.write(null, new IIOImage(bimg, null, null), iwparam);
							writer.dispose();
							ios.close();
							ios = null;
							return;
						}
					}
					// Formats other than JPEG, BMP and PNG reach no write call, so nothing is
					// written for them.
					if(format.equals("JPEG")) {
						ImageIO.write(bimg, "jpeg", new File(absolutePath));
					}
					else
					if(format.equals("BMP")) {
						ImageIO.write(bimg, "bmp", new File(absolutePath));
					}
					else
					if(format.equals("PNG")) {
						ImageIO.write(bimg, "png", new File(absolutePath));
					}
				}
			} 
			catch (IOException e) {
				throw new ProcessRuntimeException(e.toString());
			}
		}
	}
	public Image createImage(int width,int height) {
		createFrame();
		return frame.createImage(width, height);
	}
	/**
	 * Picks the highest free slot, as getAvailableImageIndex does; if none is free it doubles the
	 * table inline and uses the first new slot, e.g. a full table of length 2 gives key 2.
	 */
	public int loadImage(String path) {		
		int key = -1;
		boolean update = true;
		for(int i=0;i<image.length;i++) {
			if(image[i] == null) {
				key = i;
				update = false;
			}
		}
		if(update) {
			int dataLength = image.length;
			int expandedValue = image.length * 2;
			Image[] lastData = new Image[dataLength];
			for(int i=0;i<dataLength;i++) {
				lastData[i] = image[i];			
			}
			image = new Image[expandedValue];
			for(int i=0;i<dataLength;i++) {
				image[i] = lastData[i];
			}
			lastData = null;
			key = dataLength;
		}
		// The engine resolves the path to a URL; waitForID blocks until the toolkit has loaded the
		// image, so its width and height can be read right away.
		URL url = engine.getResourceURL(path);
		image[key] = Toolkit.getDefaultToolkit().createImage(url);
		createFrame();
		tracker = new MediaTracker(frame);
		tracker.addImage(image[key], 0);
		try {
			tracker.waitForID(0);
		} 
		catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return key;
	}
	/**
	 * Only drops the reference; the image is not flushed, and the slot becomes free for the next
	 * allocation.
	 */
	public void disposeImage(int key) {
		image[key] = null;
	}
}

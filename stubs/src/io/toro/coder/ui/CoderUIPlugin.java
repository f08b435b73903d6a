package io.toro.coder.ui;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Stand-in for TORO Coder UI's plug-in: its shared images (blank placeholder icons) and ruler colours.
 */
public class CoderUIPlugin {

	private static ImageRegistry images;
	private static ColorRegistry colors;

	private CoderUIPlugin() {
	}

	public static ImageDescriptor getImageDescriptor(String key) {
		return ImageDescriptor.createFromImageDataProvider(zoom -> zoom == 100
				? new ImageData(16, 16, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)) : null);
	}

	public static synchronized org.eclipse.swt.graphics.Image getImage(String key) {
		if (images == null) {
			images = new ImageRegistry(Display.getDefault());
		}
		if (images.getDescriptor(key) == null) {
			images.put(key, getImageDescriptor(key));
		}
		return images.get(key);
	}

	public static synchronized Color getColor(String name) {
		if (colors == null) {
			colors = new ColorRegistry();
			colors.put("CODER_COLOR_RULER_BG", new RGB(245, 245, 245));
			colors.put("CODER_COLOR_RULER_FG", new RGB(120, 120, 120));
		}
		return colors.get(name);
	}
}

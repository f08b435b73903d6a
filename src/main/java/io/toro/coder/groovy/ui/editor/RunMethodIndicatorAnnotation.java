/*
 * Holds an editor annotation that stands for one runnable method. It paints its given image
 * centred in the bounds the ruler supplies, and keeps the method's binding key so the declaration
 * can be found again later.
 */
package io.toro.coder.groovy.ui.editor;

import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationPresentation;
import org.eclipse.jface.text.source.ImageUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;

public class RunMethodIndicatorAnnotation extends Annotation implements IAnnotationPresentation {

	/**
	 * The class name serves as the annotation type string passed to every instance.
	 */
	public static final String TYPE= RunMethodIndicatorAnnotation.class.getName();

	private String methodBindingKey;
	private Image image;

	public RunMethodIndicatorAnnotation(Image image, String text, String methodBindingKey) {
		// The false argument marks the annotation as not persistent.
		super(TYPE, false, text);
		this.image = image;
		this.methodBindingKey = methodBindingKey;
	}

	public String getMethodBindingKey() {
		return methodBindingKey;
	}

	@Override
	public int getLayer() {
		// Layer 0 is the lowest drawing layer.
		return 0;
	}

	@Override
	public void paint(GC gc, Canvas canvas, Rectangle bounds) {
		ImageUtilities.drawImage(image, gc, canvas, bounds, SWT.CENTER, SWT.CENTER);
	}
}

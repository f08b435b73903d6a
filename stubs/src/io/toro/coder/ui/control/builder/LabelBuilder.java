package io.toro.coder.ui.control.builder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Stand-in for TORO Coder UI's label builder: the label exists from {@code newLabel} on.
 */
public class LabelBuilder {

	private final Label label;

	private LabelBuilder(Label label) {
		this.label = label;
	}

	public static LabelBuilder newLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		return new LabelBuilder(label);
	}

	public LabelBuilder layoutData(Object layoutData) {
		label.setLayoutData(layoutData);
		return this;
	}

	public Label build() {
		return label;
	}
}

package io.toro.coder.ui.control.builder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for TORO Coder UI's button builder: the button exists from {@code newButton} on.
 */
public class ButtonBuilder {

	private final Button button;

	private ButtonBuilder(Button button) {
		this.button = button;
	}

	public static ButtonBuilder newButton(Composite parent, String text) {
		return newButton(parent, SWT.PUSH, text);
	}

	public static ButtonBuilder newButton(Composite parent, int style, String text) {
		Button button = new Button(parent, style);
		button.setText(text);
		return new ButtonBuilder(button);
	}

	public ButtonBuilder selectionListener(SelectionListener listener) {
		button.addSelectionListener(listener);
		return this;
	}

	public Button build() {
		return button;
	}
}

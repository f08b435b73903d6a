package io.toro.coder.ui.control.builder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Stand-in for TORO Coder UI's text builder: the field exists from {@code newText} on.
 */
public class TextBuilder {

	private final Text text;

	private TextBuilder(Text text) {
		this.text = text;
	}

	public static TextBuilder newText(Composite parent) {
		return new TextBuilder(new Text(parent, SWT.BORDER | SWT.SINGLE));
	}

	public TextBuilder text(String value) {
		text.setText(value);
		return this;
	}

	public TextBuilder modifyListener(ModifyListener listener) {
		text.addModifyListener(listener);
		return this;
	}

	public TextBuilder layoutData(Object layoutData) {
		text.setLayoutData(layoutData);
		return this;
	}

	public Text build() {
		return text;
	}
}

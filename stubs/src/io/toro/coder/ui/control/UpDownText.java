package io.toro.coder.ui.control;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Stand-in for TORO Coder UI's labelled text field that reports the Up and Down arrow keys.
 * With {@code fillRow} the field spans the rest of the parent's grid row.
 */
public class UpDownText {

	private final Text text;
	private final List<Consumer<KeyEvent>> upListeners = new ArrayList<>();
	private final List<Consumer<KeyEvent>> downListeners = new ArrayList<>();

	public UpDownText(Composite parent, String label, String tooltip, boolean fillRow) {
		new Label(parent, SWT.NONE).setText(label);
		text = new Text(parent, SWT.BORDER | SWT.SINGLE);
		text.setToolTipText(tooltip);
		int span = fillRow && parent.getLayout() instanceof GridLayout ? ((GridLayout) parent.getLayout()).numColumns - 1 : 1;
		GridDataFactory.fillDefaults().grab(true, false).span(span, 1).applyTo(text);
		text.addKeyListener(KeyListener.keyPressedAdapter(e -> {
			List<Consumer<KeyEvent>> listeners = e.keyCode == SWT.ARROW_UP ? upListeners
					: e.keyCode == SWT.ARROW_DOWN ? downListeners : List.of();
			listeners.forEach(listener -> listener.accept(e));
		}));
	}

	public Control getControl() {
		return text;
	}

	public void addUpListener(Consumer<KeyEvent> listener) {
		upListeners.add(listener);
	}

	public void addDownListener(Consumer<KeyEvent> listener) {
		downListeners.add(listener);
	}
}

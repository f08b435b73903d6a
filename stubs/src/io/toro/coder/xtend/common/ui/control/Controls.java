package io.toro.coder.xtend.common.ui.control;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure2;

/**
 * Stand-in for TORO Coder's SWT helpers for Xtend code: create controls and lay them out in grids.
 */
public class Controls {

	private Controls() {
	}

	public static void fillGridLayout(Composite composite, int columns) {
		GridLayoutFactory.fillDefaults().numColumns(columns).applyTo(composite);
	}

	public static GridData fillGridData(Control control) {
		GridData data = new GridData(SWT.FILL, SWT.FILL, false, false);
		control.setLayoutData(data);
		return data;
	}

	public static GridData fillHGridData(Control control) {
		GridData data = new GridData(SWT.FILL, SWT.CENTER, false, false);
		control.setLayoutData(data);
		return data;
	}

	public static GridData grabBoth(GridData data) {
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		return data;
	}

	public static GridData hGrab(GridData data) {
		data.grabExcessHorizontalSpace = true;
		return data;
	}

	public static Label newLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		return label;
	}

	public static Text newText(Composite parent, int style, Procedure1<Text> initializer) {
		Text text = new Text(parent, style);
		initializer.apply(text);
		return text;
	}

	public static Composite newComposite(Composite parent, Procedure1<Composite> initializer) {
		Composite composite = new Composite(parent, SWT.NONE);
		initializer.apply(composite);
		return composite;
	}

	public static Button newCheckButton(Composite parent, String text, Procedure1<Button> initializer) {
		Button button = new Button(parent, SWT.CHECK);
		button.setText(text);
		initializer.apply(button);
		return button;
	}

	public static void onModify(Text text, Procedure2<ModifyEvent, Text> listener) {
		text.addModifyListener(event -> listener.apply(event, text));
	}

	public static void onSelection(Button button, Procedure1<SelectionEvent> listener) {
		button.addSelectionListener(SelectionListener.widgetSelectedAdapter(listener::apply));
	}

	public static boolean isSelected(SelectionEvent event) {
		return ((Button) event.widget).getSelection();
	}
}

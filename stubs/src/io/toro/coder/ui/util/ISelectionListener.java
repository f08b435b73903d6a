package io.toro.coder.ui.util;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Stand-in for TORO Coder UI's selection listener that a lambda can implement.
 */
@FunctionalInterface
public interface ISelectionListener extends SelectionListener {

	@Override
	void widgetSelected(SelectionEvent e);

	@Override
	default void widgetDefaultSelected(SelectionEvent e) {
	}
}

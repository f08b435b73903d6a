package io.toro.coder.ui.control.builder;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

/**
 * Stand-in for TORO Coder UI's composite builder: the composite exists from {@code newComposite} on.
 */
public class CompositeBuilder {

	private final Composite composite;

	private CompositeBuilder(Composite composite) {
		this.composite = composite;
	}

	public static CompositeBuilder newComposite(Composite parent, int style) {
		return new CompositeBuilder(new Composite(parent, style));
	}

	public CompositeBuilder layout(Layout layout) {
		composite.setLayout(layout);
		return this;
	}

	public Composite build() {
		return composite;
	}
}

package io.toro.coder.ui.wizard;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for TORO Coder UI's wizard page base: subclasses build their page, errors set completeness.
 */
public abstract class AbstractCoderWizardPage extends WizardPage {

	protected AbstractCoderWizardPage(String pageName, String title, ImageDescriptor image) {
		super(pageName, title, image);
	}

	protected abstract Composite createPage(Composite parent);

	@Override
	public void createControl(Composite parent) {
		setControl(createPage(parent));
	}

	protected void updateErrorMessage(String message) {
		setErrorMessage(message);
		setPageComplete(message == null);
	}
}

package io.toro.coder.integrate.ui.resource;

import io.toro.coder.ui.wizard.AbstractCoderWizardPage;

import java.util.Optional;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;

/**
 * Stand-in for TORO Coder's new-file wizard page base: location and name rules of a code folder.
 */
public abstract class AbstractNewFileWizardPage extends AbstractCoderWizardPage {

	protected AbstractNewFileWizardPage(String pageName, String title, String description) {
		super(pageName, title, null);
		setDescription(description);
	}

	protected AbstractNewFileWizard getCoderWizard() {
		return (AbstractNewFileWizard) getWizard();
	}

	/**
	 * Whether the location is an existing folder inside {@code /<instance>/<package>/code}.
	 */
	protected boolean isValidLocation(String location) {
		IPath path = IPath.fromPortableString(location);
		return path.segmentCount() > 2 && "code".equals(path.segment(2))
				&& ResourcesPlugin.getWorkspace().getRoot().getFolder(path).exists();
	}

	/**
	 * Whether the name is a valid type name; if not, the page shows why.
	 */
	protected boolean isValidateName(String name) {
		IStatus status = JavaConventions.validateJavaTypeName(name, JavaCore.VERSION_17, JavaCore.VERSION_17, null);
		if (status.getSeverity() == IStatus.ERROR) {
			updateErrorMessage(status.getMessage());
			return false;
		}
		return true;
	}

	protected Optional<String> selectWorkspaceLocation() {
		ContainerSelectionDialog dialog = new ContainerSelectionDialog(getShell(), null, false, "Select a code folder");
		return dialog.open() == Window.OK && dialog.getResult().length > 0
				? Optional.of(((IPath) dialog.getResult()[0]).toString()) : Optional.empty();
	}
}

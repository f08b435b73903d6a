package io.toro.coder.integrate.ui.resource;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Stand-in for TORO Coder's new-file wizard base: remembers the selected folder, creates the file
 * and opens it in its editor.
 */
public abstract class AbstractNewFileWizard extends Wizard implements INewWizard {

	private IContainer selectedFolder;

	protected AbstractNewFileWizard(String title, ImageDescriptor image) {
		setWindowTitle(title);
		setDefaultPageImageDescriptor(image);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		IResource resource = selection == null ? null : Adapters.adapt(selection.getFirstElement(), IResource.class);
		selectedFolder = resource instanceof IContainer ? (IContainer) resource
				: resource == null ? null : resource.getParent();
	}

	public Optional<IContainer> getSelectedFolder() {
		return Optional.ofNullable(selectedFolder);
	}

	protected boolean createFile(String content, String name, String extension, String location) {
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFolder(IPath.fromPortableString(location))
				.getFile(name + "." + extension);
		try {
			file.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), false, null);
			IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
			return true;
		} catch (CoreException e) {
			((WizardPage) getContainer().getCurrentPage()).setErrorMessage(e.getMessage());
			return false;
		}
	}
}

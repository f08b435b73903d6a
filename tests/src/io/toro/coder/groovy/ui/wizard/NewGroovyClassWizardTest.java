/*
 * Drives the New Groovy Class wizard through a real, non-blocking WizardDialog, checking
 * validation and the finish result. The wizard is taken from the workbench registry by id and
 * initialised with a folder selection, which the location page shows as its starting location.
 * Name and location edits are checked against the error message and the Finish button state. A
 * kind is then picked with arrow keys in the name field, and finishing must write the file with
 * the matching package and declaration.
 */
package io.toro.coder.groovy.ui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.groovy.ui.TestWorkspace;

import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

class NewGroovyClassWizardTest {

	@Test
	void finishCreatesTheChosenKindInTheSelectedFolder() throws Exception {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IFolder folder = TestWorkspace.instanceProject().getFolder("pkg/code/com/acme");
		// Creating Other.groovy under the same path gives the selected folder a file on disk
		// before the wizard is initialised with it.
		TestWorkspace.file(folder.getProject(), "pkg/code/com/acme/Other.groovy", "");
		INewWizard wizard = (INewWizard) workbench.getNewWizardRegistry()
				.findWizard("io.toro.coder.groovy.ui.wizard.NewGroovyClassWizard").createWizard();
		wizard.init(workbench, new StructuredSelection(folder));
		Dialog dialog = new Dialog(workbench.getActiveWorkbenchWindow().getShell(), wizard);
		// Without this, open() would block the test thread until the dialog closed.
		dialog.setBlockOnOpen(false);
		dialog.open();
		NewGroovyClassLocationPage page = (NewGroovyClassLocationPage) dialog.getCurrentPage();
		assertEquals(folder.getFullPath().toString(), page.getLocation());

		// Typing and then clearing makes the page see a change to an empty name, which yields the
		// blank-name error.
		page.getNameText().setText("x");
		page.getNameText().setText("");
		assertEquals("Name cannot be blank", page.getErrorMessage());
		assertFalse(dialog.finishButton().isEnabled());
		page.getNameText().setText("1abc");
		assertNotNull(page.getErrorMessage());
		assertFalse(dialog.finishButton().isEnabled());
		// /dev/pkg lies above the code folder, so it is rejected; the location is then reset so
		// later checks depend on the name alone.
		page.getLocationText().setText("/dev/pkg");
		assertEquals("Not a valid location, must be inside a code folder", page.getErrorMessage());
		page.getLocationText().setText(folder.getFullPath().toString());

		page.getNameText().setText("Welcome");
		assertTrue(dialog.finishButton().isEnabled());
		Event down = new Event();
		down.keyCode = SWT.ARROW_DOWN;
		// Two down-arrow presses sent to the name field step the kind selection to ENUM.
		page.getNameText().notifyListeners(SWT.KeyDown, down);
		page.getNameText().notifyListeners(SWT.KeyDown, down);
		assertEquals(NewGroovyClassLocationPage.Kind.ENUM, page.getKind());
		dialog.finish();
		IFile file = folder.getFile("Welcome.groovy");
		String content = new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(content.startsWith("package com.acme\n\nenum Welcome {"), content);
	}

	/**
	 * Subclasses WizardDialog only to reach the protected getButton and finishPressed from the
	 * test.
	 */
	private static class Dialog extends WizardDialog {
		Dialog(Shell shell, INewWizard wizard) {
			super(shell, wizard);
		}

		Button finishButton() {
			return getButton(IDialogConstants.FINISH_ID);
		}

		void finish() {
			finishPressed();
		}
	}
}

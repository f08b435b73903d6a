/*
 * Checks the rule that a Groovy file may not be renamed to a name starting with a lowercase
 * letter. Each rename goes through the platform's generic resource-rename refactoring, built by
 * the rename helper, so any rename participant is consulted as part of normal condition checking.
 * The test runs three cases on shared workspace state, in order: a rejected lowercase rename, a
 * performed uppercase rename that actually moves the file, and a lowercase rename of a .txt file
 * that must pass.
 */
package io.toro.coder.groovy.ui.refactoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.groovy.ui.TestWorkspace;
import io.toro.coder.messages.Messages;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ltk.core.refactoring.CheckConditionsOperation;
import org.eclipse.ltk.core.refactoring.PerformRefactoringOperation;
import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.RefactoringCore;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.resource.RenameResourceDescriptor;
import org.junit.jupiter.api.Test;

class GroovyFileRenameParticipantTest {

	@Test
	void groovyFileNamesMustNotStartLowercase() throws Exception {
		IProject project = TestWorkspace.instanceProject();
		IFile groovy = TestWorkspace.file(project, "pkg/code/Renamed.groovy", "class Renamed {}\n");

		// checkAllConditions runs both initial and final checks, and the lowercase rule surfaces
		// as a FATAL entry in the combined status.
		RefactoringStatus lowercase = rename(groovy, "foo.groovy").checkAllConditions(new NullProgressMonitor());
		assertTrue(lowercase.hasFatalError());
		assertEquals(Messages.nameCannotStartLowercase(), lowercase.getMessageMatchingSeverity(RefactoringStatus.FATAL));

		// With ALL_CONDITIONS, the operation checks conditions first and only creates and performs
		// the change when no fatal error is found, so the new file existing proves the rename went
		// through.
		PerformRefactoringOperation upper = new PerformRefactoringOperation(rename(groovy, "Foo.groovy"), CheckConditionsOperation.ALL_CONDITIONS);
		upper.run(null);
		assertFalse(upper.getConditionStatus().hasError());
		assertTrue(project.getFile("pkg/code/Foo.groovy").exists());

		// A lowercase target is accepted here, showing the rule is not applied to a .txt file.
		IFile text = TestWorkspace.file(project, "Notes.txt", "");
		assertFalse(rename(text, "notes.txt").checkAllConditions(new NullProgressMonitor()).hasError());
	}

	/**
	 * Obtains the descriptor from the registered rename-resource contribution rather than
	 * constructing the refactoring directly, so it is created the same way as a user-triggered
	 * rename; the status given to createRefactoring is discarded.
	 */
	private static Refactoring rename(IFile file, String newName) throws CoreException {
		RenameResourceDescriptor descriptor = (RenameResourceDescriptor) RefactoringCore
				.getRefactoringContribution(RenameResourceDescriptor.ID).createDescriptor();
		descriptor.setResourcePath(file.getFullPath());
		descriptor.setNewName(newName);
		return descriptor.createRefactoring(new RefactoringStatus());
	}
}

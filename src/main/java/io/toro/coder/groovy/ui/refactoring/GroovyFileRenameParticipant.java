package io.toro.coder.groovy.ui.refactoring;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.messages.Messages;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.RenameParticipant;

public class GroovyFileRenameParticipant extends RenameParticipant {

    /**
     * Rejects the rename when the new Groovy file name starts with a lowercase character.
     */
    public RefactoringStatus checkConditions(final IProgressMonitor pm,
            final CheckConditionsContext context)
            throws OperationCanceledException {
        RefactoringStatus status = null;

        // Check if the new Groovy file name starts with a lowercase character
        String newName = getArguments().getNewName();

        if (newName != null && !newName.isEmpty() && Character.isLowerCase(newName.charAt(0))) {
            return RefactoringStatus.createFatalErrorStatus(Messages
                    .nameCannotStartLowercase());
        }

        status = RefactoringStatus.create(Status.OK_STATUS);

        return status;
    }

    /**
     * This participant contributes no changes of its own.
     */
    public Change createChange(final IProgressMonitor pm)
            throws CoreException, OperationCanceledException {
        return null;
    }

    @Override
    public String getName() {
        return "Groovy File Rename Participant";
    }

    @Override
    protected boolean initialize(final Object element) {
        boolean result = false;

        /*
         * Make sure this participant only handles Groovy files
         */
        if (element instanceof IFile) {
            if (CoderResourceUtil.isGroovyFile((IFile) element)) {
                return true;
            }
        }
        return result;
    }
}

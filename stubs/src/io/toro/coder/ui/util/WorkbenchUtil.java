package io.toro.coder.ui.util;

import java.util.Optional;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Stand-in for TORO Coder UI's workbench helpers: finds an open editor on an input.
 */
public class WorkbenchUtil {

	private WorkbenchUtil() {
	}

	public static Optional<IEditorPart> findEditor(IEditorInput input, boolean activate) {
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			for (IWorkbenchPage page : window.getPages()) {
				IEditorPart editor = page.findEditor(input);
				if (editor != null) {
					if (activate) {
						page.activate(editor);
					}
					return Optional.of(editor);
				}
			}
		}
		return Optional.empty();
	}
}

package io.toro.coder.ui.control;

import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;

/**
 * Stand-in for TORO Coder UI's source viewer helpers: Ctrl+Space opens content assist.
 */
public class SourceViewerFactory {

	private SourceViewerFactory() {
	}

	public static void addContentAssistTrigger(SourceViewer viewer) {
		viewer.getTextWidget().addVerifyKeyListener(e -> {
			if (e.character == ' ' && (e.stateMask & SWT.MOD1) != 0) {
				viewer.doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
				e.doit = false;
			}
		});
	}
}

/*
 * Opens a Groovy file of the dev instance in the Groovy editor and checks its run indicators and
 * ruler menu. Only the public methods get a RunMethodIndicatorAnnotation, static or not, with the
 * text "Run" plus the method name; the private and protected ones get none. Choosing the ruler
 * menu's HTTP Client item for greet shows a POST request in the HTTP client view, whose URL path
 * holds the class name and the URL-encoded method signature.
 */
package io.toro.coder.groovy.ui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.groovy.ui.TestWorkspace;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.ISourceViewerExtension2;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.jupiter.api.Test;

class RunMethodRulerColumnTest {

	private static final String SOURCE = "package com.acme;\n\nclass Greeter {\n"
			+ "    public String greet(String name) { return \"Hello \" + name; }\n"
			+ "    public static int count() { return 1; }\n"
			+ "    private void secret() {}\n"
			+ "    protected void inner() {}\n}\n";

	@Test
	void rulerMarksPublicMethodsAndInvokesThemInTheHttpClient() throws Exception {
		IFile file = TestWorkspace.file(TestWorkspace.instanceProject(), "pkg/code/com/acme/Greeter.groovy", SOURCE);
		ITextEditor editor = (ITextEditor) IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
		try {
			// Fails early if .groovy files open in any editor other than Groovy-Eclipse's.
			assertEquals("org.codehaus.groovy.eclipse.editor.GroovyEditor", editor.getSite().getId());
			ISourceViewer viewer = (ISourceViewer) editor.getAdapter(ITextOperationTarget.class);
			IAnnotationModel model = ((ISourceViewerExtension2) viewer).getVisualAnnotationModel();
			// Annotations appear some time after opening, so the test waits for two texts before
			// comparing; an exact set match also shows that secret and inner got none.
			TestWorkspace.waitUntil(() -> runAnnotations(model).size() >= 2);
			assertEquals(Set.of("Run greet", "Run count"), runAnnotations(model));

			CompositeRuler ruler = (CompositeRuler) editor.getAdapter(IVerticalRulerInfo.class);
			ruler.setLocationOfLastMouseButtonActivity(0, viewer.getTextWidget().getLinePixel(3) + 1);
			Menu menu = ruler.getControl().getMenu();
			// Sending SWT.Show lets the menu's listeners fill it as a real right-click would; Hide
			// afterwards mirrors closing it.
			menu.notifyListeners(SWT.Show, new Event());
			MenuItem[] items = menu.getItems();
			assertTrue(Arrays.stream(items).anyMatch(item -> "Invoke 'greet' in Browser".equals(item.getText())));
			MenuItem http = Arrays.stream(items).filter(item -> "Invoke 'greet' in HTTP Client".equals(item.getText())).findFirst().orElseThrow();
			http.notifyListeners(SWT.Selection, new Event());
			menu.notifyListeners(SWT.Hide, new Event());

			CTabItem tab = TestWorkspace.httpClientTab();
			// The tab is named after the fully qualified class plus the method.
			assertEquals("com.acme.Greeter.greet", tab.getText());
			String shown = ((Text) tab.getControl()).getText();
			// Spaces in the signature are encoded as %20 and the URL line ends with a newline, so
			// this pins the exact URL.
			assertTrue(shown.startsWith("POST " + TestWorkspace.URL + "/invoke/pkg/groovy/com.acme.Greeter/"
					+ "public%20java.lang.String%20com.acme.Greeter.greet(java.lang.String)\n"), shown);
			// name has no default value, and a requestDataFormat field set to json follows the
			// parameters.
			assertTrue(shown.contains("\nname= (TEXT)") && shown.contains("\nrequestDataFormat=json (TEXT)"), shown);
		} finally {
			// close(false) closes without saving or prompting, so later tests do not find this
			// editor still open.
			editor.close(false);
		}
	}

	/**
	 * Collects only run annotation texts; as a set, repeated texts count once, which the wait
	 * above relies on.
	 */
	private static Set<String> runAnnotations(IAnnotationModel model) {
		Set<String> texts = new HashSet<>();
		model.getAnnotationIterator().forEachRemaining(annotation -> {
			if (annotation instanceof RunMethodIndicatorAnnotation) {
				texts.add(annotation.getText());
			}
		});
		return texts;
	}
}

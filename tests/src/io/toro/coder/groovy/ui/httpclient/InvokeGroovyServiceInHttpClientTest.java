/*
 * Checks two ways a method of a Groovy class in an instance becomes an HTTP client request: the
 * invoke command on a file selected in the Package Explorer, and the RequestDropAdapter service
 * for dropped files. Both give a request named after the class and method, POSTed to the instance
 * URL plus /invoke/pkg/groovy, the class name and the URL-encoded method signature. Its form data
 * holds one field per parameter, then the format fields.
 */
package io.toro.coder.groovy.ui.httpclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.groovy.ui.TestWorkspace;
import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.request.pair.NameValuePair;
import io.toro.coder.httpclient.ui.request.dnd.RequestDropAdapter;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.EPartService.PartState;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

class InvokeGroovyServiceInHttpClientTest {

	private static final String SOURCE = "package com.acme;\n\nclass Mailer {\n"
			+ "    /**\n     * @param to the recipient\n     */\n"
			+ "    public void send(String to, @GloopParameter(defaultValue = \"none\") byte[] attachment) {}\n}\n";
	/**
	 * The brackets of byte[] are encoded as %5B%5D and the spaces as %20.
	 */
	private static final String URL = TestWorkspace.URL
			+ "/invoke/pkg/groovy/com.acme.Mailer/public%20void%20com.acme.Mailer.send(java.lang.String,byte%5B%5D)";

	@Test
	void invokeCommandShowsTheRequestOfTheSelectedFile() throws Exception {
		IFile file = TestWorkspace.file(TestWorkspace.instanceProject(), "pkg/code/com/acme/Mailer.groovy", SOURCE);
		IWorkbench workbench = PlatformUI.getWorkbench();
		// Activates the Package Explorer and sets its selection directly, so the command sees the
		// file as selected without a click.
		MPart explorer = workbench.getActiveWorkbenchWindow().getService(EPartService.class).showPart(JavaUI.ID_PACKAGES, PartState.ACTIVATE);
		explorer.getContext().get(ESelectionService.class).setSelection(new StructuredSelection(file));
		// Runs the command at once through the handler service; null means there is no triggering
		// SWT event.
		workbench.getService(IHandlerService.class).executeCommand("io.toro.coder.httpclient.ui.invoke", null);

		assertEquals("com.acme.Mailer.send", TestWorkspace.httpClientTab().getText());
		String shown = ((Text) TestWorkspace.httpClientTab().getControl()).getText();
		// A session header whose value is a placeholder holding the instance name comes right
		// after the URL, then the FORM_DATA body type.
		assertTrue(shown.startsWith("POST " + URL + "\nINTEGRATE_SESSION [[dev.currentSessionId]]\nFORM_DATA\n"), shown);
		// to is a TEXT field with its Javadoc text after two spaces; attachment is a FILE field
		// defaulting to none; requestDataFormat comes after the parameters.
		assertTrue(shown.contains("\nto= (TEXT)  the recipient\nattachment=none (FILE) \nrequestDataFormat=json"), shown);
	}

	@Test
	void dropAdapterTakesGroovyFilesOfAnInstance() throws Exception {
		IProject project = TestWorkspace.instanceProject();
		// The same source with the class renamed, so the URL and name checks can reuse the
		// constants through replace.
		IFile groovy = TestWorkspace.file(project, "pkg/code/com/acme/Dropped.groovy", SOURCE.replace("Mailer", "Dropped"));
		IFile text = TestWorkspace.file(project, "pkg/code/com/acme/Dropped.txt", "");
		// A Groovy file in a project that is not registered as an instance; adapt must refuse it.
		IFile elsewhere = TestWorkspace.file(TestWorkspace.javaProject("elsewhere"), "pkg/code/com/acme/Mailer.groovy", SOURCE);
		BundleContext bundle = FrameworkUtil.getBundle(InvokeGroovyServiceInHttpClientTest.class).getBundleContext();
		RequestDropAdapter adapter = bundle.getService(bundle.getServiceReference(RequestDropAdapter.class));
		// Any type that LocalSelectionTransfer supports stands for a drag from inside the
		// workbench.
		TransferData local = LocalSelectionTransfer.getTransfer().getSupportedTypes()[0];

		// The text file in the same folder is refused, so support looks at the file type, not just
		// the location.
		assertFalse(adapter.support(new StructuredSelection(text), local));
		assertTrue(adapter.support(new StructuredSelection(groovy), local));
		HttpRequest request = new HttpRequest("dropped");
		// adapt fills the request the supplier hands it in place, which is why request is read for
		// the results afterwards.
		assertTrue(adapter.adapt(new StructuredSelection(groovy), () -> request));
		assertEquals("com.acme.Dropped.send", request.getName());
		assertEquals(URL.replace("Mailer", "Dropped"), request.getUrl());
		List<NameValuePair> data = request.getFormDataBody().getData();
		// Fields keep the parameter order, followed by requestDataFormat and then dataFormat.
		assertEquals(List.of("to", "attachment", "requestDataFormat", "dataFormat"), data.stream().map(NameValuePair::getName).toList());
		assertEquals(NameValuePair.ValueType.FILE, data.get(1).getValueType());
		// A file outside any instance project gives false.
		assertFalse(adapter.adapt(new StructuredSelection(elsewhere), () -> new HttpRequest("elsewhere")));
	}
}

package io.toro.coder.httpclient.ui.view;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.store.HttpRequestStore;
import io.toro.coder.httpclient.ui.request.dnd.RequestDropAdapter;

import java.util.stream.Collectors;

import jakarta.annotation.PostConstruct;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * Stand-in for TORO Coder's HTTP client view (an e4 part, {@value #ID}): one tab a request, showing
 * its method, URL, authentication and form fields; requests dropped on it are made by the
 * registered {@link RequestDropAdapter}s.
 */
public class HttpClientView {

	public static final String ID = "io.toro.coder.httpclient.ui.view.HttpClientView";

	private CTabFolder folder;

	@PostConstruct
	public void createControl(Composite parent) {
		folder = new CTabFolder(parent, SWT.BORDER);
		DropTarget target = new DropTarget(folder, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
		target.setTransfer(LocalSelectionTransfer.getTransfer());
		target.addDropListener(new DropTargetAdapter() {
			@Override
			public void drop(DropTargetEvent event) {
				dropped(LocalSelectionTransfer.getTransfer().getSelection(), event);
			}
		});
	}

	private void dropped(Object data, DropTargetEvent event) {
		BundleContext context = FrameworkUtil.getBundle(HttpClientView.class).getBundleContext();
		try {
			for (ServiceReference<RequestDropAdapter> reference : context.getServiceReferences(RequestDropAdapter.class, null)) {
				RequestDropAdapter adapter = context.getService(reference);
				if (adapter.support(data, event.currentDataType)) {
					HttpRequest request = CoderServiceUtil.getBundleService(HttpRequestStore.class).createRequest();
					HttpRequest original = request.clone();
					if (adapter.adapt(data, () -> request)) {
						restoreTab(original, request);
					}
					return;
				}
			}
		} catch (InvalidSyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Shows the request in a new tab; {@code original} is the request as it was created.
	 */
	public void restoreTab(HttpRequest original, HttpRequest request) {
		CTabItem item = new CTabItem(folder, SWT.CLOSE);
		item.setText(request.getName());
		Text text = new Text(folder, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL);
		text.setText(request.getHttpMethod() + " " + request.getUrl() + "\n" + request.getAuthType() + " "
				+ request.getIntegrateSessionAuth().getSessionId() + "\n" + request.getBodyType() + "\n"
				+ request.getFormDataBody().getData().stream().map(Object::toString).collect(Collectors.joining("\n")));
		item.setControl(text);
		folder.setSelection(item);
	}
}

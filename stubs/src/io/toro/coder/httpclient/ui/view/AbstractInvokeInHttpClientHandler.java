package io.toro.coder.httpclient.ui.view;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.store.HttpRequestStore;

import java.util.function.Supplier;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Stand-in for TORO Coder HTTP client's invoke command handlers: a new request is filled by the
 * subclass and, if it was, shown in the HTTP client view.
 */
public abstract class AbstractInvokeInHttpClientHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		HttpRequest request = CoderServiceUtil.getBundleService(HttpRequestStore.class).createRequest();
		HttpRequest original = request.clone();
		if (generateRequest(event, () -> request)) {
			EPartService partService = HandlerUtil.getActiveWorkbenchWindow(event).getService(EPartService.class);
			MPart part = partService.showPart(HttpClientView.ID, EPartService.PartState.ACTIVATE);
			((HttpClientView) part.getObject()).restoreTab(original, request);
		}
		return null;
	}

	protected abstract boolean generateRequest(ExecutionEvent event, Supplier<HttpRequest> requestSupplier);
}

package io.toro.coder.httpclient.ui.request.dnd;

import io.toro.coder.httpclient.request.HttpRequest;

import java.util.function.Supplier;

import org.eclipse.swt.dnd.TransferData;

/**
 * Stand-in for TORO Coder HTTP client's drop adapters (OSGi services): turn dropped data into a request.
 */
public interface RequestDropAdapter {

	boolean support(Object data, TransferData transferType);

	boolean adapt(Object data, Supplier<HttpRequest> requestSupplier);
}

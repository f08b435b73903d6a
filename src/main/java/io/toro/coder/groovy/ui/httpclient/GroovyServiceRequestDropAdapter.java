/*
 * Lets a Groovy file dragged from within the workbench be dropped onto an HTTP request, which is
 * then filled from that file. support accepts only a local transfer whose selection's first
 * element is a ".groovy" file; adapt assumes that shape and passes the file, the injected instance
 * store and the active shell to InvokeGroovyServiceInHttpClientHandler.generateHttpRequest.
 */
package io.toro.coder.groovy.ui.httpclient;

import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.ui.request.dnd.RequestDropAdapter;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.ui.dnd.CoderDNDUtil;

import java.util.function.Supplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

@Component
public class GroovyServiceRequestDropAdapter implements RequestDropAdapter {

    /**
     * Injected by OSGi declarative services; adapt only passes it on.
     */
    @Reference
    private IntegrateInstanceStore instanceStore;

    @Override
    public boolean support(Object data, TransferData transferType) {
        if (CoderDNDUtil.isLocalTransfer(transferType) && data instanceof IStructuredSelection) {
            // Only the first element of a multi-selection is considered.
            Object element = ((IStructuredSelection) data).getFirstElement();
            if (element instanceof IFile) {
                IFile file = (IFile) element;
                // A file without an extension yields null here, so the comparison returns false.
                return "groovy".equals(file.getFileExtension());// NOSONAR
            }
        }

        return false;
    }

    @Override
    public boolean adapt(Object data, Supplier<HttpRequest> requestSupplier) {
        // Unchecked casts: callers must only call adapt after support returned true for the same
        // data.
        IFile file = (IFile) ((IStructuredSelection) data).getFirstElement();
        return InvokeGroovyServiceInHttpClientHandler.generateHttpRequest(requestSupplier.get(), file, instanceStore,
                PlatformUI.getWorkbench().getDisplay().getActiveShell());
    }

}

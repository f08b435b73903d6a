/*
 * Adds a narrow ruler column beside a Java editor that shows run-method indicator annotations and
 * offers menu actions to invoke the annotated method on a clicked line, either in the HTTP client
 * view or in a browser. Drawing, sizing and the control itself are delegated to an
 * AnnotationRulerColumn limited to the indicator annotation type. createControl wires everything
 * up: it builds a RunMethodIndicatorManager over the editor's type root and AST, hooks the
 * editor's ruler context menu and, for compilation-unit editors, its reconcile listeners;
 * columnRemoved undoes these hooks. The right-click ruler menu and a left-click popup are filled
 * by the same lookup, which goes from the last clicked line to the indicator's method. Each action
 * uses the file's project name to find an Integrate instance before invoking.
 */
package io.toro.coder.groovy.ui.editor;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.groovy.ui.httpclient.GroovyServiceUtil;
import io.toro.coder.groovy.ui.httpclient.InvokeGroovyServiceInHttpClientHandler;
import io.toro.coder.httpclient.request.HttpRequest;
import io.toro.coder.httpclient.store.HttpRequestStore;
import io.toro.coder.httpclient.ui.view.HttpClientView;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.integrate.ui.invocation.InvokeInBrowserHandler;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.integrate.core.invocation.ServiceGroup;

import org.eclipse.core.resources.IResource;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jdt.core.ITypeRoot;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.groovy.core.util.ReflectionUtils;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jdt.internal.ui.javaeditor.JavaEditor;
import org.eclipse.jdt.internal.ui.text.java.IJavaReconcilingListener;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jdt.ui.SharedASTProvider;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.source.AnnotationRulerColumn;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.DefaultMarkerAnnotationAccess;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.rulers.AbstractContributedRulerColumn;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RunMethodRulerColumn extends AbstractContributedRulerColumn {
    private static final Logger logger = LoggerFactory.getLogger(RunMethodRulerColumn.class);

    /**
     * Does the actual painting and tracks the last clicked line; it is created in createControl,
     * so the forwarding methods below assume createControl has already run.
     */
    private AnnotationRulerColumn delegate;
    /**
     * Must be set through setModel before createControl, because both the delegate and the
     * indicator manager capture this value there.
     */
    private IAnnotationModel model;

    /**
     * Holds the indicator annotations in the model and maps an annotation back to its method
     * declaration; it stays null when the editor is not a JavaEditor.
     */
    private RunMethodIndicatorManager annotationManager;
    private ITypeRoot javaElement;
    /**
     * Kept in one field so that the same listener instance can be removed from the editor in
     * columnRemoved.
     */
    private final IMenuListener menuListener = this::fillMenu;

    public void setModel(IAnnotationModel model) {
        this.model = model;
    }

    @Override
    public void redraw() {
        delegate.redraw();
    }

    // start AbstractRulerColumn's life cycle
    @Override
    public Control createControl(CompositeRuler parentRuler, Composite parentControl) {
        // Runs before the delegate is built and sets up the manager that fillMenu relies on.
        initialize();

        // 12 is the column width handed to the annotation column.
        delegate = new AnnotationRulerColumn(model, 12, new DefaultMarkerAnnotationAccess());

        // Only annotations of the indicator type are drawn in this column; other annotation types
        // in the shared model are ignored.
        delegate.addAnnotationType(RunMethodIndicatorAnnotation.TYPE);
        Control control = delegate.createControl(parentRuler, parentControl);

        // Adds a left-click popup on top of the editor's right-click ruler menu, which is hooked
        // in initialize.
        control.addMouseListener(MouseListener.mouseUpAdapter(this::handleMouseUp));
        return control;
    }

    @Override
    public Control getControl() {
        return delegate.getControl();
    }

    @Override
    public int getWidth() {
        return delegate.getWidth();
    }

    @Override
    public void setFont(Font font) {
        delegate.setFont(font);
    }

    @Override
    public void columnRemoved() {
        // Mirrors initialize: the same instanceof checks decide which hooks were added, so only
        // those hooks are removed.
        if (getEditor() instanceof JavaEditor) {
            ((JavaEditor) getEditor()).removeRulerContextMenuListener(menuListener);// stop listening to context menu
        }
        if (annotationManager != null && getEditor() instanceof CompilationUnitEditor) {
            removeReconcileListener((CompilationUnitEditor) getEditor(), annotationManager);// remove java reconcile listener
            // Clears the indicators from the shared model so that they do not remain once the
            // column is gone.
            annotationManager.removeAnnotations();// remove annotations
        }
    }
    // end AbstractRulerColumn's life cycle

    private void initialize() {
        ITextEditor editor = getEditor();
        if (editor instanceof JavaEditor) {
            javaElement = JavaUI.getEditorInputTypeRoot(editor.getEditorInput());
            // WAIT_ACTIVE_ONLY waits for an AST only when this element is the active one;
            // otherwise the call can return null, and the manager is built with whatever was
            // obtained.
            CompilationUnit ast = SharedASTProvider.getAST(javaElement, SharedASTProvider.WAIT_ACTIVE_ONLY, null);
            annotationManager = new RunMethodIndicatorManager(model, javaElement, ast);// create annotation manager

            ((JavaEditor) editor).addRulerContextMenuListener(menuListener);// listen to context menu

            // The reconcile hook exists only on CompilationUnitEditor, so other JavaEditors get no
            // reconcile notifications.
            if (editor instanceof CompilationUnitEditor) {
                addReconcileListener((CompilationUnitEditor) editor, annotationManager);// register java reconcile listener
            }
        }
    }

    private void handleMouseUp(MouseEvent e) {
        // The x range keeps this to releases over the column itself; button 1 is the primary
        // button, so right-clicks are left to the context menu listener.
        if (e.x >= 0 && e.x <= getWidth() &&
                e.button == 1) {// mouse-up on ruler and left-click

            // Built anew for each click and disposed on hide, so no popup outlives its click.
            MenuManager menu = new MenuManager();
            fillMenu(menu);

            Menu quickMenu = menu.createContextMenu(getControl());
            // Placed at the pointer's screen position rather than at the event's column-relative
            // coordinates.
            Point location = getControl().getDisplay().getCursorLocation();
            quickMenu.setLocation(location);

            // handle menu hide event
            quickMenu.addListener(SWT.Hide, event -> {
                if (!getControl().isDisposed()) {
                    // Disposal is deferred with asyncExec so the menu stays alive until SWT
                    // finishes the current event handling, which can still include the selection
                    // of an item.
                    Display.getCurrent().asyncExec(() -> {
                        if (!quickMenu.isDisposed()) {
                            quickMenu.dispose();
                        }
                    });
                }
            });

            quickMenu.setVisible(true);
        }
    }

    /**
     * Shared by the ruler context menu and the left-click popup; both rely on the delegate having
     * recorded the line of the latest mouse activity.
     */
    private void fillMenu(IMenuManager menuMngr) {
        try {
            IDocument doc = getEditor().getDocumentProvider().getDocument(getEditor().getEditorInput());

            // Turns that line number into an offset and length so the manager can look for an
            // indicator within the line; a line outside the document throws BadLocationException
            // and leaves the menu unchanged.
            IRegion region = doc.getLineInformation(delegate.getLineOfLastMouseButtonActivity());

            // Items are added only when the line holds an indicator and that indicator maps to a
            // method; otherwise the menu is left as it was.
            annotationManager.getAnnotation(region.getOffset(), region.getLength()).flatMap(annotationManager::getMethod)
                    .ifPresent(method -> {
                        menuMngr.add(new RunMethodInHttpClient(method));// add menu item for Http client
                        menuMngr.add(new RunMethodInBrowser(method));// add menu item for browser
                    });
        } catch (BadLocationException e) {
            // do nothing
        }
    }

    /**
     * The listener methods are not public on CompilationUnitEditor, so they are called through
     * reflection; only SecurityException and IllegalArgumentException are caught and logged, which
     * leaves the column usable without reconcile notifications.
     */
    private void addReconcileListener(CompilationUnitEditor editor, IJavaReconcilingListener listener) {
        try {
            // @see org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor#addReconcileListener
            ReflectionUtils.executePrivateMethod(CompilationUnitEditor.class, "addReconcileListener",
                    new Class<?>[] { IJavaReconcilingListener.class }, editor, new Object[] { listener });
        } catch (SecurityException | IllegalArgumentException e) {
            logger.error("Failed to add java reconciling listener to CompilationUnitEditor", e);
        }
    }

    /**
     * Reflective counterpart of addReconcileListener with the same error handling; it must be
     * passed the same manager instance that was added.
     */
    private void removeReconcileListener(CompilationUnitEditor editor, IJavaReconcilingListener listener) {
        try {
            // @see org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor#removeReconcileListener
            ReflectionUtils.executePrivateMethod(CompilationUnitEditor.class, "removeReconcileListener",
                    new Class<?>[] { IJavaReconcilingListener.class }, editor, new Object[] { listener });
        } catch (SecurityException | IllegalArgumentException e) {
            logger.error("Failed to remove java reconciling listener to CompilationUnitEditor", e);
        }
    }

    /**
     * Menu action that builds an HTTP request for the method and opens it in the HTTP client view.
     */
    private class RunMethodInHttpClient extends Action {
        private MethodDeclaration method;

        public RunMethodInHttpClient(MethodDeclaration method) {
            super(new StringBuilder().append("Invoke '").append(method.getName().getFullyQualifiedName())
                    .append("' in HTTP Client").toString(), CoderUIPlugin.getImageDescriptor(Images.HTTPCLIENT));
            this.method = method;
        }

        @Override
        public void run() {
            // Assumes the method is declared directly in a top-level type, so two parent steps
            // reach the compilation unit.
            TypeDeclaration typeAst = (TypeDeclaration) method.getParent();
            CompilationUnit groovyAst = (CompilationUnit) typeAst.getParent();
            IResource groovyResource = groovyAst.getTypeRoot().getResource();
            // Files without a workspace resource, and projects without a matching Integrate
            // instance, lead to no action.
            if (groovyResource != null) {
                // The project name serves as the Integrate instance name.
                String instanceName = groovyResource.getProject().getName();

                CoderServiceUtil.getBundleService(IntegrateInstanceStore.class).getInstanceByName(instanceName)
                        .ifPresent(instance -> {
                            HttpRequestStore httpRequestStore =
                                    CoderServiceUtil.getBundleService(HttpRequestStore.class);
                            HttpRequest request = httpRequestStore.createRequest();
                            // An untouched copy is taken before generation, so the view receives
                            // both the blank request and the filled one.
                            HttpRequest originalRequest = request.clone();

                            String packageName = CoderResourceUtil
                                    .getIntegratePackageName(groovyResource.getFullPath());

                            String namespace = CoderResourceUtil.getNamespace(groovyResource);

                            // The view is opened only when request generation reports success.
                            if (InvokeGroovyServiceInHttpClientHandler.generateHttpRequest(request, packageName,
                                    namespace, method, instance)) {
                                EPartService partService =
                                        (EPartService) PlatformUI.getWorkbench().getService(EPartService.class);
                                // Shows and activates the view by its part id; either the part or
                                // its object may be missing, which the next check handles.
                                MPart part = partService.showPart("io.toro.coder.httpclient.ui.view.HttpClientView",
                                        EPartService.PartState.ACTIVATE);
                                if (part != null && part.getObject() instanceof HttpClientView) {
                                    HttpClientView httpClientView = (HttpClientView) part.getObject();

                                    httpClientView.restoreTab(originalRequest, request);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Menu action that calls the same method as a Groovy service in a browser, identified by its
     * service signature.
     */
    private class RunMethodInBrowser extends Action {
        private MethodDeclaration method;

        public RunMethodInBrowser(MethodDeclaration method) {
            super(new StringBuilder().append("Invoke '").append(method.getName().getFullyQualifiedName())
                    .append("' in Browser").toString(), CoderUIPlugin.getImageDescriptor(Images.BROWSER));
            this.method = method;
        }

        @Override
        public void run() {
            TypeDeclaration typeAst = (TypeDeclaration) method.getParent();
            CompilationUnit groovyAst = (CompilationUnit) typeAst.getParent();
            IResource groovyResource = groovyAst.getTypeRoot().getResource();
            if (groovyResource != null) {
                String instanceName = groovyResource.getProject().getName();
                CoderServiceUtil.getBundleService(IntegrateInstanceStore.class).getInstanceByName(instanceName)
                        .ifPresent(instance -> {
                            String packageName = CoderResourceUtil
                                    .getIntegratePackageName(groovyResource.getFullPath().toString());

                            String namespace = CoderResourceUtil.getNamespace(groovyResource);

                            // Display.getCurrent() returns the UI thread's display because menu
                            // actions run on that thread.
                            InvokeInBrowserHandler.invokeInBrowser(Display.getCurrent().getActiveShell(), packageName,
                                    GroovyServiceUtil.getServiceSignature(namespace, method), ServiceGroup.Type.GROOVY,
                                    instance);
                        });
            }
        }
    }

}

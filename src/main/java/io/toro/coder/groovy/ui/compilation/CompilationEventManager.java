/*
 * Reacts to compilation events from the OSGi event bus by resolving the compiled file to a
 * workspace resource and refreshing its problem marker. Each event first deletes the marker
 * recorded for that resource path. On a non-successful result it then builds a multi-status from
 * the errors and warnings and attaches a new marker carrying that text. If the file is open in an
 * editor, the status is also shown to the user. Marker creation and deletion run as workspace
 * operations under the resource's marker rule, and the path-to-marker map is the only state shared
 * between events.
 */
package io.toro.coder.groovy.ui.compilation;

import io.toro.coder.groovy.ui.CoderGroovyUIConstants;
import io.toro.coder.integrate.api.event.CoderIntegrateEvent;
import io.toro.coder.ui.util.WorkbenchUtil;
import io.toro.integrate.core.event.CompilationEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceRuleFactory;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.statushandlers.StatusManager;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Marks workspace files that did not compile and reports their compilation status
 *
 */
@Component(
	service=EventHandler.class,
	property="event.topics=coder/integrate/compiled",
	immediate=true
)
public class CompilationEventManager implements EventHandler {

	private static final Logger logger = LoggerFactory.getLogger(CompilationEventManager.class);

	/**
	 * Keyed by the resource's full workspace path, it holds the marker from the last failed
	 * compilation so the next event for that file can delete it first.
	 */
	private Map<String, IMarker> resourceToMarker = new ConcurrentHashMap<>();

	/* (non-Javadoc)
	 * @see org.osgi.service.event.EventHandler#handleEvent(org.osgi.service.event.Event)
	 */
	@Override
	public void handleEvent(Event event) {
		// The component property subscribes only to this topic; any other topic falls through the
		// switch and is ignored.
		switch(event.getTopic()) {
			case "coder/integrate/compiled": handleCompilationEvent(event); break;
		}
	}

	private void handleCompilationEvent(Event busEvent) {
		// The payload travels in the "data" property, and anything that is not a
		// CoderIntegrateEvent is dropped.
		Object data = busEvent.getProperty("data");

		if( data instanceof CoderIntegrateEvent ) {
			@SuppressWarnings("unchecked")
			CoderIntegrateEvent<CompilationEvent> event = (CoderIntegrateEvent<CompilationEvent>) data;
			CompilationEvent compilationEvent = event.getEvent();
			// The instance name acts as the top-level workspace folder: instance "demo" with file
			// "src/A.groovy" gives "/demo/src/A.groovy". When findMember finds nothing, it returns
			// null and the event is ignored.
			String filePath = "/" + event.getInstance().getName() + "/" + compilationEvent.file().toString();
			IResource resource = getWorkspace().getRoot().findMember(new Path(filePath));

			if( resource != null ) {
				// The old marker is cleared before the result is checked, so a successful compile
				// leaves the file with no problem marker.
				deleteMarker(resource);

				if( compilationEvent.event() != CompilationEvent.Event.SUCCESS ) {
					IStatus status = createStatus(resource.getFullPath().toString(), compilationEvent);
					createMarker(resource, status);

					if( PlatformUI.isWorkbenchRunning() ) {
						// Show the compilation status if an editor is open on the failing resource
						WorkbenchUtil.findEditor(new FileEditorInput((IFile) resource), false).ifPresent(editor -> {
							StatusManager.getManager().handle(status, StatusManager.SHOW);
						});
					}
				}
			}
		}
	}

	private void deleteMarker(IResource resource) {
		// The entry leaves the map before the workspace operation runs, so a later event never
		// sees a marker that is being deleted.
		IMarker marker = resourceToMarker.remove(resource.getFullPath().toString());

		if( marker != null ) {
			run(getSchedulingRule(resource), monitor -> { marker.delete(); });
		}
	}

	private void createMarker(IResource resource, IStatus status) {
		run(getSchedulingRule(resource), monitor -> {
			IMarker marker = resource.createMarker(CoderGroovyUIConstants.ID_GROOVY_COMPILATION_PROBLEM);
			marker.setAttribute(IMarker.MESSAGE, getMessage(status));
			// MultiStatus takes the highest severity among its children. One error child makes the
			// marker an error, while only warnings, or no children at all, make it a warning.
			marker.setAttribute(IMarker.SEVERITY, status.getSeverity() == IStatus.ERROR ? IMarker.SEVERITY_ERROR : IMarker.SEVERITY_WARNING);
			// The path is recorded only after both attributes are set. If createMarker fails, run
			// logs the failure and nothing is tracked.
			resourceToMarker.put(resource.getFullPath().toString(), marker);
		});
	}

	private IStatus createStatus(String filePath, CompilationEvent event) {
		String message = String.format("File '%s' did not compile successfully.", filePath);
		List<IStatus> statuses = new ArrayList<>();
		// The errors are appended first and the warnings after them. Both keep their order from
		// the event and land in the same list through the toCollection supplier.
		event.errors().stream().map(error -> new Status(IStatus.ERROR, CoderGroovyUIConstants.ID_PLUGIN, error)).collect(Collectors.toCollection(() -> statuses));
		event.warnings().stream().map(warning -> new Status(IStatus.WARNING, CoderGroovyUIConstants.ID_PLUGIN, warning)).collect(Collectors.toCollection(() -> statuses));

		// The OK code passed here is only the initial severity; the children added here raise it.
		return new MultiStatus(CoderGroovyUIConstants.ID_PLUGIN, IStatus.OK, statuses.toArray(new IStatus[0]), message, null);
	}

	private String getMessage(IStatus status) {
		StringBuilder builder = new StringBuilder(status.getMessage());

		if( status.isMultiStatus() ) {
			// The header is followed by one child message per line. For example, a header with
			// children "x" and "y" gives "header\nx\ny".
			builder.append('\n');

			for( IStatus child : ((MultiStatus) status).getChildren()) {
				builder.append(child.getMessage()).append('\n');
			}

			// This trims the last newline. With no children, only the newline appended above is
			// removed and the header is left alone.
			builder.delete(builder.length() - 1, builder.length());
		}

		return builder.toString();
	}

	private IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	private ISchedulingRule getSchedulingRule(IResource resource) {
		IResourceRuleFactory ruleFactory = ResourcesPlugin.getWorkspace().getRuleFactory();
		return ruleFactory.markerRule(resource);
	}

	private void run(ISchedulingRule rule, IWorkspaceRunnable runnable) {
		try {
			// Flags 0 and a null monitor make a plain blocking run under the given rule. A
			// CoreException is logged and swallowed, so marker trouble never aborts event
			// handling.
			ResourcesPlugin.getWorkspace().run(runnable, rule, 0, null);
		} catch (CoreException e) {
			logger.error("Failed to execute operation on marker", e);
		}
	}
}

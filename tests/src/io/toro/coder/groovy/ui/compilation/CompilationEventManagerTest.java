/*
 * Posts compilation events for the dev instance through EventAdmin on the coder/integrate/compiled
 * topic and checks the problem markers on one Groovy file. The steps build on each other: a
 * failure with errors and a warning gives one error marker holding every message, a failure with
 * only a warning lowers it to warning severity, an event for a file that does not exist adds no
 * marker, and a success removes the marker.
 */
package io.toro.coder.groovy.ui.compilation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.groovy.ui.CoderGroovyUIConstants;
import io.toro.coder.groovy.ui.TestWorkspace;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.event.CoderIntegrateEvent;
import io.toro.integrate.core.event.CompilationEvent;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

class CompilationEventManagerTest {

	/**
	 * Relative to the instance project, as the event's file path is; it lies inside the pkg/code
	 * source folder.
	 */
	private static final String PATH = "pkg/code/com/acme/Broken.groovy";

	@Test
	void compilationEventsMarkAndClearTheFile() throws Exception {
		IProject project = TestWorkspace.instanceProject();
		IFile file = TestWorkspace.file(project, PATH, "package com.acme\n\nclass Broken {}\n");

		send(PATH, CompilationEvent.Event.FAILURE, List.of("no such method", "no such field"), List.of("unused import"));
		IMarker[] markers = markers(file);
		assertEquals(1, markers.length);
		assertTrue(markers[0].isSubtypeOf(IMarker.PROBLEM));
		String message = (String) markers[0].getAttribute(IMarker.MESSAGE);
		assertTrue(message.contains("no such method") && message.contains("no such field") && message.contains("unused import"), message);
		assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY));

		send(PATH, CompilationEvent.Event.FAILURE, List.of(), List.of("unused import"));
		// Only the first marker is read here, so this step assumes the marker was replaced rather
		// than joined by a second one.
		assertEquals(IMarker.SEVERITY_WARNING, markers(file)[0].getAttribute(IMarker.SEVERITY));

		send("pkg/code/com/acme/Missing.groovy", CompilationEvent.Event.FAILURE, List.of("no such class"), List.of());
		// Counts across the whole project: the single marker is still the one on Broken.groovy, so
		// the event for the missing file added none.
		assertEquals(1, project.findMarkers(CoderGroovyUIConstants.ID_GROOVY_COMPILATION_PROBLEM, false, IResource.DEPTH_INFINITE).length);

		send(PATH, CompilationEvent.Event.SUCCESS, List.of(), List.of());
		assertEquals(0, markers(file).length);
	}

	private static IMarker[] markers(IFile file) throws Exception {
		return file.findMarkers(CoderGroovyUIConstants.ID_GROOVY_COMPILATION_PROBLEM, false, IResource.DEPTH_ZERO);
	}

	private static void send(String file, CompilationEvent.Event result, List<String> errors, List<String> warnings) {
		BundleContext context = FrameworkUtil.getBundle(CompilationEventManagerTest.class).getBundleContext();
		CompilationEvent event = new CompilationEvent(Path.of(file), result, errors, warnings);
		// sendEvent delivers synchronously, so markers can be read as soon as send returns, with
		// no wait.
		context.getService(context.getServiceReference(EventAdmin.class)).sendEvent(new Event("coder/integrate/compiled",
				Map.of("data", new CoderIntegrateEvent<>(new IntegrateInstance(TestWorkspace.INSTANCE, TestWorkspace.URL), event))));
	}
}

/*
 * instanceProject must run before any code that looks the instance up, since it is what stores the
 * name and URL under IntegrateInstanceStore's preference node. javaProject sets a project up only
 * the first time, so later calls from other tests reuse it with the files already written. Files
 * are created, never overwritten, so each path can be written once per workspace. waitUntil must
 * be called on the UI thread, because Display.getCurrent is null on any other thread.
 */
package io.toro.coder.groovy.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.httpclient.ui.view.HttpClientView;
import io.toro.coder.integrate.api.IntegrateInstanceStore;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Test helper: the instance project {@value #INSTANCE} laid out as TORO Coder does, with
 * {@code pkg/code} as its Java source folder, and a wait that keeps the UI thread running.
 */
public final class TestWorkspace {

	/**
	 * Used both as the preference key of the instance and as the project name; the HTTP client
	 * tests also expect it inside the session placeholder.
	 */
	public static final String INSTANCE = "dev";
	public static final String URL = "http://localhost:8080";

	private TestWorkspace() {
	}

	public static IProject instanceProject() throws CoreException {
		// Runs on every call; putting an existing key just replaces its URL, so repeated calls are
		// harmless.
		InstanceScope.INSTANCE.getNode(IntegrateInstanceStore.NODE).put(INSTANCE, URL);
		return javaProject(INSTANCE);
	}

	public static IProject javaProject(String name) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// Setup runs only when the project is missing, so an existing project keeps its nature,
		// classpath and files as they are.
		if (!project.exists()) {
			project.create(null);
			// A project must be open before its description can be read or changed.
			project.open(null);
			IProjectDescription description = project.getDescription();
			// Replaces any natures with the Java nature alone, so JDT models and builds the
			// project.
			description.setNatureIds(new String[] { JavaCore.NATURE_ID });
			project.setDescription(description, null);
			// Makes pkg and then pkg/code, so the folder exists before it goes on the classpath.
			createFolders(project.getFolder("pkg/code"));
			// The classpath is just the source folder and the default JRE container, with output
			// to bin.
			JavaCore.create(project).setRawClasspath(new IClasspathEntry[] {
					JavaCore.newSourceEntry(project.getFullPath().append("pkg/code")),
					JavaCore.newContainerEntry(IPath.fromPortableString("org.eclipse.jdt.launching.JRE_CONTAINER")) },
					project.getFullPath().append("bin"), null);
		}
		return project;
	}

	public static IFile file(IProject project, String path, String content) throws CoreException {
		IFile file = project.getFile(path);
		createFolders(file.getParent());
		// Content is written as UTF-8; force true tolerates an out-of-sync workspace, but a path
		// that already exists makes create throw CoreException.
		file.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	/**
	 * Recurses up to the first existing folder or the project, then creates top-down:
	 * pkg/code/com/acme makes pkg, pkg/code, pkg/code/com and pkg/code/com/acme in that order,
	 * skipping any that exist.
	 */
	private static void createFolders(IContainer container) throws CoreException {
		if (container instanceof IFolder && !container.exists()) {
			createFolders(container.getParent());
			((IFolder) container).create(true, true, null);
		}
	}

	/**
	 * The tab of the HTTP client view that shows the last request.
	 */
	public static CTabItem httpClientTab() {
		// findPart gives null if the view was never created; the casts assume the view's widget
		// holds a CTabFolder as its first child.
		MPart part = PlatformUI.getWorkbench().getService(EPartService.class).findPart(HttpClientView.ID);
		return ((CTabFolder) ((Composite) part.getWidget()).getChildren()[0]).getSelection();
	}

	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Polls for up to 30 seconds, dispatching every pending UI event and then sleeping 20 ms
		// on each pass, so work posted to the display can finish.
		long end = System.currentTimeMillis() + 30_000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			while (Display.getCurrent().readAndDispatch()) {
				// run what the workbench queued
			}
			Thread.sleep(20);
		}
		// Checks the condition once more, so one that became true on the last pass still succeeds;
		// otherwise the test fails with "timed out".
		assertTrue(condition.getAsBoolean(), "timed out");
	}
}

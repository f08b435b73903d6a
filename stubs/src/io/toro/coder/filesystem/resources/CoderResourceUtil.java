package io.toro.coder.filesystem.resources;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * Stand-in for TORO Coder's workspace layout rules:
 * {@code /<instance project>/<package>/code/<namespace folders>/<Class>.groovy}.
 */
public class CoderResourceUtil {

	private static final String CODE = "code";

	private CoderResourceUtil() {
	}

	public static String getIntegratePackageName(IPath path) {
		return path.segmentCount() > 1 ? path.segment(1) : null;
	}

	public static String getIntegratePackageName(String path) {
		return getIntegratePackageName(IPath.fromPortableString(path));
	}

	public static String getNamespace(IResource resource) {
		return getNamespace(resource.getFullPath());
	}

	/**
	 * The folders after {@code code} joined with dots, the file extension left out.
	 */
	public static String getNamespace(IPath path) {
		if (path.segmentCount() < 3 || !CODE.equals(path.segment(2))) {
			return "";
		}
		return String.join(".", path.removeFirstSegments(3).removeFileExtension().segments());
	}

	public static String getNamespace(String path) {
		return getNamespace(IPath.fromPortableString(path));
	}

	public static String getNameFromNamespace(String namespace) {
		return namespace.substring(namespace.lastIndexOf('.') + 1);
	}

	public static boolean isGroovyFile(IFile file) {
		return "groovy".equals(file.getFileExtension());
	}
}

package io.toro.coder.core.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * Stand-in for TORO Coder core's exception helpers: a status with one child per cause.
 */
public class ExceptionUtil {

	private static final String ID = "io.toro.coder.core";

	private ExceptionUtil() {
	}

	public static MultiStatus createMultiStatus(String message, Throwable throwable) {
		List<IStatus> children = new ArrayList<>();
		for (Throwable cause = throwable; cause != null; cause = cause.getCause()) {
			children.add(new Status(IStatus.ERROR, ID, String.valueOf(cause)));
		}
		return new MultiStatus(ID, IStatus.ERROR, children.toArray(new IStatus[0]), message, throwable);
	}
}

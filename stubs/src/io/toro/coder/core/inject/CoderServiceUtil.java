package io.toro.coder.core.inject;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Stand-in for TORO Coder core's service lookup: the OSGi service registered for a type, or null.
 */
public class CoderServiceUtil {

	private CoderServiceUtil() {
	}

	public static <T> T getBundleService(Class<T> type) {
		BundleContext context = FrameworkUtil.getBundle(CoderServiceUtil.class).getBundleContext();
		ServiceReference<T> reference = context.getServiceReference(type);
		return reference == null ? null : context.getService(reference);
	}
}

package org.eclipse.jdt.groovy.core.util;

import java.lang.reflect.Method;

/**
 * Stand-in for Groovy-Eclipse's reflection helpers: calls a method that is not visible from here.
 */
public class ReflectionUtils {

	private ReflectionUtils() {
	}

	public static Object executePrivateMethod(Class<?> declaringClass, String methodName, Class<?>[] types,
			Object target, Object[] args) {
		try {
			Method method = declaringClass.getDeclaredMethod(methodName, types);
			method.setAccessible(true);
			return method.invoke(target, args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}
}

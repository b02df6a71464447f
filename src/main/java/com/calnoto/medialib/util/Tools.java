/*
 * Calls a method by name through reflection, including private methods, and returns its result.
 */
package com.calnoto.medialib.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Tools {

	public static Object genericInvokMethod(Object obj, String methodName, int paramCount, Object... params) {
		Object invokResult = null;

		Object[] p = new Object[paramCount];
		Class[] classes = new Class[paramCount];
		for (int i = 0; i < paramCount; i++) {
			p[i] = params[i];
			// Parameter types come from the arguments' runtime classes, so an Integer argument
			// matches only an Integer parameter and never int. getDeclaredMethod looks only at the
			// object's own class.
			classes[i] = params[i].getClass();
		}

		try {
			Method method = obj.getClass().getDeclaredMethod(methodName, classes);
			method.setAccessible(true);
			invokResult = method.invoke(obj, p);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		// Null is returned for a void method and for any caught reflection failure.
		return invokResult;
	}

}

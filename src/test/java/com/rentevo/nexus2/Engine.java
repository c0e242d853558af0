package com.rentevo.nexus2;

import java.lang.reflect.Method;

/** Calls a static callback of Natives as the native engine does, private ones too. */
public final class Engine {

	public static Object call(String name, Object... args) throws Exception {
		for (Method m : Natives.class.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}

/*
 * Converts text into values of a requested simple type. A primitive class is first mapped to its
 * wrapper through WRAPPERS, and then parseString picks a parser by that wrapper. Every failure,
 * whether null input, bad number text or an unsupported type, surfaces as DataException.
 */
package com.velbevio.lebanonmobile.utils;

import com.velbevio.lebanonmobile.networking.exceptions.DataException;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for values kept as plain text: the primitive types, their wrappers and String.
 */
public class ClassUtils {

	/**
	 * Covers seven primitives; char has no entry, so parseString(char.class, ...) falls through to
	 * the final DataException.
	 */
	private static final Map<Class<?>, Class<?>> WRAPPERS = new HashMap<Class<?>, Class<?>>();

	static {
		WRAPPERS.put(int.class, Integer.class);
		WRAPPERS.put(long.class, Long.class);
		WRAPPERS.put(boolean.class, Boolean.class);
		WRAPPERS.put(double.class, Double.class);
		WRAPPERS.put(float.class, Float.class);
		WRAPPERS.put(short.class, Short.class);
		WRAPPERS.put(byte.class, Byte.class);
	}

	/**
	 * True for the primitive types, their wrappers and String.
	 */
	public static boolean isPrimitive(Class<?> c) {
		// Example: Integer.class is true through the wrapper values, while Character.class is
		// false because it is not in the table.
		return c.isPrimitive() || c == String.class || WRAPPERS.containsValue(c);
	}

	/**
	 * The wrapper of a primitive type; any other class is returned as it is.
	 */
	public static Class<?> getWrapperFromPrimitive(Class<?> c) {
		Class<?> wrapper = WRAPPERS.get(c);
		return wrapper != null ? wrapper : c;
	}

	@SuppressWarnings("unchecked")
	public static <T> T parseString(Class<T> c, String value) throws DataException {
		// Mapping to the wrapper first lets int.class and Integer.class share one branch.
		Class<?> type = getWrapperFromPrimitive(c);
		// String returns the input as it is, even null, because this check comes before the null
		// check.
		if (type == String.class)
			return (T) value;
		if (value == null)
			throw new DataException("No value for " + type.getSimpleName());
		// Surrounding whitespace is dropped, so " 42 " parses as 42.
		String s = value.trim();
		// valueOf rejects bad or out-of-range text, for example "300" for Byte, and that
		// NumberFormatException is rethrown as DataException.
		try {
			if (type == Integer.class)
				return (T) Integer.valueOf(s);
			if (type == Long.class)
				return (T) Long.valueOf(s);
			if (type == Double.class)
				return (T) Double.valueOf(s);
			if (type == Float.class)
				return (T) Float.valueOf(s);
			if (type == Short.class)
				return (T) Short.valueOf(s);
			if (type == Byte.class)
				return (T) Byte.valueOf(s);
		} catch (NumberFormatException e) {
			throw new DataException(e);
		}
		// Only "true" or "false" in any letter case are accepted; "yes" or "1" throws, unlike
		// Boolean.valueOf.
		if (type == Boolean.class) {
			if (s.equalsIgnoreCase("true"))
				return (T) Boolean.TRUE;
			if (s.equalsIgnoreCase("false"))
				return (T) Boolean.FALSE;
			throw new DataException("Not a boolean: " + value);
		}
		throw new DataException("Cannot parse " + c.getName() + " from text");
	}
}

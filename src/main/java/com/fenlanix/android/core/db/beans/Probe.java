/*
 * Reads and writes bean properties by name through reflection. A public instance getter or setter
 * is tried first, then a non-static field declared in the class or one of its superclasses. Each
 * lookup goes through the private helpers getter, setter and field on every call, and nothing is
 * cached. A name that matches nothing raises IllegalArgumentException, and other reflection errors
 * are wrapped in a RuntimeException that names the property and the class.
 */
package com.fenlanix.android.core.db.beans;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflective access to a bean's properties by name: through its public getter (getX/isX) or
 * setter (setX), and where there is none, through the field of that name.
 */
public class Probe {

	public Object getObject(Object object, String name) {
		try {
			// A getter wins over a field of the same name, even a public one.
			Method getter = getter(object.getClass(), name);
			if (getter != null)
				return getter.invoke(object);
			Field field = field(object.getClass(), name);
			if (field == null)
				throw new IllegalArgumentException("no property " + name + " in " + object.getClass());
			// This opens private fields, so a bean needs no accessors for its properties to be
			// read.
			field.setAccessible(true);
			return field.get(object);
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("can not read " + name + " of " + object.getClass(), e);
		}
	}

	/**
	 * A null value leaves a primitive property unchanged.
	 */
	public void setObject(Object object, String name, Object value) {
		try {
			Method setter = setter(object.getClass(), name);
			if (setter != null) {
				// Method.invoke cannot unbox a null into a primitive parameter, so the write is
				// skipped instead.
				if (value == null && setter.getParameterTypes()[0].isPrimitive())
					return;
				setter.invoke(object, value);
				return;
			}
			Field field = field(object.getClass(), name);
			if (field == null)
				throw new IllegalArgumentException("no property " + name + " in " + object.getClass());
			if (value == null && field.getType().isPrimitive())
				return;
			field.setAccessible(true);
			field.set(object, value);
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("can not write " + name + " of " + object.getClass(), e);
		}
	}

	/**
	 * True for a setter of any parameter type, or for a non-final field; a property backed only by
	 * a final field answers false.
	 */
	public boolean hasWritableProperty(Object object, String name) {
		if (setter(object.getClass(), name) != null)
			return true;
		Field field = field(object.getClass(), name);
		return field != null && !Modifier.isFinal(field.getModifiers());
	}

	/**
	 * Gives the parameter type of the setter that setter() picks, so with overloads this is the
	 * field's type where one matches. It is null when there is neither a setter nor a field.
	 */
	public Class getPropertyTypeForSetter(Object object, String name) {
		Method setter = setter(object.getClass(), name);
		if (setter != null)
			return setter.getParameterTypes()[0];
		Field field = field(object.getClass(), name);
		return field == null ? null : field.getType();
	}

	/**
	 * The names of the instance fields of the bean's class and its superclasses.
	 */
	public String[] getReadablePropertyNames(Object object) {
		List<String> names = new ArrayList<String>();
		// Walks from the runtime class up to just below Object. For a CacheDBBean, its own three
		// fields are listed before sqlMap from AbstractSqlMapBean, and a shadowed name is listed
		// only once.
		for (Class c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				// Static fields, transient fields and synthetic fields, such as an inner class's
				// outer reference, are not treated as properties.
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic())
					continue;
				if (!names.contains(f.getName()))
					names.add(f.getName());
			}
		}
		return names.toArray(new String[names.size()]);
	}

	private static String capitalize(String name) {
		// Only the first character is upper-cased, so "url" gives Url and "aBc" gives ABc; an
		// empty name throws StringIndexOutOfBoundsException.
		return name.substring(0, 1).toUpperCase() + name.substring(1);
	}

	private Method getter(Class c, String name) {
		String cap = capitalize(name);
		// getMethods returns public methods, inherited ones included, in no set order, so if both
		// getX and isX exist either one may be returned.
		for (Method m : c.getMethods()) {
			if (m.getParameterTypes().length == 0 && m.getReturnType() != void.class
					&& !Modifier.isStatic(m.getModifiers())
					&& (m.getName().equals("get" + cap) || m.getName().equals("is" + cap)))
				return m;
		}
		return null;
	}

	private Method setter(Class c, String name) {
		String setName = "set" + capitalize(name);
		Field field = field(c, name);
		Method found = null;
		// When no overload takes the field's type, the first setter met in getMethods order is
		// kept as the fallback.
		for (Method m : c.getMethods()) {
			if (m.getName().equals(setName) && m.getParameterTypes().length == 1
					&& !Modifier.isStatic(m.getModifiers())) {
				// Where setters are overloaded, the one taking the field's type is used.
				if (field == null || m.getParameterTypes()[0] == field.getType())
					return m;
				if (found == null)
					found = m;
			}
		}
		return found;
	}

	private Field field(Class c, String name) {
		// A static field with the name is passed over and the search goes on in the superclass.
		for (; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				if (!Modifier.isStatic(f.getModifiers()))
					return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}
}

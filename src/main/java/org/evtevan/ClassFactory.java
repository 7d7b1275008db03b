package org.evtevan;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.evtevan.exception.LDIException;
import org.evtevan.xml.schema.ldi.Binding;
import org.evtevan.xml.schema.ldi.ClassField;

/**
 * Creates the implementation of one {@link Binding} and sets its ClassField values. A singleton
 * binding keeps its first instance and returns it on every later call.
 */
class ClassFactory {

	/**
	 * Implementation class of the binding
	 */
	private final Class<?>            implementation;

	/**
	 * If only one instance is created
	 */
	private final boolean             singleton;

	/**
	 * Map field name -> value
	 */
	private final Map<String, String> fields = new LinkedHashMap<>();

	/**
	 * The kept instance of a singleton binding
	 */
	private Object                    instance;

	/**
	 * Loads the implementation class of the binding
	 *
	 * @param binding
	 *            Binding to create the implementation of
	 * @throws LDIException
	 *             If the implementation class cannot be found
	 */
	public ClassFactory(Binding binding) throws LDIException {
		try {
			this.implementation = Class.forName(binding.getImplementation());
		} catch (ClassNotFoundException e) {
			throw new LDIException("The implementation: " + binding.getImplementation() + " cannot be found", e);
		}
		// Fields keep document order; a repeated name keeps its first position but takes the last
		// value.
		this.singleton = binding.isSingleton();
		for (ClassField f : binding.getClassField()) {
			this.fields.put(f.getName(), f.getValue());
		}
	}

	/**
	 * Returns a new instance of the implementation with its ClassField values set, or the kept one
	 * of a singleton binding.
	 *
	 * @param <T>
	 *            Class
	 * @return The instance
	 * @throws LDIException
	 *             If the instance cannot be created or a field cannot be set
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> T createClass() throws LDIException {
		// Only a singleton ever stores an instance, and its fields are not set again on later
		// calls.
		if (this.instance != null) {
			return (T) this.instance;
		}
		try {
			// Needs a no-argument constructor, which may be the implicit one.
			Object created = this.implementation.getDeclaredConstructor().newInstance();
			for (Map.Entry<String, String> f : this.fields.entrySet()) {
				// getDeclaredField finds only fields declared on the implementation itself, not
				// inherited ones.
				Field field = this.implementation.getDeclaredField(f.getKey());
				// Lets private fields, such as those of Example.Hello, be set.
				field.setAccessible(true);
				field.set(created, convert(field.getType(), f.getValue()));
			}
			// Kept only after every field is set, so a failed conversion leaves no half-built
			// singleton.
			if (this.singleton) {
				this.instance = created;
			}
			return (T) created;
		} catch (ReflectiveOperationException | IllegalArgumentException e) {
			throw new LDIException("The implementation: " + this.implementation.getName() + " cannot be created", e);
		}
	}

	/**
	 * Converts a ClassField value to the type of its field: a String as it is, any other type (a
	 * primitive through its wrapper) through its static valueOf(String).
	 */
	private static Object convert(Class<?> type, String value) throws ReflectiveOperationException {
		if (type == String.class) {
			return value;
		}
		// wrap() maps a primitive to its wrapper, so "2" for an int field becomes
		// Integer.valueOf("2"), unboxed by field.set; an enum uses its own valueOf, e.g.
		// Style.valueOf("LOUD").
		return MethodType.methodType(type).wrap().returnType().getMethod("valueOf", String.class).invoke(null, value);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		ClassFactory that = (ClassFactory) o;

		// The kept instance is left out, so factories of equal bindings stay equal whatever they
		// have created.
		return singleton == that.singleton && implementation.equals(that.implementation) && fields.equals(that.fields);
	}

	@Override
	public int hashCode() {
		int result = implementation.hashCode();
		result = 31 * result + (singleton ? 1 : 0);
		result = 31 * result + fields.hashCode();
		return result;
	}
}

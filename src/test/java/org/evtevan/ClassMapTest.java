/*
 * Tests ClassMap against example.xml and against small documents built inline by map and greeter.
 * It covers equality across load sources, lookup by interface and id, field values set on created
 * instances, singleton reuse, and the errors for duplicate, unknown and malformed bindings.
 */
package org.evtevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DataBindingException;

import org.evtevan.example.Example.Greeter;
import org.evtevan.exception.LDIException;
import org.evtevan.exception.NoBindingException;
import org.evtevan.exception.RedeclarationException;
import org.junit.Test;

public class ClassMapTest {

	private static final String EXAMPLE = "src/test/resources/example.xml";

	private static final String HELLO   = "org.evtevan.example.Example$Hello";

	private static ClassMap map(String level, String bindings) throws Exception {
		// Level and bindings are pasted in unescaped inside single-quoted attributes, so callers
		// must not pass a single quote in them.
		String xml = "<LDI xmlns='http://evtevan.org/xml/schema/ldi' level='" + level + "'>" + bindings + "</LDI>";
		return new ClassMap(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	private static String greeter(String attributes, String fields) {
		return "<Binding interface='" + Greeter.class.getName() + "' " + attributes + ">" + fields + "</Binding>";
	}

	@Test
	public void mapsOfOneDocumentAreEqualFromEverySource() throws Exception {
		ClassMap fromPath = new ClassMap(EXAMPLE);
		assertEquals(1, fromPath.getLevel());
		try (InputStream in = new FileInputStream(EXAMPLE)) {
			// Each constructor form, and one fed load's result, must give a map equal to the
			// path-built one with the same hash code.
			for (ClassMap other : new ClassMap[] { new ClassMap(new File(EXAMPLE)), new ClassMap(in),
					new ClassMap(ClassMap.load(EXAMPLE)) }) {
				assertEquals(fromPath, other);
				assertEquals(fromPath.hashCode(), other.hashCode());
			}
		}
		String hello = greeter("implementation='" + HELLO + "'", "");
		// Maps that differ only in level, or only in one binding's singleton flag, must not be
		// equal.
		assertNotEquals(map("1", hello), map("2", hello));
		assertNotEquals(map("1", hello), map("1", greeter("implementation='" + HELLO + "' singleton='true'", "")));
	}

	@Test
	public void containsBindingChecksInterfaceAndId() throws Exception {
		ClassMap map = new ClassMap(EXAMPLE);
		assertTrue(map.containsBinding(Greeter.class));
		assertTrue(map.containsBinding(Greeter.class, "formal"));
		assertFalse(map.containsBinding(Greeter.class, "other"));
		assertFalse(map.containsBinding(Map.class));
	}

	@Test
	public void createsDefaultAndNamedImplementationWithClassFields() throws Exception {
		ClassMap map = new ClassMap(EXAMPLE);
		assertEquals("Hello, world!", map.createClass(Greeter.class).greet());
		// Hello.greet gives this text for times 2 and style LOUD: two copies, joined and trimmed,
		// then uppercased.
		assertEquals("HELLO, DR. SMITH! HELLO, DR. SMITH!", map.createClass(Greeter.class, "formal").greet());
	}

	@Test
	public void singletonGivesOneInstanceOthersANewOne() throws Exception {
		ClassMap map = new ClassMap(EXAMPLE);
		// assertSame holds only if the List binding is a singleton; the default Greeter binding
		// must give a new instance on each call.
		assertSame(map.createClass(List.class), map.createClass(List.class));
		assertNotSame(map.createClass(Greeter.class), map.createClass(Greeter.class));
	}

	@Test
	public void bindingAnInterfaceTwiceIsRefused() {
		String hello = greeter("implementation='" + HELLO + "'", "");
		assertThrows(RedeclarationException.class, () -> map("1", hello + hello));
	}

	@Test
	public void unboundInterfaceOrIdIsRefused() throws Exception {
		ClassMap map = new ClassMap(EXAMPLE);
		assertThrows(NoBindingException.class, () -> map.createClass(Map.class));
		assertThrows(NoBindingException.class, () -> map.createClass(Greeter.class, "other"));
	}

	@Test
	public void badDocumentsAreRefused() throws Exception {
		// An unclosed Binding makes the XML malformed, and the expected error is the unchecked
		// DataBindingException.
		assertThrows(DataBindingException.class, () -> map("1", "<Binding>"));
		// An unknown implementation class is refused while the map is built, before any
		// createClass.
		assertThrows(LDIException.class, () -> map("1", greeter("implementation='org.evtevan.Missing'", "")));
		ClassMap map = map("1", greeter("implementation='" + HELLO + "'", "<ClassField name='times' value='two'/>"));
		// The value 'two' for the int field loads fine and fails only here: Integer.valueOf throws
		// NumberFormatException, reflection wraps it, and LDIException wraps that, hence two
		// getCause calls.
		LDIException e = assertThrows(LDIException.class, () -> map.createClass(Greeter.class));
		assertTrue(e.getCause().getCause() instanceof NumberFormatException);
	}
}

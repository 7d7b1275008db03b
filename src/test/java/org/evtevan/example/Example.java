/*
 * Loads example.xml from the class path root and prints the level, both Greeter greetings and the
 * List binding.
 */
package org.evtevan.example;

import java.util.List;

import org.evtevan.ClassMap;

/**
 * Loads example.xml and prints what ClassMap creates for its bindings.
 */
public class Example {

	public interface Greeter {
		String greet();
	}

	public enum Style {
		PLAIN, LOUD
	}

	public static class Hello implements Greeter {
		private String name  = "world";
		private int    times = 1;
		private Style  style = Style.PLAIN;

		@Override
		public String greet() {
			// trim drops the space after the last copy, so times 2 gives "Hello, world! Hello,
			// world!".
			String greeting = ("Hello, " + name + "! ").repeat(times).trim();
			return style == Style.LOUD ? greeting.toUpperCase() : greeting;
		}
	}

	public static void main(String[] args) throws Exception {
		ClassMap map = new ClassMap(Example.class.getResourceAsStream("/example.xml"));
		System.out.println("level " + map.getLevel());
		System.out.println("default: " + map.createClass(Greeter.class).greet());
		System.out.println("formal:  " + map.createClass(Greeter.class, "formal").greet());
		List<String> list = map.createClass(List.class);
		list.add("kept");
		// If the List binding is a singleton, this call returns the list filled above, so it
		// prints with "kept".
		System.out.println("singleton List: " + map.createClass(List.class));
	}
}

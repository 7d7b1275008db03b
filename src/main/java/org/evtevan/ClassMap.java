package org.evtevan;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.DataBindingException;
import javax.xml.bind.JAXB;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.evtevan.exception.LDIException;
import org.evtevan.exception.NoBindingException;
import org.evtevan.exception.RedeclarationException;
import org.evtevan.xml.schema.ldi.Binding;
import org.evtevan.xml.schema.ldi.LDI;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds one factory per interface name and id, built once from an LDI document. Lookups go by the
 * fully qualified class name from Class.getName().
 */
public class ClassMap {

	/**
	 * Current LDI-Level of the xml-File
	 */
	private final long                                level;

	/**
	 * This is the id which will be used when {@link #createClass} is called without ID.
	 */
	public static final String                        DEFAULT_IMPLEMENTATION = "defaultImplementation";

	/**
	 * Map Interface -> ID -> Factory
	 */
	private final Map<String, Map<String, ClassFactory>> factoryMap = new HashMap<>();

	/**
	 * Loads a new ClassMap
	 *
	 * @param ldi
	 *            Loaded LDI
	 * @throws LDIException
	 *             If there is an error
	 */
	public ClassMap(LDI ldi) throws LDIException {
		// The level is kept only for getLevel, equals and hashCode. Bindings never depend on it.
		this.level = ldi.getLevel();
		for (Binding b : ldi.getBinding()) {
			// Creates the inner id map the first time an interface name appears, so later bindings
			// for the same interface share it.
			if (!this.factoryMap.containsKey(b.getInterface())) {
				this.factoryMap.put(b.getInterface(), new HashMap<>());
			}
			// A binding with no id attribute is filed under DEFAULT_IMPLEMENTATION. That is why
			// the no-id createClass and containsBinding overloads find it.
			String id = b.getId() != null ? b.getId() : DEFAULT_IMPLEMENTATION;
			// Each interface/id pair may appear only once. A second binding without an id for the
			// same interface also clashes here, because both map to DEFAULT_IMPLEMENTATION.
			if (this.factoryMap.get(b.getInterface()).containsKey(id)) {
				throw new RedeclarationException("The interface: " + b.getInterface() + " width id: " + id +
						" is beeing rediclared by the implementation: " + b.getImplementation());
			}
			this.factoryMap.get(b.getInterface()).put(id, new ClassFactory(b));
		}
	}

	/**
	 * Loads a new ClassMap
	 *
	 * @param file
	 *            File to read from
	 * @throws LDIException
	 *             If there is an error
	 * @throws IOException
	 *             If there is an error
	 */
	public ClassMap(String file) throws LDIException, IOException {
		this(load(file));
	}

	/**
	 * Loads a new ClassMap
	 *
	 * @param in
	 *            {@link InputStream} to read
	 * @throws LDIException
	 *             If there is an error
	 * @throws IOException
	 *             If there is an error
	 */
	public ClassMap(InputStream in) throws LDIException, IOException {
		this(load(in));
	}

	/**
	 * Loads a new ClassMap
	 *
	 * @param file
	 *            Reference to File
	 * @throws LDIException
	 *             If there is an error
	 * @throws IOException
	 *             If there is an error
	 */
	public ClassMap(File file) throws LDIException, IOException {
		this(load(file));
	}

	/**
	 * Gets the LDI level
	 *
	 * @return LDI Level
	 */
	public long getLevel(){
		return this.level;
	}

	/**
	 * This checks if the class is mapped to an implementation
	 *
	 * @param clazz
	 *            The class which shall be checked
	 * @return Boolean If the class is mapped to an implementation
	 */
	public boolean containsBinding(Class<?> clazz) {
		return containsBinding(clazz, DEFAULT_IMPLEMENTATION);
	}

	/**
	 * This checks if the class is mapped to an implementation
	 *
	 * @param clazz
	 *            The class which shall be checked
	 * @param id
	 *            The ID which shall be checked
	 * @return Boolean If the class is mapped to an implementation
	 */
	public boolean containsBinding(Class<?> clazz, String id) {
		// Both map levels must be checked: an interface can be known while the requested id is
		// not.
		return this.factoryMap.containsKey(clazz.getName()) && this.factoryMap.get(clazz.getName()).containsKey(id);
	}

	/**
	 * This returns a new Instance of an Implementation of the given class.
	 *
	 * @param clazz
	 *            Class for which the implementation shall be returned
	 * @param <T>
	 *            Class
	 *
	 * @return A new instance of an implementation to the given interface
	 * @throws LDIException
	 *             Gets thrown if there is an error while instantiating the class or if there is no class declared
	 *             in this instance of LDI
	 */
	public <T> T createClass(Class<T> clazz) throws LDIException {
		return createClass(clazz, DEFAULT_IMPLEMENTATION);
	}

	/**
	 * This returns a new Instance of an Implementation of the given class.
	 *
	 * @param clazz
	 *            Class for which the implementation shall be returned
	 * @param id
	 *            Id which shall be returned
	 * @param <T>
	 *            Class
	 *
	 * @return A new instance of an implementation to the given interface
	 * @throws LDIException
	 *             Gets thrown if there is an error while instantiating the class
	 *             or if there is no class declared in this instance of LDI
	 */
	public <T> T createClass(Class<T> clazz, String id) throws LDIException {
		// An unknown interface or id raises NoBindingException instead of returning null.
		if (!this.containsBinding(clazz, id)) {
			throw new NoBindingException(clazz);
		}
		// Builds the instance through the binding's ClassFactory on every call, so whether a new
		// object results depends on that factory.
		return this.factoryMap.get(clazz.getName()).get(id).createClass();
	}

	/**
	 * Loads the provided File and unmarshalls it
	 *
	 * @param file
	 *            Path to File
	 * @return Loaded {@link LDI} Object
	 * @throws IOException
	 *             If there is an error while loading
	 */
	protected static LDI load(String file) throws IOException {
		return load(new File(file));
	}

	/**
	 * Loads the provided File and unmarshalls it
	 *
	 * @param file
	 *            File to load
	 * @return Loaded {@link LDI} Object
	 * @throws IOException
	 *             If there is an error while loading
	 */
	protected static LDI load(File file) throws IOException {
		try(InputStream fileStream = new FileInputStream(file);
		    BufferedInputStream inputStream = new BufferedInputStream(fileStream)) {
			return load(inputStream);
		}
	}

	/**
	 * Loads an {@link InputStream} into an LDI
	 *
	 * @param inputStream
	 *            Input stream to load
	 * @return Loaded {@link LDI}
	 */
	protected static LDI load(InputStream inputStream) {
		// The parser is built by hand instead of letting JAXB read the stream directly, so the
		// features set below apply to the parse.
		try {
			// External entities and DTDs are not resolved
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			// Namespace awareness is on so that elements are matched by namespace when
			// unmarshalling into LDI.
			parserFactory.setNamespaceAware(true);
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXSource source = new SAXSource(parserFactory.newSAXParser().getXMLReader(), new InputSource(inputStream));
			return JAXB.unmarshal(source, LDI.class);
		} catch (ParserConfigurationException | SAXException e) {
			// Parser setup errors are rethrown unchecked as DataBindingException, which is why
			// this overload declares no checked exception.
			throw new DataBindingException(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		ClassMap classMap = (ClassMap) o;

		if (level != classMap.level) {
			return false;
		}
		// Two maps are equal only when both the level and every interface/id binding map compare
		// equal.
		return factoryMap != null ? factoryMap.equals(classMap.factoryMap) : classMap.factoryMap == null;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit level into an int by XORing its high and low halves. For example, level
		// 1 gives 1, and level 2^32 also gives 1.
		int result = (int) (level ^ (level >>> 32));
		result = 31 * result + (factoryMap != null ? factoryMap.hashCode() : 0);
		return result;
	}
}

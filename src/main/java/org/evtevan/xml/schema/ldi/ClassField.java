package org.evtevan.xml.schema.ldi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A field of the implementation class, by name, and the text that it is set to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class ClassField {

	@XmlAttribute(name = "name")
	protected String name;

	/**
	 * Raw text, converted to the field's type only when an instance is created.
	 */
	@XmlAttribute(name = "value")
	protected String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}

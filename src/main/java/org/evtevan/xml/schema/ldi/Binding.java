/*
 * JAXB-mapped form of one Binding element: the id, interface, implementation and singleton
 * attributes fill fields directly, and nested ClassField elements fill a list. ClassMap keys its
 * factories by interface and id, using a default id when id is null.
 */
package org.evtevan.xml.schema.ldi;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"classField"
})
@XmlRootElement(name = "Binding")
public class Binding {

	@XmlElement(name = "ClassField")
	protected List<ClassField> classField;

	@XmlAttribute(name = "id")
	protected String           id;

	// Underscore prefix because interface is a Java keyword; the XML attribute name stays
	// interface.
	@XmlAttribute(name = "interface")
	protected String           _interface;

	@XmlAttribute(name = "implementation")
	protected String           implementation;

	@XmlAttribute(name = "singleton")
	protected Boolean          singleton;

	// Creates the list on first call, so callers get a modifiable list even when no ClassField was
	// read.
	public List<ClassField> getClassField() {
		if (classField == null) {
			classField = new ArrayList<>();
		}
		return this.classField;
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getInterface() {
		return _interface;
	}

	public void setInterface(String value) {
		this._interface = value;
	}

	public String getImplementation() {
		return implementation;
	}

	public void setImplementation(String value) {
		this.implementation = value;
	}

	// A missing singleton attribute leaves the field null, which reads as false.
	public boolean isSingleton() {
		if (singleton == null) {
			return false;
		} else {
			return singleton;
		}
	}

	public void setSingleton(Boolean value) {
		this.singleton = value;
	}
}

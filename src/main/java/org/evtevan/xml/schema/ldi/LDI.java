package org.evtevan.xml.schema.ldi;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element of an LDI document: its level as an attribute and the Binding elements as children.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"binding"
})
@XmlRootElement(name = "LDI")
public class LDI {

	// One entry per Binding child, in document order.
	@XmlElement(name = "Binding")
	protected List<Binding> binding;

	// A primitive, so a document without a level attribute reads as 0.
	@XmlAttribute(name = "level")
	protected long          level;

	// Creates the list lazily, so the result is never null.
	public List<Binding> getBinding() {
		if (binding == null) {
			binding = new ArrayList<>();
		}
		return this.binding;
	}

	public long getLevel() {
		return level;
	}
}

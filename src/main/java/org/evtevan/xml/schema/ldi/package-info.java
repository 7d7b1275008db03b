/**
 * Classes of an LDI document. All its elements belong to one namespace.
 */
@XmlSchema(namespace = "http://evtevan.org/xml/schema/ldi", elementFormDefault = XmlNsForm.QUALIFIED)
package org.evtevan.xml.schema.ldi;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

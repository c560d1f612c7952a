package com.ibm.etools.ctc.c2xsd.typesimport;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDConstants;

/**
 * Prepares schemas for the C types import.
 */
public class XsdHelper {

	/**
	 * Sets the target namespace, and the xsd and tns prefixes that a saved schema needs.
	 */
	public void initializeSchema(XSDSchema schema, IFile schemaFile, String targetNamespace) {
		Map prefixes = schema.getQNamePrefixToNamespaceMap();
		// With the xsd prefix bound, saved built-in references and tags read as xsd:..., such as
		// <xsd:complexType>.
		prefixes.put("xsd", XSDConstants.SCHEMA_FOR_SCHEMA_URI_2001);
		schema.setSchemaForSchemaQNamePrefix("xsd");
		schema.setTargetNamespace(targetNamespace);
		// A null namespace leaves tns unbound.
		if (targetNamespace != null) {
			prefixes.put("tns", targetNamespace);
		}
	}
}

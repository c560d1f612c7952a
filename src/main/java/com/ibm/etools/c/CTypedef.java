package com.ibm.etools.c;

/**
 * A C typedef.
 */
public class CTypedef extends CClassifier {

	/* The type that the typedef names */
	protected CClassifier fieldType;

	public CTypedef(String name, CClassifier type) {
		super(name);
		fieldType = type;
	}

	/**
	 * The result may be another typedef, and the visitor follows the chain to the end.
	 */
	public CClassifier getType() {
		return fieldType;
	}
}

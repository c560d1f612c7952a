package com.ibm.etools.c;

/**
 * A member of a C struct.
 */
public class CField {

	protected String fieldName;
	protected CClassifier fieldType;
	/* 0 when the member is no array */
	protected int fieldArraySize;

	/**
	 * The visitor repeats a member only when arraySize is above 0.
	 */
	public CField(String name, CClassifier type, int arraySize) {
		fieldName = name;
		fieldType = type;
		fieldArraySize = arraySize;
	}

	public String getName() {
		return fieldName;
	}

	public CClassifier getType() {
		return fieldType;
	}

	public int getArraySize() {
		return fieldArraySize;
	}
}

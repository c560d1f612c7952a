package com.ibm.etools.c;

/**
 * A named C type. A CClassifier alone stands for a C built-in type, named by its
 * keywords, such as "unsigned short".
 */
public class CClassifier {

	protected String fieldName;

	public CClassifier(String name) {
		fieldName = name;
	}

	/**
	 * For a built-in type, this name is the key that CElementVisitor looks up, such as "unsigned
	 * short".
	 */
	public String getName() {
		return fieldName;
	}
}

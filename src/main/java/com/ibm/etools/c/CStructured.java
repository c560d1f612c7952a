package com.ibm.etools.c;

import java.util.ArrayList;
import java.util.List;

/**
 * A C struct.
 */
public class CStructured extends CClassifier {

	/* The members (CField), in order */
	protected List fieldMembers = new ArrayList();

	public CStructured(String name) {
		super(name);
	}

	/**
	 * This returns the list itself, so adding to it changes the struct.
	 */
	public List getMembers() {
		return fieldMembers;
	}
}

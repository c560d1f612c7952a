package com.ibm.etools.ctc.resources;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * The share of a parent monitor's work given to a sub-task.
 */
public class SubTaskProgressMonitor extends SubProgressMonitor {

	/**
	 * ticks is the share of the parent's work that this sub-task accounts for.
	 */
	public SubTaskProgressMonitor(IProgressMonitor parent, int ticks) {
		super(parent, ticks);
	}
}

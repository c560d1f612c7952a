/*
 * Declares how a file's model resource is obtained: loaded or created within a caller's resource
 * set, with progress going to a monitor.
 */
package com.ibm.etools.ctc.resources.api;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Gives a workspace file's model resource.
 */
public interface IServiceResourceAdapter {

	public Resource loadOrCreateModel(ResourceSet resourceSet, IProgressMonitor monitor) throws CoreException;
}

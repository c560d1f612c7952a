/*
 * Hands out, through one shared instance, adapters that map a workspace file to an XSD resource.
 * The resource is built on the file's local path and added to the caller's resource set. It is
 * loaded only when the file already exists, so a missing file yields an empty resource that a
 * later save creates.
 */
package com.ibm.etools.ctc.resources.api;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.xsd.util.XSDResourceImpl;

/**
 * Makes the resource adapters of schema files.
 */
public class ServiceResourceAdapterFactory {

	private static ServiceResourceAdapterFactory instance = new ServiceResourceAdapterFactory();

	public static ServiceResourceAdapterFactory getInstance() {
		return instance;
	}

	public IServiceResourceAdapter createServiceResourceAdapter(final IFile file) {
		return new IServiceResourceAdapter() {
			public Resource loadOrCreateModel(ResourceSet resourceSet, IProgressMonitor monitor) throws CoreException {
				URI uri = URI.createFileURI(file.getLocation().toOSString());
				Resource resource = new XSDResourceImpl(uri);
				resourceSet.getResources().add(resource);
				if (file.exists()) {
					try {
						resource.load(null);
					} catch (IOException e) {
						// An I/O failure on load is rethrown as a CoreException with error status,
						// keeping the original exception as its cause.
						throw new CoreException(new Status(IStatus.ERROR, "com.ibm.etools.ctc.resources", e.getMessage(), e));
					}
				}
				return resource;
			}
		};
	}
}

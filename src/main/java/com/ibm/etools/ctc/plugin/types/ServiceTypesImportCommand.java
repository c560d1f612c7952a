/*
 * Holds the settings of a types import as plain fields that the setters store and a subclass reads
 * when importTypes runs. The setters do no checking, so null or empty values reach the subclass
 * unchanged. Each command builds its own resource set, so models it loads are not shared with
 * other commands.
 */
package com.ibm.etools.ctc.plugin.types;

import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * Base of the commands that import types into a schema, set up by the import wizard.
 */
public abstract class ServiceTypesImportCommand {

	protected IFile fieldTypesFile;
	protected IFile fieldSchemaFile;
	protected ResourceSet fieldModelResourceSet = new ResourceSetImpl();
	protected List fieldTypes;
	/**
	 * Holds whatever map a subclass stores here; getXSDTypes returns it as is and gives null until
	 * then.
	 */
	protected Map fieldXSDTypes;
	protected String schemaTargetNS;
	protected String fieldXSDTypeName;
	protected String fieldXSDTypePrefix;
	protected boolean fieldClearXSD;
	protected boolean fieldOverwriteTypes;
	protected boolean fieldGenerateFlat;
	protected boolean fieldPreserveCase;

	/**
	 * Runs the import with the stored settings, so a setter takes effect only when it is called
	 * before this.
	 */
	public abstract void importTypes(IProgressMonitor monitor) throws CoreException;

	public Map getXSDTypes() {
		return fieldXSDTypes;
	}

	public void setTypesFile(IFile typesFile) {
		fieldTypesFile = typesFile;
	}

	public void setSchemaFile(IFile schemaFile) {
		fieldSchemaFile = schemaFile;
	}

	public void setTypes(List types) {
		fieldTypes = types;
	}

	public void setSchemaTargetNS(String targetNS) {
		schemaTargetNS = targetNS;
	}

	public void setXSDTypeName(String typeName) {
		fieldXSDTypeName = typeName;
	}

	public void setXSDTypePrefix(String typePrefix) {
		fieldXSDTypePrefix = typePrefix;
	}

	public void setClearXSD(boolean clearXSD) {
		fieldClearXSD = clearXSD;
	}

	public void setOverwriteTypes(boolean overwriteTypes) {
		fieldOverwriteTypes = overwriteTypes;
	}

	public void setGenerateFlat(boolean generateFlat) {
		fieldGenerateFlat = generateFlat;
	}

	public void setPreserveCase(boolean preserveCase) {
		fieldPreserveCase = preserveCase;
	}
}

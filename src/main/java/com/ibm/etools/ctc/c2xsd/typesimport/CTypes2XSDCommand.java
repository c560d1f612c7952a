package com.ibm.etools.ctc.c2xsd.typesimport;

import com.ibm.etools.c.CClassifier;
import com.ibm.etools.ctc.plugin.types.ServiceTypesImportCommand;
import com.ibm.etools.ctc.resources.SubTaskProgressMonitor;
import com.ibm.etools.ctc.resources.api.IServiceResourceAdapter;
import com.ibm.etools.ctc.resources.api.ServiceResourceAdapterFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTerm;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.impl.XSDFactoryImpl;

/**
 * 
 * Command to convert C types to XSD schema
 * 
 *
 */
public class CTypes2XSDCommand extends ServiceTypesImportCommand {

	private final static String copyright = "Licensed Material - Property of Example Corp <<PART NUMBER - 5724-D15>> (C) Copyright Example Corp. 2001, 2004 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " + "restricted by GSA ADP Schedule Contract with Example Corp.".intern();

	/* Factory responsible for creating XSD model */
	protected XSDFactory xsdFactory = null;

	/* Map to contain C data type->XSD base data type  pair */
	protected Map xsdTypesTdBasePair;

	/* Primary schema created from C source*/
	protected XSDSchema xsdSchema = null;
	
	protected XsdHelper xsdHelper;
	
	protected boolean generateGroupRefs = true;		   // default is to generate nested group refs

	public CTypes2XSDCommand() {
		super();
		// Case preservation is off by default, and each visitor receives this setting.
		fieldPreserveCase = false;
		this.xsdFactory = XSDFactoryImpl.eINSTANCE;
		this.xsdTypesTdBasePair = new HashMap();
		xsdHelper = new XsdHelper();
	}
	
	public IFile getCFile(){
		return fieldTypesFile;
	}
	
	public XSDSchema getSchema(){
		return xsdSchema;
	}

	public void importTypes(IProgressMonitor monitor) throws CoreException {
		// get Schema model
		if (xsdSchema == null) {
			IServiceResourceAdapter schemaModelAdapter = ServiceResourceAdapterFactory.getInstance().createServiceResourceAdapter(fieldSchemaFile);
			// Half of the monitor's work is assigned to loading the schema model.
			Resource schemaModelResource = schemaModelAdapter.loadOrCreateModel(fieldModelResourceSet, new SubTaskProgressMonitor(monitor, 50));
			xsdSchema = loadOrCreateInitializedSchemaForSchemaResource(schemaModelResource);
		}
		// start processing the C types
		visitTypes(xsdSchema);
		
		// Group references are inlined only after every type has been visited, since the visitors
		// may create references to groups made for other types.
		if (!generateGroupRefs) {
			inlineModelGroupsInSchema(this.getSchema());
		}
	}	

	protected XSDSchema loadOrCreateInitializedSchemaForSchemaResource(Resource schemaModelResource) {
		XSDSchema schema = null;
		List contents = schemaModelResource.getContents();
		if (contents != null) {
			// If several schemas are present, the last one found in the contents is used.
			for (int i = 0; i < contents.size(); i++) {
				Object candidate = contents.get(i);
				if (candidate instanceof XSDSchema) {
					schema = (XSDSchema) candidate;
				}
			}
			if (schema == null) {
				schema = xsdFactory.createXSDSchema();
				contents.add(schema);
			} else if (fieldClearXSD) {
				// remove the schema from contents.
				contents.remove(schema);
				// create a new schema.
				schema = xsdFactory.createXSDSchema();
				contents.add(schema);
			}		
		} else {
			schema = xsdFactory.createXSDSchema();
			schemaModelResource.getContents().add(schema);
		}
		// Every path through this method reaches this call, so both loaded and new schemas are
		// initialised against the schema file and the target namespace.
		xsdHelper.initializeSchema(schema, fieldSchemaFile, schemaTargetNS);
		return schema;
	}
	
	public void setSchema(XSDSchema newSchema) {
		xsdSchema = newSchema;
	} 	
	
	private void visitTypes(XSDSchema xsdSchema) throws CoreException {
		if (fieldXSDTypes == null) {
			fieldXSDTypes = new HashMap();
		}
		for (Iterator i = fieldTypes.iterator(); i.hasNext();) {
			// A fresh visitor is created for each C type, so no state carries over between types.
			// Only the shared base-type map is passed along to every visitor.
			visitor = new CElementVisitor();
			visitor.setXsdSchema(xsdSchema);
			visitor.setXsdTypesTdBasePair(this.xsdTypesTdBasePair);
			visitor.setOverwriteTypes(this.fieldOverwriteTypes);
			visitor.setXsdTypePrefix(fieldXSDTypePrefix);
			visitor.setGenerateFlat(fieldGenerateFlat);
			visitor.setPreserveCase(fieldPreserveCase);
			CClassifier cElem = (CClassifier) i.next();
			// With several C types, each XSD type takes the C name. A caller-supplied type name is
			// applied only when a single type is imported, and only if it is non-empty.
			if (fieldTypes.size() > 1){
				visitor.setXsdTypeName(cElem.getName());
			} else {
				if (fieldXSDTypeName == null || fieldXSDTypeName.length() == 0){
					visitor.setXsdTypeName(cElem.getName());
				} else {
					visitor.setXsdTypeName(fieldXSDTypeName);
				}
			}			
			visitor.acceptItemVisitor(cElem, 1);
			XSDTypeDefinition returnedType = visitor.getXSDType();
			// Entries are keyed by the generated type name, so a later type with the same name
			// replaces the earlier entry.
			fieldXSDTypes.put(returnedType.getName(), returnedType);
		}

	}

	private CElementVisitor visitor = null;

	public Map getXSDTypesTdBasePair(){
		return this.xsdTypesTdBasePair;
	}

	/**
	 * 
	 * @return true if we are to generate nested group refs; false if we should generate all members inline with no nested group refs 
	 */
	public boolean isGenerateGroupRefs() {
		return generateGroupRefs;
	}

	/**
	 * 
	 * @param generateGroupRefs set to true to generate nested group refs; set to false if we should generate all members inline with no nested group refs 
	 */
	public void setGenerateGroupRefs(boolean generateGroupRefs) {
		this.generateGroupRefs = generateGroupRefs;
	}
	
	
	/**
	 * Checks if the schema contains any model group references within the complex types and inlines them.
	 * 
	 * @param schema The schema to check for model groups
	 */
	public static void inlineModelGroupsInSchema(XSDSchema schema) {
		Iterator iter = schema.getTypeDefinitions().iterator();
		while (iter.hasNext()) {
			XSDTypeDefinition typeDefinition = (XSDTypeDefinition) iter.next();
			if (!(typeDefinition instanceof XSDComplexTypeDefinition)) {
				continue;
			}
			inlineModelGroups((XSDComplexTypeDefinition) typeDefinition);
		}
	}
	
	/**
	 * Inlines the model group references used in the content of a complex type.
	 * 
	 * @param xsdComplexTypeDefinition The complex type whose model group references are inlined
	 */
	public static void inlineModelGroups(XSDComplexTypeDefinition xsdComplexTypeDefinition) {
		if (!(xsdComplexTypeDefinition.getContentType() instanceof XSDParticle)) {
			return;
		}
		XSDParticle xsdParticle = (XSDParticle) xsdComplexTypeDefinition.getContentType();
		if (xsdParticle.getContent() instanceof XSDModelGroupDefinition) {
			XSDModelGroupDefinition groupDef = (XSDModelGroupDefinition)xsdParticle.getContent();
			// A particle whose content is a group reference is swapped for a new particle that
			// wraps the referenced model group directly. The term read below is then that model
			// group, so its child references can be expanded.
			xsdParticle = inlineModelGroup(groupDef, xsdParticle);
		}
		XSDTerm xsdTerm = xsdParticle.getTerm();
		if (xsdTerm instanceof XSDModelGroup) {
			XSDModelGroup xsdModelGroup = (XSDModelGroup)xsdTerm;
			// References are gathered first and expanded afterwards, because inlining removes and
			// inserts particles in the same list that the loop walks.
			ArrayList parts = new ArrayList();
			for (Iterator particles = xsdModelGroup.getParticles().iterator(); particles.hasNext();) {
				XSDParticle childParticle = (XSDParticle) particles.next();
				if (childParticle.getContent() instanceof XSDModelGroupDefinition) {
					parts.add(childParticle);
				} 		  
			}
			Iterator iter = parts.iterator();
			while (iter.hasNext()) {
				XSDParticle aParticle = (XSDParticle)iter.next();
				inlineModelGroup((XSDModelGroupDefinition) aParticle.getContent(), xsdModelGroup, aParticle);
			}			    
		}
	}
	
	/**
	 * Replaces a group reference particle inside a model group with the particles of the referenced group.
	 * 
	 * @param groupDef The referenced model group definition
	 * @param xsdModelGroup The model group containing the reference
	 * @param childParticle The particle through which the group def is referenced
	 */
	public static void inlineModelGroup(XSDModelGroupDefinition groupDef, XSDModelGroup xsdModelGroup, XSDParticle childParticle) {
		if (groupDef == null || xsdModelGroup == null) {
			return;
		}

		XSDModelGroupDefinition resolvedGroupDef = groupDef.getResolvedModelGroupDefinition();
		XSDModelGroup mg = resolvedGroupDef.getModelGroup();
		
		EList list = xsdModelGroup.getContents();
		
		int index = list.indexOf(childParticle);
		// remove the particle      
		list.remove(index);
		
		Object[] newParts = mg.getParticles().toArray();
		ArrayList childGroupRefs = new ArrayList();
		
		// add the children to the previous location where the group was
		for (int i = 0; i < newParts.length; i++, index++) {
			// Inserting at the running index keeps the group's particles in their original order,
			// in the exact slot the reference occupied. A reference at position 2 to a group of
			// three particles yields those particles at positions 2, 3 and 4.
			newParts[i] = ((XSDParticle)newParts[i]).cloneConcreteComponent(true, false);
			list.add(index, newParts[i]);
			if (((XSDParticle)newParts[i]).getContent() instanceof XSDModelGroupDefinition) {
				childGroupRefs.add(newParts[i]);
			}	      
		}
		// The resolved group definition is detached from the schema once clones of its particles have
		// been inserted into the referencing group, so no global group is left behind in the schema.
		EcoreUtil.remove(resolvedGroupDef);
		if (!childGroupRefs.isEmpty()) {
			Iterator iter = childGroupRefs.iterator();
			while (iter.hasNext()) {
				XSDParticle aParticle = (XSDParticle)iter.next();
				// Nested references carried in from the inlined group are expanded in the same
				// way. Their container is the model group they were just inserted into, which is
				// why getContainer() is used instead of the outer argument.
				inlineModelGroup((XSDModelGroupDefinition) aParticle.getContent(), (XSDModelGroup)aParticle.getContainer(), aParticle);
			}				
		}		
	}
	
	/**
	 * 
	 * @param groupDef The model group definition
	 * @param xsdParticle The particle through which the group def is referenced
	 * @return The replacement for xsdParticle
	 */
	public static XSDParticle inlineModelGroup(XSDModelGroupDefinition groupDef, XSDParticle xsdParticle) {
		if (groupDef == null) {
			return null;
		}
		groupDef = groupDef.getResolvedModelGroupDefinition();
		XSDModelGroup mg = groupDef.getModelGroup();
		XSDParticle newParticle = XSDFactory.eINSTANCE.createXSDParticle();
		newParticle.setContent((XSDModelGroup)mg.cloneConcreteComponent(true, false));
		EcoreUtil.replace(xsdParticle, newParticle);
		EcoreUtil.remove(groupDef);
		return newParticle;
	}
}

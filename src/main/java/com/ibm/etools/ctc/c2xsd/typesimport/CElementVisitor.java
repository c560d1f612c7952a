package com.ibm.etools.ctc.c2xsd.typesimport;

import com.ibm.etools.c.CClassifier;
import com.ibm.etools.c.CField;
import com.ibm.etools.c.CStructured;
import com.ibm.etools.c.CTypedef;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.xsd.*;
import org.eclipse.xsd.util.XSDConstants;

/**
 * Turns a C type, and the structs that its members use, into components of a schema.
 */
public class CElementVisitor {

	/* C built-in type -> name of its XSD built-in type */
	protected static final Map builtInTypes = new HashMap();

	static {
		// The entries alternate between a C name and an XSD name, so the array must keep an even
		// length or the loop reads past its end.
		String[] pairs = { "char", "string", "signed char", "byte", "unsigned char", "unsignedByte", "short", "short",
			"unsigned short", "unsignedShort", "int", "int", "long", "int", "unsigned int", "unsignedInt",
			"unsigned long", "unsignedInt", "long long", "long", "unsigned long long", "unsignedLong",
			"float", "float", "double", "double", "long double", "double" };
		for (int i = 0; i < pairs.length; i += 2) {
			builtInTypes.put(pairs[i], pairs[i + 1]);
		}
	}

	protected XSDFactory xsdFactory = XSDFactory.eINSTANCE;
	protected XSDSchema xsdSchema;
	/* C data type->XSD base data type pairs */
	protected Map xsdTypesTdBasePair;
	protected boolean overwriteTypes;
	protected String xsdTypePrefix;
	protected boolean generateFlat;
	protected boolean preserveCase;
	protected String xsdTypeName;
	/* The component of the item visited last */
	protected XSDNamedComponent xsdComponent;

	public void setXsdSchema(XSDSchema schema) {
		xsdSchema = schema;
	}

	public void setXsdTypesTdBasePair(Map typesTdBasePair) {
		xsdTypesTdBasePair = typesTdBasePair;
	}

	public void setOverwriteTypes(boolean overwrite) {
		overwriteTypes = overwrite;
	}

	public void setXsdTypePrefix(String typePrefix) {
		xsdTypePrefix = typePrefix;
	}

	public void setGenerateFlat(boolean flat) {
		generateFlat = flat;
	}

	public void setPreserveCase(boolean preserve) {
		preserveCase = preserve;
	}

	public void setXsdTypeName(String typeName) {
		xsdTypeName = typeName;
	}

	public XSDTypeDefinition getXSDType() {
		return (XSDTypeDefinition) xsdComponent;
	}

	/**
	 * Makes the global component of a C type: at level 1 the type named xsdTypeName; deeper,
	 * the type, or when flat the model group, of a struct that a member uses.
	 */
	public void acceptItemVisitor(CClassifier item, int level) throws CoreException {
		// Only deeper levels take the prefix, and a null prefix counts as none; with prefix "T_",
		// Point becomes "T_Point".
		String name = level == 1 ? xsdTypeName : (xsdTypePrefix == null ? "" : xsdTypePrefix) + item.getName();
		// The top level is always a type, and only a nested struct can become a group.
		boolean group = level > 1 && generateFlat;
		// A component that already exists is reused as it stands; with overwriteTypes it is
		// removed here and built again at the end of the schema.
		XSDNamedComponent component = findComponent(name, group);
		if (component == null) {
			// Typedefs are followed, so a typedef of a struct still gets the struct's members.
			CClassifier type = baseType(item);
			if (type instanceof CStructured) {
				XSDModelGroup sequence = xsdFactory.createXSDModelGroup();
				sequence.setCompositor(XSDCompositor.SEQUENCE_LITERAL);
				for (Iterator i = ((CStructured) type).getMembers().iterator(); i.hasNext();) {
					// Each member visits its nested structs first, so their components join the
					// schema before this one.
					sequence.getContents().add(createMemberParticle((CField) i.next(), level));
				}
				if (group) {
					XSDModelGroupDefinition groupDefinition = xsdFactory.createXSDModelGroupDefinition();
					groupDefinition.setModelGroup(sequence);
					component = groupDefinition;
				} else {
					XSDParticle particle = xsdFactory.createXSDParticle();
					particle.setContent(sequence);
					XSDComplexTypeDefinition complexType = xsdFactory.createXSDComplexTypeDefinition();
					complexType.setContent(particle);
					component = complexType;
				}
			} else {
				XSDSimpleTypeDefinition simpleType = xsdFactory.createXSDSimpleTypeDefinition();
				// A type that is not a struct must be a built-in or a typedef of one, or a
				// CoreException is thrown.
				simpleType.setBaseTypeDefinition(builtInType(item));
				component = simpleType;
			}
			component.setName(name);
			xsdSchema.getContents().add((XSDSchemaContent) component);
		}
		// This is also set when a component is reused, because createMemberParticle reads it right
		// after the nested call.
		xsdComponent = component;
	}

	/**
	 * @return a struct member's element, or group reference when flat
	 */
	protected XSDParticle createMemberParticle(CField field, int level) throws CoreException {
		CClassifier type = baseType(field.getType());
		XSDParticle particle = xsdFactory.createXSDParticle();
		if (type instanceof CStructured) {
			// The declared type is passed rather than the base, so a typedef of a struct is named
			// after the typedef.
			acceptItemVisitor(field.getType(), level + 1);
		}
		if (type instanceof CStructured && generateFlat) {
			XSDModelGroupDefinition groupReference = xsdFactory.createXSDModelGroupDefinition();
			// At level + 1, with generateFlat, the nested call always leaves a group here.
			groupReference.setResolvedModelGroupDefinition((XSDModelGroupDefinition) xsdComponent);
			particle.setContent(groupReference);
		} else {
			XSDElementDeclaration element = xsdFactory.createXSDElementDeclaration();
			// Unless case is preserved, "X" becomes "x".
			element.setName(preserveCase ? field.getName() : field.getName().toLowerCase());
			element.setTypeDefinition(type instanceof CStructured ? (XSDTypeDefinition) xsdComponent : builtInType(field.getType()));
			particle.setContent(element);
		}
		// A char array is one string; other arrays repeat their item.
		if (field.getArraySize() > 0 && !"char".equals(type.getName())) {
			// The check uses the base type's name, so a typedef of char used as an array also
			// stays one string; Scores[3] gives 3 occurrences at both minimum and maximum.
			particle.setMinOccurs(field.getArraySize());
			particle.setMaxOccurs(field.getArraySize());
		}
		return particle;
	}

	/**
	 * @return the type, or group, of this name to use; when overwriting, it is removed instead
	 */
	protected XSDNamedComponent findComponent(String name, boolean group) {
		for (Iterator i = xsdSchema.getContents().iterator(); i.hasNext();) {
			Object content = i.next();
			// Groups match only groups and types match only types, so a group and a type may share
			// a name.
			if ((group ? content instanceof XSDModelGroupDefinition : content instanceof XSDTypeDefinition) && name.equals(((XSDNamedComponent) content).getName())) {
				if (overwriteTypes) {
					// Only the first match is removed, through the iterator, and a null return
					// makes the caller rebuild it.
					i.remove();
					return null;
				}
				return (XSDNamedComponent) content;
			}
		}
		return null;
	}

	protected CClassifier baseType(CClassifier item) {
		// An item that is not a typedef comes back unchanged.
		while (item instanceof CTypedef) {
			item = ((CTypedef) item).getType();
		}
		return item;
	}

	/**
	 * @return the XSD type of a C built-in type or typedef of one, paired with each C name
	 */
	protected XSDSimpleTypeDefinition builtInType(CClassifier item) throws CoreException {
		String cName = baseType(item).getName();
		String xsdName = (String) builtInTypes.get(cName);
		if (xsdName == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.ibm.etools.ctc.c2xsd", "Unknown C built-in type: " + cName));
		}
		XSDSimpleTypeDefinition type = xsdSchema.resolveSimpleTypeDefinition(XSDConstants.SCHEMA_FOR_SCHEMA_URI_2001, xsdName);
		// Every name in the chain is recorded: Count maps to unsignedShort, and so does "unsigned
		// short".
		for (CClassifier c = item; c != null; c = c instanceof CTypedef ? ((CTypedef) c).getType() : null) {
			// setXsdTypesTdBasePair must be called before any visit.
			xsdTypesTdBasePair.put(c.getName(), type);
		}
		return type;
	}
}

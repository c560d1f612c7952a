/*
 * Tests the C types import on a types.xsd file in a temporary folder. Each test builds C types,
 * passes them through run, and compares describe's compact text of the resulting schema, changing
 * settings between runs to show their effect.
 */
package com.ibm.etools.ctc.c2xsd.typesimport;

import static org.junit.Assert.*;

import com.ibm.etools.c.*;

import java.nio.file.*;
import java.util.*;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xsd.*;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import workspace.WorkspaceFile;

public class CTypes2XSDCommandTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	CClassifier intType = new CClassifier("int");
	CTypedef count = new CTypedef("Count", new CClassifier("unsigned short"));
	CStructured point = struct("Point", new CField("X", intType, 0));

	static CStructured struct(String name, CField... members) {
		CStructured struct = new CStructured(name);
		struct.getMembers().addAll(Arrays.asList(members));
		return struct;
	}

	/**
	 * Every run targets the same path and the namespace urn:t, and returns the command's schema.
	 */
	XSDSchema run(CTypes2XSDCommand command, CClassifier... types) throws CoreException {
		command.setTypes(Arrays.asList(types));
		command.setSchemaFile(WorkspaceFile.create(folder.getRoot() + "/types.xsd"));
		command.setSchemaTargetNS("urn:t");
		command.importTypes(new NullProgressMonitor());
		return command.getSchema();
	}

	/* Each component as kind:name, then its elements as name=type*occurs, or ref */
	static String describe(XSDSchema schema) {
		String text = "";
		for (Iterator i = schema.eAllContents(); i.hasNext();) {
			EObject content = (EObject) i.next();
			if (content.eContainer() == schema) {
				// Character 3 of the implementation class name picks the kind:
				// XSDComplexTypeDefinitionImpl gives C, XSDSimpleTypeDefinitionImpl gives S, and
				// XSDModelGroupDefinitionImpl gives M.
				text += " " + content.getClass().getSimpleName().charAt(3) + ":" + ((XSDNamedComponent) content).getName();
			} else if (content instanceof XSDParticle && ((XSDParticle) content).getContent() instanceof XSDNamedComponent) {
				XSDParticle particle = (XSDParticle) content;
				XSDNamedComponent named = (XSDNamedComponent) particle.getContent();
				text += named instanceof XSDElementDeclaration ? " " + named.getName() + "=" + ((XSDElementDeclaration) named).getTypeDefinition().getName() : " ref";
				// Occurrences are written as min then max with no separator, so an array of 3
				// shows as *33.
				text += particle.getMaxOccurs() == 1 ? "" : "*" + particle.getMinOccurs() + particle.getMaxOccurs();
			}
		}
		return text.trim();
	}

	@Test
	public void loadsOrCreatesTheSchemaFile() throws Exception {
		run(new CTypes2XSDCommand(), point).eResource().save(null);
		String saved = Files.readString(Path.of(folder.getRoot() + "/types.xsd"));
		assertTrue(saved.contains("targetNamespace=\"urn:t\"") && saved.contains("<xsd:complexType name=\"Point\">"));
		// A fresh command loads the file saved above, so Point is still there before Count is
		// added.
		assertEquals("C:Point x=int S:Count", describe(run(new CTypes2XSDCommand(), count)));
		CTypes2XSDCommand command = new CTypes2XSDCommand();
		command.setClearXSD(true);
		assertEquals("S:Count", describe(run(command, count)));
	}

	@Test
	public void mapsMembers() throws Exception {
		CTypes2XSDCommand command = new CTypes2XSDCommand();
		XSDSchema schema = run(command, struct("Record", new CField("Id", new CClassifier("long"), 0), new CField("Name", new CClassifier("char"), 8), new CField("Scores", intType, 3), new CField("Items", count, 0)));
		// long maps to int, char[8] to one string element, int[3] to three occurrences, and Count
		// to unsignedShort; names are lowercased.
		assertEquals("C:Record id=int name=string scores=int*33 items=unsignedShort", describe(schema));
		// Every name along a typedef chain gets a key, here both Count and unsigned short.
		assertEquals("[Count, char, int, long, unsigned short]", new TreeSet(command.getXSDTypesTdBasePair().keySet()).toString());
		assertEquals("unsignedShort", ((XSDNamedComponent) command.getXSDTypesTdBasePair().get("Count")).getName());
	}

	@Test
	public void namesTypes() throws Exception {
		CTypes2XSDCommand command = new CTypes2XSDCommand();
		command.setXSDTypeName("Location");
		assertEquals("C:Point x=int S:Count", describe(run(command, point, count)));
		// With a single type, the given name replaces the C name; with two types above, it was not
		// used.
		assertEquals("C:Point x=int S:Count C:Location x=int", describe(run(command, point)));
		command.setXSDTypeName("");
		assertEquals("C:Point x=int S:Count C:Location x=int", describe(run(command, point)));
	}

	@Test
	public void nestsStructs() throws Exception {
		CStructured line = struct("Line", new CField("From", point, 0), new CField("To", point, 0));
		CStructured shape = struct("Shape", new CField("Edge", line, 0), new CField("Id", intType, 0));
		// Member structs are built before the struct that uses them, and Point, used twice, is
		// reused.
		assertEquals("C:Point x=int C:Line from=Point to=Point C:Shape edge=Line id=int", describe(run(new CTypes2XSDCommand(), shape)));
		CTypes2XSDCommand command = new CTypes2XSDCommand();
		command.setGenerateFlat(true);
		// In flat mode, nested structs become group definitions and their members become group
		// references.
		assertEquals("M:Point x=int M:Line ref ref C:Shape ref id=int", describe(run(command, shape)));
		command = new CTypes2XSDCommand();
		command.setGenerateFlat(true);
		command.setGenerateGroupRefs(false);
		// Without group references, the groups' elements are written inline and no group
		// definition is left.
		assertEquals("C:Shape x=int x=int id=int", describe(run(command, shape)));
		Files.writeString(folder.newFile("types.xsd").toPath(), "<schema xmlns='http://www.w3.org/2001/XMLSchema' xmlns:t='urn:t' targetNamespace='urn:t'><group name='G'><sequence><element name='x' type='int'/></sequence></group><complexType name='A'><group ref='t:G'/></complexType><complexType name='B'><group ref='t:G'/></complexType><complexType name='E'/></schema>");
		command = new CTypes2XSDCommand();
		command.setGenerateGroupRefs(false);
		// With no types given, the existing references to G are still replaced by G's element, and
		// G is removed.
		assertEquals("C:A x=int C:B x=int C:E", describe(run(command)));
	}

	@Test
	public void prefixesKeepsCaseAndOverwrites() throws Exception {
		CTypes2XSDCommand command = new CTypes2XSDCommand();
		command.setXSDTypePrefix("T_");
		command.setPreserveCase(true);
		XSDSchema schema = run(command, struct("Line", new CField("Start", point, 0)));
		assertEquals("C:T_Point X=int C:Line Start=T_Point", describe(schema));
		CStructured line = struct("Line", new CField("End", intType, 0));
		command = new CTypes2XSDCommand();
		command.setSchema(schema);
		// Without overwriting, the existing Line is kept, so the new End member does not appear.
		assertEquals("C:T_Point X=int C:Line Start=T_Point", describe(run(command, line)));
		command.setOverwriteTypes(true);
		// Overwriting replaces Line; this command sets no case option, so End becomes end.
		assertEquals("C:T_Point X=int C:Line end=int", describe(run(command, line)));
	}

	@Test(expected = CoreException.class)
	public void rejectsUnknownBuiltInType() throws Exception {
		// void * has no entry in the built-in table, so the import fails with a CoreException.
		run(new CTypes2XSDCommand(), new CClassifier("void *"));
	}
}

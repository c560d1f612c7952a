/*
 * Builds a small C type model in memory: a Point struct, a Count typedef of unsigned short, and a
 * Record struct whose members use both. It then imports Record and Count into the schema file,
 * saves the schema, and copies the saved file to standard output.
 */
import com.ibm.etools.c.CClassifier;
import com.ibm.etools.c.CField;
import com.ibm.etools.c.CStructured;
import com.ibm.etools.c.CTypedef;
import com.ibm.etools.ctc.c2xsd.typesimport.CTypes2XSDCommand;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;

import workspace.WorkspaceFile;

/**
 * Imports a few C types into a schema file, as the import wizard would, and prints it.
 * Arguments: the schema file and the target namespace.
 */
public class ImportCTypes {

	public static void main(String[] args) throws Exception {
		CClassifier intType = new CClassifier("int");
		CStructured point = new CStructured("Point");
		point.getMembers().add(new CField("X", intType, 0));
		CTypedef count = new CTypedef("Count", new CClassifier("unsigned short"));
		CStructured record = new CStructured("Record");
		List members = record.getMembers();
		members.add(new CField("Id", new CClassifier("long"), 0));
		// A char array becomes a single string element, so the size 32 sets no occurrence count.
		members.add(new CField("Name", new CClassifier("char"), 32));
		members.add(new CField("Scores", intType, 3));
		members.add(new CField("Items", count, 0));
		members.add(new CField("Origin", point, 0));

		CTypes2XSDCommand command = new CTypes2XSDCommand();
		command.setSchemaFile(WorkspaceFile.create(args[0]));
		command.setSchemaTargetNS(args[1]);
		command.setTypes(Arrays.asList(new CClassifier[] { record, count }));
		command.importTypes(new NullProgressMonitor());
		// The schema must be saved before the copy, because the copy reads the file from disk.
		command.getSchema().eResource().save(null);
		Files.copy(Paths.get(args[0]), System.out);
	}
}

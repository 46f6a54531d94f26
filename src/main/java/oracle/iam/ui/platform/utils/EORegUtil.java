package oracle.iam.ui.platform.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a table-definition XML and a CREATE TABLE script that use the same generated column
 * names, nColsPerType per column type, so the two files stay in step.
 */
public class EORegUtil {
	
	/**
	 * List order fixes column order in both files: numbers, text, timestamps, dates, then
	 * checkboxes.
	 */
	private List<Column> columns = new ArrayList<Column>();
	private int nColsPerType = 100;
	
	public EORegUtil(){
		columns.add(new Column("NUMBER_ATTR_", "Number", "NUMBER"));
		columns.add(new Column("VARCHAR_ATTR_", "Text", "VARCHAR2(2000 BYTE)"));
		columns.add(new Column("TIMESTAMP_ATTR_", "DateTime", "TIMESTAMP(6)"));
		columns.add(new Column("DATE_ATTR_", "Date", "DATE"));
		columns.add(new Column("CHECKBOX_ATTR_", "Checkbox", "VARCHAR2(1 BYTE)"));		
	}
	
	/**
	 * Utility method returning the file "name.ext" in the given location.
	 * The location directory is created if it does not exist.
	 * @param name
	 * @param location
	 * @param ext
	 * @return the file, or null if any argument is null
	 */
	private File getFile(String name, String location, String ext){
		if(name == null || location == null || ext == null) {
			return null;
		}

		String fname = name;
		String sep = System.getProperty("file.separator");	
			
		File loc = new File(location);
		if (!loc.exists()){
			// mkdir creates only the last directory level; if a parent is missing, the FileWriter
			// later fails with an IOException, which is printed.
			loc.mkdir();
		}
		
		// For example, name "MY_EO", location "/tmp/out" and ext "xml" give "/tmp/out/MY_EO.xml"
		// on a "/" separator system.
		fname = location + sep + fname + "." + ext;		
		
		return new File(fname);
		
	}
	
	/**
	 * Generates both xml and sql artifacts for use with EO Registration Utility.
	 * 
	 * @param name
	 * @param location
	 */
	public void genArtifacts(String name, String location){
		createTableDefXML(name, location);
		createTableScript(name, location);
	}
	
	/**
	 * Generates an XML file required for registering an EO for extensibility.
	 * @param name
	 * @param location
	 */
	
	public void createTableDefXML(String name, String location){
		try {			
			File fn = getFile(name, location, "xml");
			System.out.println("XML filename: " + fn);
			BufferedWriter out = new BufferedWriter(new FileWriter(fn));
			
			out.write("<Table Name=\"" + name + "\">");
			out.newLine();
			out.write("\t<ExtensionColumns>");
			out.newLine();
			
			for (Column col: columns){
				for (int index = 1; index <= nColsPerType; index++){
					// With the default of 100, names run NUMBER_ATTR_1 to NUMBER_ATTR_100, then
					// VARCHAR_ATTR_1 onward, giving 500 columns in all.
					out.write("\t\t<Column Name=\"" + col.name + index + "\" Indexed=\"false\" LogicalDatatype=\"" + col.type + "\"/>");
					out.newLine();
				}
			}
							
			out.write("\t</ExtensionColumns>");
			out.newLine();
			out.write("</Table>");
					
			out.close();
			} catch (IOException e) 
			{
		System.out.println("Error: File not generated. " + e.getMessage());
			}		
		
	}
	
	/**
	 * Generates a create table DDL script. It also defines the ID column required by OIM EO
	 * 
	 * @param name
	 * @param location
	 */
	public void createTableScript(String name, String location){
				
		try {			
			File fn = getFile(name, location, "sql");
			System.out.println("SQL filename: " + fn);
			BufferedWriter out = new BufferedWriter(new FileWriter(fn));
			
			out.write("CREATE TABLE " + name + "");
			out.newLine();
			out.write("(");
			out.newLine();
			// ID goes first with no comma, and every extension column starts with ", ", so the
			// column list stays valid for any count.
			out.write("ID NUMBER");
			out.newLine();
			
			for (Column col: columns){
				for (int index = 1; index <= nColsPerType; index++){
					out.write(", " + col.name + index + " " + col.sqlType);
					out.newLine();	
				}
			}
			
			out.write(")");
			out.newLine();		
			out.close();
			} catch (IOException e) 
			{
		System.out.println("Error: File not generated. " + e.getMessage());
			}		
	}
	
	private void setNColsPerType(int nColsPerType){
		this.nColsPerType = nColsPerType;
	}
	
	private class Column{
		public String name;
		public String type;
		public String sqlType;

		public Column(String colname, String xmlType, String sqltype){
			name = colname;
			type = xmlType;
			sqlType = sqltype;		
		}
	}
	
	public static void main(String[] args) {
			
		if (args == null || args.length != 4){
			System.out.println("Usage: EORegUtil SQL|XML|BOTH EOName destination nColsPerType");
			System.exit(-1);
		}
		
		String which = args[0];
		String name = args[1];
		String location = args[2];
		EORegUtil eoUtil = new EORegUtil();
		
		int nCols = -1;
		// Integer.valueOf throws NumberFormatException on non-numeric input; only a value other
		// than -1 replaces the default of 100.
		nCols = Integer.valueOf(args[3]);
		if (nCols != -1)
			eoUtil.setNColsPerType(nCols);
		
		// The mode must match exactly and is case-sensitive; any other value writes no file.
		if ("BOTH".equals(which))
			eoUtil.genArtifacts(name, location);
		else if ("SQL".equals(which))		
			eoUtil.createTableScript(name, location);
		else if("XML".equals(which))
			eoUtil.createTableDefXML(name, location);
		
	}

}

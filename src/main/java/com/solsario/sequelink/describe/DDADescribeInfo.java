/*
 * Builds the fixed column descriptions of each catalog function's result, which a statement hands
 * out in place of the server's own describes. Each getter passes describe a comma list of column
 * names, each with an optional type suffix. describe turns every column into 16 descriptors at
 * positions 1 to 16, the same shape StatementContext reads from an EXECUTE reply. Each call builds
 * new arrays.
 */
package com.solsario.sequelink.describe;

/**
 * The columns of the result of each catalog function, as the JDBC method that runs it returns
 * them; a column is described in the 16 items of the describe variables (SessionContext
 * defineDescribe). Text columns are VARCHAR(128), and the flags of a type or an index SMALLINT.
 */
public class DDADescribeInfo
{
	/**
	 * Imported keys, exported keys and cross reference all return these 14 columns.
	 */
	private static final String KEYS = "PKTABLE_CAT,PKTABLE_SCHEM,PKTABLE_NAME,PKCOLUMN_NAME,FKTABLE_CAT,FKTABLE_SCHEM,"
		+ "FKTABLE_NAME,FKCOLUMN_NAME,KEY_SEQ:S,UPDATE_RULE:S,DELETE_RULE:S,FK_NAME,PK_NAME,DEFERRABILITY:S";
	/**
	 * Best row identifier and version columns share this column list.
	 */
	private static final String ROW_IDENTIFIER = "SCOPE:S,COLUMN_NAME,DATA_TYPE:I,TYPE_NAME,COLUMN_SIZE:I,BUFFER_LENGTH:I,"
		+ "DECIMAL_DIGITS:S,PSEUDO_COLUMN:S";

	/**
	 * Describes the columns listed as NAME or NAME:S (SMALLINT) or NAME:I (INTEGER).
	 */
	static VariableDescriptor[][] describe(String columns)
	{
		// Names are split on bare commas, so any space in a list stays part of a name.
		String[] names = columns.split(",");
		VariableDescriptor[][] describe = new VariableDescriptor[names.length][];
		for (int c = 0; c < names.length; c++)
		{
			String[] column = names[c].split(":");
			// A column with no suffix is text. Any suffix other than S gives 4, so "KEY_SEQ:S"
			// gives 5 and "DATA_TYPE:I" gives 4; 12, 5 and 4 are the java.sql.Types values of
			// VARCHAR, SMALLINT and INTEGER.
			boolean text = column.length == 1;
			int type = text ? 12 : column[1].equals("S") ? 5 : 4;
			// Items 5 and 7 hold the name, item 6 the size (128 for text, 5 for SMALLINT, 10 for
			// INTEGER), item 13 the type and item 14 its name, and items 2 and 15 are 1 only for
			// text. For example, "PROCEDURE_TYPE:S" gives 5, 5 and "SMALLINT".
			Object[] items = { 0, text ? 1 : 0, "", 0, column[0], text ? 128 : type == 5 ? 5 : 10, column[0], 1, 0, "", 1, "",
				type, text ? "VARCHAR" : type == 5 ? "SMALLINT" : "INTEGER", text ? 1 : 0, 0 };
			describe[c] = new VariableDescriptor[items.length];
			for (int i = 0; i < items.length; i++)
			{
				// The Java type of the item picks the descriptor: a String gets a string
				// descriptor of length 128, and an Integer gets an integer one.
				describe[c][i] = items[i] instanceof String ? new StringVariableDescriptor(i + 1, 128) : new IntegerVariableDescriptor(i + 1);
				describe[c][i].setInfo(items[i]);
			}
		}
		return describe;
	}

	public static VariableDescriptor[][] getProceduresDescribe()
	{
		return describe("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,RESERVED1,RESERVED2,RESERVED3,REMARKS,PROCEDURE_TYPE:S,SPECIFIC_NAME");
	}

	public static VariableDescriptor[][] getProcedureColumnsDescribe()
	{
		return describe("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,COLUMN_NAME,COLUMN_TYPE:S,DATA_TYPE:I,TYPE_NAME,PRECISION:I,"
			+ "LENGTH:I,SCALE:S,RADIX:S,NULLABLE:S,REMARKS,COLUMN_DEF,SQL_DATA_TYPE:I,SQL_DATETIME_SUB:I,CHAR_OCTET_LENGTH:I,"
			+ "ORDINAL_POSITION:I,IS_NULLABLE,SPECIFIC_NAME");
	}

	public static VariableDescriptor[][] getTablesDescribe()
	{
		return describe("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,TABLE_TYPE,REMARKS,TYPE_CAT,TYPE_SCHEM,TYPE_NAME,"
			+ "SELF_REFERENCING_COL_NAME,REF_GENERATION");
	}

	public static VariableDescriptor[][] getSchemasDescribe()
	{
		return describe("TABLE_SCHEM,TABLE_CATALOG");
	}

	public static VariableDescriptor[][] getCatalogsDescribe()
	{
		return describe("TABLE_CAT");
	}

	public static VariableDescriptor[][] getTableTypesDescribe()
	{
		return describe("TABLE_TYPE");
	}

	public static VariableDescriptor[][] getColumnsDescribe()
	{
		// The suffixes are set per list, so DECIMAL_DIGITS is INTEGER here but SMALLINT in
		// ROW_IDENTIFIER; changing one list leaves the others as they are.
		return describe("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE:I,TYPE_NAME,COLUMN_SIZE:I,BUFFER_LENGTH:I,"
			+ "DECIMAL_DIGITS:I,NUM_PREC_RADIX:I,NULLABLE:I,REMARKS,COLUMN_DEF,SQL_DATA_TYPE:I,SQL_DATETIME_SUB:I,"
			+ "CHAR_OCTET_LENGTH:I,ORDINAL_POSITION:I,IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE:S,"
			+ "IS_AUTOINCREMENT,IS_GENERATEDCOLUMN");
	}

	public static VariableDescriptor[][] getColumnPrivilegesDescribe()
	{
		return describe("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE");
	}

	public static VariableDescriptor[][] getTablePrivilegesDescribe()
	{
		return describe("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE");
	}

	public static VariableDescriptor[][] getBestRowIdentifierDescribe()
	{
		return describe(ROW_IDENTIFIER);
	}

	public static VariableDescriptor[][] getVersionColumnsDescribe()
	{
		return describe(ROW_IDENTIFIER);
	}

	public static VariableDescriptor[][] getPrimaryKeysDescribe()
	{
		return describe("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,KEY_SEQ:S,PK_NAME");
	}

	public static VariableDescriptor[][] getImportedKeysDescribe()
	{
		return describe(KEYS);
	}

	public static VariableDescriptor[][] getExportedKeysDescribe()
	{
		return describe(KEYS);
	}

	public static VariableDescriptor[][] getCrossReferenceDescribe()
	{
		return describe(KEYS);
	}

	public static VariableDescriptor[][] getTypeInfoDescribe()
	{
		return describe("TYPE_NAME,DATA_TYPE:I,PRECISION:I,LITERAL_PREFIX,LITERAL_SUFFIX,CREATE_PARAMS,NULLABLE:S,"
			+ "CASE_SENSITIVE:S,SEARCHABLE:S,UNSIGNED_ATTRIBUTE:S,FIXED_PREC_SCALE:S,AUTO_INCREMENT:S,LOCAL_TYPE_NAME,"
			+ "MINIMUM_SCALE:S,MAXIMUM_SCALE:S,SQL_DATA_TYPE:I,SQL_DATETIME_SUB:I,NUM_PREC_RADIX:I");
	}

	public static VariableDescriptor[][] getIndexInfoDescribe()
	{
		// ORDINAL_POSITION is SMALLINT here, while in getColumnsDescribe it is INTEGER.
		return describe("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,NON_UNIQUE:S,INDEX_QUALIFIER,INDEX_NAME,TYPE:S,ORDINAL_POSITION:S,"
			+ "COLUMN_NAME,ASC_OR_DESC,CARDINALITY:I,PAGES:I,FILTER_CONDITION");
	}

	public static VariableDescriptor[][] getUDTsDescribe()
	{
		return describe("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,CLASS_NAME,DATA_TYPE:I,REMARKS,BASE_TYPE:S");
	}
}

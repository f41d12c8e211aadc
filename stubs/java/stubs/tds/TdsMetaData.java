/*
 * Part of the stand-in for SQL Server (see TdsStandIn): the catalog procedures behind
 * DatabaseMetaData.
 */
package stubs.tds;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * sp_tables, sp_columns, sp_stored_procedures, sp_special_columns, sp_statistics, sp_pkeys and
 * sp_datatype_info, answered from H2's INFORMATION_SCHEMA in the columns of SQL Server's
 * procedures, with their arguments in order. Names match without regard to case; the qualifier
 * is the database the session is in. sp_columns gives, as its 19th column, whether the column is
 * generated.
 */
final class TdsMetaData
{
    /**
     * The ODBC type code of the SQL Server type name t (as TdsRpc.typeName gives it).
     */
    static String odbc(String t)
    {
        return "CAST(CASE " + t + " WHEN 'bit' THEN -7 WHEN 'tinyint' THEN -6 WHEN 'smallint' THEN 5 WHEN 'int' THEN 4"
            + " WHEN 'bigint' THEN -5 WHEN 'real' THEN 7 WHEN 'float' THEN 6 WHEN 'decimal' THEN 3 WHEN 'numeric' THEN 2"
            + " WHEN 'date' THEN 91 WHEN 'time' THEN -154 WHEN 'datetime2' THEN 93 WHEN 'datetimeoffset' THEN -155"
            + " WHEN 'nvarchar' THEN -9 WHEN 'nchar' THEN -8 WHEN 'varchar' THEN 12 WHEN 'varbinary' THEN -3 WHEN 'binary' THEN -2"
            + " WHEN 'uniqueidentifier' THEN -11 ELSE 12 END AS SMALLINT)";
    }

    /**
     * The precision of column or parameter t: 0 for a (max) type.
     */
    static String precision(String t)
    {
        return "CAST(CASE WHEN " + t + ".CHARACTER_MAXIMUM_LENGTH > 8000 THEN 0 ELSE COALESCE(" + t + ".CHARACTER_MAXIMUM_LENGTH, "
            + t + ".NUMERIC_PRECISION, 0) END AS INT)";
    }

    static final String TABLES = "SELECT CAST(? AS VARCHAR) AS TABLE_QUALIFIER, TABLE_SCHEMA AS TABLE_OWNER, TABLE_NAME,"
        + " CASE WHEN TABLE_SCHEMA = 'INFORMATION_SCHEMA' THEN 'SYSTEM TABLE' WHEN TABLE_TYPE = 'BASE TABLE' THEN 'TABLE' ELSE TABLE_TYPE END AS TABLE_TYPE,"
        + " REMARKS FROM INFORMATION_SCHEMA.TABLES WHERE UPPER(TABLE_NAME) LIKE UPPER(?) AND TABLE_SCHEMA LIKE COALESCE(UPPER(?), '%')"
        + " AND (CAST(? AS VARCHAR) IS NULL OR POSITION('''' || CASE WHEN TABLE_SCHEMA = 'INFORMATION_SCHEMA' THEN 'SYSTEM TABLE'"
        + " WHEN TABLE_TYPE = 'BASE TABLE' THEN 'TABLE' ELSE TABLE_TYPE END || '''', ?) > 0) ORDER BY TABLE_TYPE, TABLE_OWNER, TABLE_NAME";

    static final String COLUMNS = "SELECT CAST(? AS VARCHAR) AS TABLE_QUALIFIER, c.TABLE_SCHEMA AS TABLE_OWNER, c.TABLE_NAME, c.COLUMN_NAME,"
        + " " + odbc(TdsRpc.typeName("c.DATA_TYPE")) + " AS DATA_TYPE,"
        + " " + TdsRpc.typeName("c.DATA_TYPE") + " || CASE WHEN c.IS_IDENTITY = 'YES' THEN ' identity' ELSE '' END AS TYPE_NAME,"
        + " " + precision("c") + " AS \"PRECISION\", CAST(COALESCE(c.CHARACTER_OCTET_LENGTH, c.NUMERIC_PRECISION, 0) AS INT) AS \"LENGTH\","
        + " CAST(c.NUMERIC_SCALE AS SMALLINT) AS \"SCALE\", CAST(c.NUMERIC_PRECISION_RADIX AS SMALLINT) AS RADIX,"
        + " CAST(CASE c.IS_NULLABLE WHEN 'YES' THEN 1 ELSE 0 END AS SMALLINT) AS NULLABLE, c.REMARKS, c.COLUMN_DEFAULT AS COLUMN_DEF,"
        + " " + odbc(TdsRpc.typeName("c.DATA_TYPE")) + " AS SQL_DATA_TYPE, CAST(NULL AS SMALLINT) AS SQL_DATETIME_SUB,"
        + " CAST(c.CHARACTER_OCTET_LENGTH AS INT) AS CHAR_OCTET_LENGTH, CAST(c.ORDINAL_POSITION AS INT) AS ORDINAL_POSITION, c.IS_NULLABLE,"
        + " CASE c.IS_GENERATED WHEN 'NEVER' THEN 'NO' ELSE 'YES' END AS IS_GENERATEDCOLUMN"
        + " FROM INFORMATION_SCHEMA.COLUMNS c WHERE UPPER(c.TABLE_NAME) LIKE UPPER(?) AND c.TABLE_SCHEMA LIKE COALESCE(UPPER(?), '%')"
        + " AND UPPER(c.COLUMN_NAME) LIKE UPPER(COALESCE(?, '%')) ORDER BY TABLE_OWNER, c.TABLE_NAME, ORDINAL_POSITION";

    static final String PROCEDURES = "SELECT CAST(? AS VARCHAR) AS PROCEDURE_QUALIFIER, ROUTINE_SCHEMA AS PROCEDURE_OWNER,"
        + " ROUTINE_NAME || ';1' AS PROCEDURE_NAME, -1 AS NUM_INPUT_PARAMS, -1 AS NUM_OUTPUT_PARAMS, -1 AS NUM_RESULT_SETS, REMARKS,"
        + " CAST(2 AS SMALLINT) AS PROCEDURE_TYPE FROM INFORMATION_SCHEMA.ROUTINES WHERE UPPER(ROUTINE_NAME) LIKE UPPER(?)"
        + " AND ROUTINE_SCHEMA LIKE COALESCE(UPPER(?), '%') ORDER BY PROCEDURE_OWNER, PROCEDURE_NAME";

    /**
     * The primary key's columns, for sp_special_columns of the row identifier ('R'); a version
     * column ('V') there is none of.
     */
    static final String SPECIAL_COLUMNS = "SELECT CAST(CASE WHEN ? = 'T' THEN 1 ELSE 0 END AS SMALLINT) AS SCOPE, c.COLUMN_NAME,"
        + " " + odbc(TdsRpc.typeName("c.DATA_TYPE")) + " AS DATA_TYPE, " + TdsRpc.typeName("c.DATA_TYPE") + " AS TYPE_NAME,"
        + " " + precision("c") + " AS \"PRECISION\", CAST(COALESCE(c.CHARACTER_OCTET_LENGTH, c.NUMERIC_PRECISION, 0) AS INT) AS \"LENGTH\","
        + " CAST(c.NUMERIC_SCALE AS SMALLINT) AS \"SCALE\", CAST(1 AS SMALLINT) AS PSEUDO_COLUMN"
        + " FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE k JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS t"
        + " ON k.CONSTRAINT_NAME = t.CONSTRAINT_NAME AND k.CONSTRAINT_SCHEMA = t.CONSTRAINT_SCHEMA"
        + " JOIN INFORMATION_SCHEMA.COLUMNS c ON c.TABLE_SCHEMA = k.TABLE_SCHEMA AND c.TABLE_NAME = k.TABLE_NAME AND c.COLUMN_NAME = k.COLUMN_NAME"
        + " WHERE t.CONSTRAINT_TYPE = 'PRIMARY KEY' AND ? = 'R' AND UPPER(k.TABLE_NAME) = UPPER(?) AND k.TABLE_SCHEMA LIKE COALESCE(UPPER(?), '%')"
        + " ORDER BY k.ORDINAL_POSITION";

    /**
     * A row of table statistics (type 0, its index columns NULL), then a row per index column.
     */
    static final String STATISTICS = "SELECT * FROM (SELECT CAST(? AS VARCHAR) AS TABLE_QUALIFIER, TABLE_SCHEMA AS TABLE_OWNER, TABLE_NAME,"
        + " CAST(NULL AS SMALLINT) AS NON_UNIQUE, CAST(NULL AS VARCHAR) AS INDEX_QUALIFIER, CAST(NULL AS VARCHAR) AS INDEX_NAME,"
        + " CAST(0 AS SMALLINT) AS \"TYPE\", CAST(NULL AS SMALLINT) AS SEQ_IN_INDEX, CAST(NULL AS VARCHAR) AS COLUMN_NAME,"
        + " CAST(NULL AS VARCHAR) AS COLLATION, CAST(NULL AS INT) AS CARDINALITY, CAST(NULL AS INT) AS PAGES,"
        + " CAST(NULL AS VARCHAR) AS FILTER_CONDITION FROM INFORMATION_SCHEMA.TABLES"
        + " WHERE UPPER(TABLE_NAME) = UPPER(?) AND TABLE_SCHEMA LIKE COALESCE(UPPER(?), '%')"
        + " UNION ALL SELECT ?, i.TABLE_SCHEMA, i.TABLE_NAME, CAST(CASE WHEN i.IS_UNIQUE THEN 0 ELSE 1 END AS SMALLINT), i.TABLE_NAME,"
        + " i.INDEX_NAME, CAST(3 AS SMALLINT), CAST(i.ORDINAL_POSITION AS SMALLINT), i.COLUMN_NAME,"
        + " CASE i.ORDERING_SPECIFICATION WHEN 'DESC' THEN 'D' ELSE 'A' END, NULL, NULL, NULL FROM INFORMATION_SCHEMA.INDEX_COLUMNS i"
        + " WHERE UPPER(i.TABLE_NAME) = UPPER(?) AND i.TABLE_SCHEMA LIKE COALESCE(UPPER(?), '%') AND (? = 'N' OR i.IS_UNIQUE))"
        + " ORDER BY NON_UNIQUE NULLS FIRST, \"TYPE\", INDEX_NAME, SEQ_IN_INDEX";

    static final String PRIMARY_KEYS = "SELECT CAST(? AS VARCHAR) AS TABLE_QUALIFIER, k.TABLE_SCHEMA AS TABLE_OWNER, k.TABLE_NAME, k.COLUMN_NAME,"
        + " CAST(k.ORDINAL_POSITION AS SMALLINT) AS KEY_SEQ, k.CONSTRAINT_NAME AS PK_NAME FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE k"
        + " JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS t ON k.CONSTRAINT_NAME = t.CONSTRAINT_NAME AND k.CONSTRAINT_SCHEMA = t.CONSTRAINT_SCHEMA"
        + " WHERE t.CONSTRAINT_TYPE = 'PRIMARY KEY' AND UPPER(k.TABLE_NAME) = UPPER(?) AND k.TABLE_SCHEMA LIKE COALESCE(UPPER(?), '%')"
        + " ORDER BY TABLE_OWNER, k.TABLE_NAME, KEY_SEQ";

    /**
     * The types the stand-in gives (see TdsSession): name, ODBC code, precision, literal prefix
     * and suffix, create parameters, case sensitive, unsigned, fixed precision and scale, minimum
     * and maximum scale, radix.
     */
    static final Object[][] TYPES = {
        { "bit", -7, 1, null, null, null, 0, null, 0, null, null, null },
        { "tinyint", -6, 3, null, null, null, 0, 1, 0, 0, 0, 10 },
        { "bigint", -5, 19, null, null, null, 0, 0, 0, 0, 0, 10 },
        { "varbinary", -3, 8000, "0x", null, "max length", 0, null, 0, null, null, null },
        { "binary", -2, 8000, "0x", null, "length", 0, null, 0, null, null, null },
        { "uniqueidentifier", -11, 36, "'", "'", null, 0, null, 0, null, null, null },
        { "nchar", -8, 4000, "N'", "'", "length", 0, null, 0, null, null, null },
        { "nvarchar", -9, 4000, "N'", "'", "max length", 0, null, 0, null, null, null },
        { "numeric", 2, 38, null, null, "precision,scale", 0, 0, 0, 0, 38, 10 },
        { "decimal", 3, 38, null, null, "precision,scale", 0, 0, 0, 0, 38, 10 },
        { "int", 4, 10, null, null, null, 0, 0, 0, 0, 0, 10 },
        { "smallint", 5, 5, null, null, null, 0, 0, 0, 0, 0, 10 },
        { "float", 6, 53, null, null, null, 0, 0, 0, null, null, 2 },
        { "real", 7, 24, null, null, null, 0, 0, 0, null, null, 2 },
        { "varchar", 12, 8000, "'", "'", "max length", 0, null, 0, null, null, null },
        { "date", 91, 10, "'", "'", null, 0, null, 0, null, null, null },
        { "datetime2", 93, 27, "'", "'", "scale", 0, null, 0, 0, 7, null },
        { "time", -154, 16, "'", "'", "scale", 0, null, 0, 0, 7, null },
        { "datetimeoffset", -155, 34, "'", "'", "scale", 0, null, 0, 0, 7, null },
    };

    static final String[] TYPE_COLUMNS = { "TYPE_NAME VARCHAR", "DATA_TYPE SMALLINT", "\"PRECISION\" INT", "LITERAL_PREFIX VARCHAR",
        "LITERAL_SUFFIX VARCHAR", "CREATE_PARAMS VARCHAR", "CASE_SENSITIVE SMALLINT", "UNSIGNED_ATTRIBUTE SMALLINT", "MONEY SMALLINT",
        "MINIMUM_SCALE SMALLINT", "MAXIMUM_SCALE SMALLINT", "NUM_PREC_RADIX INT" };

    /**
     * sp_datatype_info: the types in TYPES, all when the type asked is 0.
     */
    static String typeInfo()
    {
        StringBuilder values = new StringBuilder();
        for (int row = 0; row < TYPES.length; row++)
        {
            values.append(row == 0 ? "(" : ", (");
            for (int i = 0; i < TYPE_COLUMNS.length; i++)
                values.append(i == 0 ? "" : ", ").append("CAST(? AS ").append(TYPE_COLUMNS[i].substring(TYPE_COLUMNS[i].indexOf(' ') + 1)).append(')');
            values.append(')');
        }
        StringBuilder names = new StringBuilder();
        for (String column : TYPE_COLUMNS)
            names.append(names.length() == 0 ? "" : ", ").append(column, 0, column.indexOf(' '));
        return "SELECT TYPE_NAME, DATA_TYPE, \"PRECISION\", LITERAL_PREFIX, LITERAL_SUFFIX, CREATE_PARAMS, CAST(1 AS SMALLINT) AS NULLABLE,"
            + " CASE_SENSITIVE, CAST(3 AS SMALLINT) AS SEARCHABLE, UNSIGNED_ATTRIBUTE, MONEY, CAST(0 AS SMALLINT) AS AUTO_INCREMENT,"
            + " TYPE_NAME AS LOCAL_TYPE_NAME, MINIMUM_SCALE, MAXIMUM_SCALE, DATA_TYPE AS SQL_DATA_TYPE, CAST(NULL AS SMALLINT) AS SQL_DATETIME_SUB,"
            + " NUM_PREC_RADIX, CAST(NULL AS SMALLINT) AS INTERVAL_PRECISION, CAST(0 AS SMALLINT) AS USERTYPE"
            + " FROM (VALUES " + values + ") AS T(" + names + ") WHERE CAST(? AS INT) = 0 OR DATA_TYPE = ? ORDER BY DATA_TYPE, TYPE_NAME";
    }

    final TdsRpc rpc;

    TdsMetaData(TdsRpc rpc)
    {
        this.rpc = rpc;
    }

    static Object at(List<Object> values, int index)
    {
        return index < values.size() ? values.get(index) : null;
    }

    /**
     * Answers the catalog procedure name with its arguments; false for any other name.
     */
    boolean call(String name, List<Object> values, int doneToken) throws IOException, SQLException
    {
        // None of the procedures below reads the qualifier argument (index 2), whatever database
        // the client names there; rows report the session's database as their qualifier.
        String database = rpc.session.database;
        Object table = at(values, 0);
        Object owner = at(values, 1);
        switch (name)
        {
        case "sp_tables":
            rpc.execute(TABLES, Arrays.asList(database, table == null ? "%" : table, owner, at(values, 3), at(values, 3)), doneToken);
            return true;
        case "sp_columns":
            rpc.execute(COLUMNS, Arrays.asList(database, table, owner, at(values, 3)), doneToken);
            return true;
        case "sp_stored_procedures":
            rpc.execute(PROCEDURES, Arrays.asList(database, table == null ? "%" : table, owner), doneToken);
            return true;
        case "sp_special_columns":
            // The nullable argument (index 5) is never read. A request for version columns ('V')
            // gets no rows, where SQL Server lists the table's automatically updated columns.
            rpc.execute(SPECIAL_COLUMNS, Arrays.asList(at(values, 4), at(values, 3) == null ? "R" : at(values, 3), table, owner), doneToken);
            return true;
        case "sp_statistics":
            Object unique = at(values, 4) == null ? "N" : at(values, 4);
            // The accuracy argument (index 5) is never read. CARDINALITY and PAGES are always NULL
            // and every index row has TYPE 3, where SQL Server fills in row and page counts and
            // gives a clustered index TYPE 1.
            rpc.execute(STATISTICS, Arrays.asList(database, table, owner, database, table, owner, unique), doneToken);
            return true;
        case "sp_pkeys":
            rpc.execute(PRIMARY_KEYS, Arrays.asList(database, table, owner), doneToken);
            return true;
        // Only the nineteen types in TYPES are listed, with no identity variants and
        // AUTO_INCREMENT always 0. SQL Server's other types, such as money, datetime and xml, are
        // missing. An ODBC version argument is never read.
        case "sp_datatype_info":
            List<Object> arguments = new ArrayList<Object>();
            for (Object[] type : TYPES)
                arguments.addAll(Arrays.asList(type));
            Object asked = table == null ? 0 : table;
            arguments.add(asked);
            arguments.add(asked);
            rpc.execute(typeInfo(), arguments, doneToken);
            return true;
        default:
            return false;
        }
    }
}

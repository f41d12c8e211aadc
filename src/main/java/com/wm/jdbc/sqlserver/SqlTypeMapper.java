package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.SQLServerImplConnection;

import java.sql.Types;

/**
 * Maps the ODBC type codes of the system procedures' results to JDBC types. Servers answer ODBC 2
 * callers with a character code for the date and time types of later versions, so the type name
 * decides those.
 */
public class SqlTypeMapper
{
  private static String footprint = "$Revision: #1 $";

  public static short mapType(int sqlType, String typeName, SQLServerImplConnection connection)
  {
    String name = typeName == null ? "" : typeName.toLowerCase();
    if (name.equals("date"))
      sqlType = Types.DATE;
    else if (name.equals("time"))
      sqlType = -154;
    else if (name.equals("datetime2"))
      sqlType = Types.TIMESTAMP;
    else if (name.equals("datetimeoffset"))
      sqlType = -155;

    switch (sqlType)
    {
      case 9:
        return Types.DATE;
      case 10:
        return Types.TIME;
      case 11:
        return Types.TIMESTAMP;
      case -154:
        // Without the time mapping a time is given as a timestamp on the base date.
        return (short) (connection.mapTimeType ? Types.TIME : Types.TIMESTAMP);
      case -155:
        return (short) (connection.mapDateTimeOffsetType ? Types.TIMESTAMP : Types.VARCHAR);
      case -152:
        return connection.xmlJdbcType;
      case -151:
        return Types.VARBINARY;
      case -150:
        return Types.VARCHAR;
      case -11:
        return Types.CHAR;
      default:
        return (short) sqlType;
    }
  }
}

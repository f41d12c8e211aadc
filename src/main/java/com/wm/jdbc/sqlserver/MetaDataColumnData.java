package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.SQLServerImplConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserverbase.BaseImplConnection;
import com.wm.dd.jdbc.sqlserverbase.StatementContext;

import java.sql.SQLException;

/**
 * Row data for metadata result sets. next() and getColumn() remap or build columns according to
 * the statement's queryType.
 */
public class MetaDataColumnData extends BaseRowData
{
  private static String footprint = "$Revision: #3 $";

  public MetaDataColumnData()
  {
    rowDataType = 1;
  }

  private short sqlType;
  private int typeKnown;
  /**
   * 32767 marks that no type is mapped yet. next() replaces it once a mapping is found.
   */
  private short precision = 32767;

  @Override
  public boolean next(int rowNum) throws SQLException
  {
    // Cleared on every call so getColumn never sees type data left over from the previous row,
    // including after the last row.
    sqlType = 0;
    typeKnown = -1;

    if (done)
      return false;

    if (tdsReader.nextRow(warnings))
    {
       // Read up to the last column so that the whole row is available

       tdsReader.readColumn(tdsReader.columns.length, -1);

       if (((StatementContext) statement).queryType == 2)
         {
           sqlType = tdsReader.readColumn(5, 3).streamValue.getShort(exceptions);
           typeKnown = tdsReader.readColumn(7, 4).streamValue.getInt(exceptions);

           // Reset to the marker so the name-based lookup below runs unless a fixed mapping
           // applies.
           precision = 32767;

           // Some server types get a fixed type mapping on newer protocol levels

           if (((SQLServerImplConnection) ((StatementContext) statement).connection).tdsConnection.getTdsVersion() >= 3)
           {
             if (sqlType == -152)
             {
               // This mapping comes from the connection, not from the row.
               precision = ((SQLServerImplConnection) ((StatementContext) statement).connection).xmlJdbcType;
             }
             else if (sqlType == 12 && typeKnown == 0)
             {
               precision = -1;
             }
             else if (sqlType == -9 && typeKnown == 0)
             {
               if (((BaseImplConnection) ((StatementContext) statement).connection).options.useLongVarchar())
               {
                 precision = -1;
               }
               else
               {
                 precision = -16;
               }
             }
             else if (sqlType == -3 && typeKnown == 0)
             {
               precision = -4;
             }
           }

           // No fixed mapping: derive the type from the type name column
           if (precision == 32767)
           {
              // The value is still 32767 when no fixed mapping matched or the protocol level is
              // below 3. Column 6 holds the type name used for the lookup.
              tdsReader.readColumn(6, 3);
              String typeName = tdsReader.columns[5].streamValue.getString(-1, exceptions);
              precision = SqlTypeMapper.mapType(sqlType, typeName, (SQLServerImplConnection) ((StatementContext) statement).connection);
           }
         }

      return true;
    }
    else
    {
      finish();
      return false;
    }
  }

  @Override
  public BaseData getColumn(int column, int textPtrExtent) throws SQLException
  {
    DataValue value = null;

    // Map the result set column number to the column on the wire

    if (((StatementContext) statement).queryType == 23)
    {

      if (column > 3)
      {
         if (column == 5) // always 0
         {
            BaseData object = ((StatementContext) statement).connection.createIntData();
            object.setInt(0);
            return object;
         }
         // Columns past 3 are shifted by 3 on the wire, so result column 4 reads wire column 7.
         // Column 5 is never read and is answered with 0.
         column += 3;
      }
    }
    else if ((((StatementContext) statement).queryType == 24) &&
             (column > 13))
    {
        // For queryType 24, result column 14 reads wire column 17.
        column += 3;
    }

    // Looked up after the remapping above, so it refers to the column on the wire.
    if (column <= tdsReader.columns.length)
    {
       value = tdsReader.columns[column - 1];
    }

    switch(((StatementContext) statement).queryType)
    {
      case 1:
        // Columns past 5 have no wire counterpart and read as NULL strings.
        if (column > 5)
        {
          BaseData object = ((StatementContext) statement).connection.createStringData();
          object.setNull();
          return object;
        }
        break;

      case 2:
        {
          // Columns 5 and 14 both report the type computed in next().
          if (column != 5 && column != 14)
          {
            if (column == 6 && ((SQLServerImplConnection) ((StatementContext) statement).connection).tdsConnection.getTdsVersion() >= 3)
            {
              String typeName;
              if (sqlType == 12 && typeKnown == 0)
              {
                // These names apply only at protocol level 3 or higher, matching the fixed
                // mappings in next().
                typeName = "varchar(max)";
              }
              else if (sqlType == -9 && typeKnown == 0)
              {
                typeName = "nvarchar(max)";
              }
              else if (sqlType == -3 && typeKnown == 0)
              {
                typeName = "varbinary(max)";
              }
              else
              {
                typeName = tdsReader.columns[5].streamValue.getString(-1, exceptions);
              }
              BaseData object = ((StatementContext) statement).connection.createStringData();
              object.setString(typeName);
              return object;
            }
            if (column == 7)
            {
              if (sqlType == -154 && precision == 93)
              {
                int scale = tdsReader.readColumn(9, textPtrExtent).streamValue.getInt(exceptions);
                BaseData object = ((StatementContext) statement).connection.createIntData();
                // The length is 19 plus a separator and the scale digits: scale 3 gives 23, scale
                // 0 gives 19.
                object.setInt(19 + (scale > 0 ? scale + 1 : 0));
                return object;
              }
              if (((SQLServerImplConnection) ((StatementContext) statement).connection).tdsConnection.getTdsVersion() >= 3)
              {
                int size;
                if ((sqlType != 12 && sqlType != -3) || typeKnown != 0)
                {
                  if ((sqlType != -9 && sqlType != -152) || typeKnown != 0)
                  {
                    return value.streamValue;
                  }
                  // 1073741823 is 2^30 - 1. The types in the else branch report Integer.MAX_VALUE,
                  // which is 2^31 - 1.
                  size = 1073741823;
                }
                else
                {
                  size = Integer.MAX_VALUE;
                }
                BaseData object = ((StatementContext) statement).connection.createIntData();
                object.setInt(size);
                return object;
              }
            }
            if ((column != 8 && column != 16) || ((SQLServerImplConnection) ((StatementContext) statement).connection).tdsConnection.getTdsVersion() < 3)
            {
              if (column > 18 && column <= 23)
              {
                BaseData object = ((StatementContext) statement).connection.createStringData();
                if (column == 23)
                {
                  // Reports YES when the wire type name contains "identity", otherwise NO.
                  if (tdsReader.columns[5].streamValue.getString(-1, exceptions).indexOf("identity") == -1)
                  {
                    object.setString("NO");
                  }
                  else
                  {
                    object.setString("YES");
                  }
                }
                else
                {
                  // Columns 19 to 22 have no wire counterpart and read as NULL.
                  object.setNull();
                }
                return object;
              }
              if (column > 23)
              {
                // From here the wire runs 5 columns behind, so result column 24 reads wire column
                // 19.
                value = tdsReader.readColumn(column - 5, textPtrExtent);
              }
              break;
            }
            // At protocol level 3 or higher, columns 8 and 16 report Integer.MAX_VALUE for the
            // four listed types when typeKnown is 0.
            if ((sqlType != 12 && sqlType != -3 && sqlType != -9 && sqlType != -152) || typeKnown != 0)
            {
              return value.streamValue;
            }
            int size = Integer.MAX_VALUE;
            BaseData object = ((StatementContext) statement).connection.createIntData();
            object.setInt(size);
            return object;
          }
          BaseData object = ((StatementContext) statement).connection.createShortData();
          object.setShort(precision);
          return object;
        }

      case 5:
      case 23:
        if (column == 3)
        {
          String columnType = value.streamValue.getString(-1, exceptions);
          // The last ';' is used here, unlike queryType 6 and 24. A non-numeric suffix makes
          // parseInt throw NumberFormatException.
          int position = columnType.lastIndexOf(';');
          if (position != -1)
          {
            // The suffix after ';' must be a number
            Integer.parseInt(columnType.substring(position + 1));

            // With procedure name mode 0 the numeric suffix is dropped, so "proc;1" becomes
            // "proc". Other modes return the full name.
            if (((BaseImplConnection) ((StatementContext) statement).connection).options.getProcedureNameMode() == 0)
               columnType = columnType.substring(0, position);

            BaseData object = ((StatementContext) statement).connection.createStringData();
            object.setString(columnType);
            return object;
          }
          break;
        }
        if (column == 9)
        {
          return tdsReader.readColumn(3, textPtrExtent).streamValue;
        }
        break;

    case 6:
    case 24:
      if (column == 3)
      {
        String columnType = value.streamValue.getString(-1, exceptions);
        // The first ';' is used here, so everything after it must parse as a number.
        int position = columnType.indexOf(';');
        if (position != -1)
        {
          // The suffix after ';' must be a number
          Integer.parseInt(columnType.substring(position + 1));

          if (((BaseImplConnection) ((StatementContext) statement).connection).options.getProcedureNameMode() == 0)
            columnType = columnType.substring(0, position);

          BaseData object = ((StatementContext) statement).connection.createStringData();
          object.setString(columnType);
          return object;
        }
        break;
      }
      if (column == 6)
      {
        // Column 7 holds the type name that goes with the code in column 6.
        short type = SqlTypeMapper.mapType(value.streamValue.getShort(exceptions), tdsReader.readColumn(7, textPtrExtent).streamValue.getString(-1, exceptions),
            (SQLServerImplConnection) ((StatementContext) statement).connection);
        BaseData object = ((StatementContext) statement).connection.createShortData();
        object.setShort(type);
        return object;
      }
      if (column == 20)
      {
        return tdsReader.readColumn(3, textPtrExtent).streamValue;
      }
      break;

    case 7:
    case 18:
      if (column == 3)
      {
        short type = SqlTypeMapper.mapType(value.streamValue.getShort(exceptions), tdsReader.readColumn(4, textPtrExtent).streamValue.getString(-1, exceptions),
            (SQLServerImplConnection) ((StatementContext) statement).connection);
        BaseData object = ((StatementContext) statement).connection.createShortData();
        object.setShort(type);
        return object;
      }
      break;

    case 13:
      if (column == 4)
      {
        // A NULL in column 4 reads as false rather than NULL.
        if (value.streamValue.isNull())
        {
          BaseData object = ((StatementContext) statement).connection.createBooleanData();
          object.setBoolean(false);
          return object;
        }
        break;
      }
      if (column == 8 && value.streamValue.isNull())
      {
        // A NULL in column 8 reads as 0.
        BaseData object = ((StatementContext) statement).connection.createIntData();
        object.setInt(0);
        return object;
      }
      break;

    case 15:
      if (column == 2)
      {
        String rpcName = null;
        if (((StatementContext) statement).parameters != null)
        {
          // A non-empty name in parameter 2 replaces column 2 from the wire.
          rpcName = (String) ((StatementContext) statement).parameters.get(2);
        }
        if (rpcName != null && !rpcName.isEmpty())
        {
          BaseData object = ((StatementContext) statement).connection.createStringData();
          object.setString(rpcName);
          return object;
        }
      }
      if (((SQLServerImplConnection) ((StatementContext) statement).connection).tdsConnection.getMajorVersion() < 9)
      {
        // Below major version 9, columns 1 and 2 arrive swapped: 1 reads wire column 2 and 2 reads
        // wire column 1.
        column = 3 - column;
      }
      value = tdsReader.readColumn(column, textPtrExtent);
      break;

    default:
      break;
    }
    return value.streamValue;
  }
}

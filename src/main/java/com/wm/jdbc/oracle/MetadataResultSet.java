/*
 * Rewrites some columns of metadata query results produced for a MetadataStatement, chosen by its
 * queryType. For types 2 and 21 it parses a TIMESTAMP type name from the sixth column and reports
 * a derived JDBC type, a bare name, a display length and a fractional precision. For type 9 it
 * expands a "NO" row into one row per privilege and serves column 7 from the current privilege.
 * For several types a null column 1 or 5 becomes an empty string. fetchRows resets the per-row
 * parse state, so it has to run before getColumnAccessor for each row.
 */
package com.wm.jdbc.oracle;

import com.wm.driver.jdbc.oraclebase.BaseImplStatement;
import com.wm.driver.jdbc.oraclebase.Value;

import java.sql.SQLException;

public class MetadataResultSet
  extends MetadataResultSetBase
{
  private static String footprint = "$Revision: #5 $";
  
  /**
   * 0 means the current row is not yet parsed, 1 means a TIMESTAMP name was found, and 2 means the
   * columns pass through unchanged.
   */
  private int timestampState;
  
  private int timestampType;
  private String timestampText;
  private int timestampLength;
  private int fractionalPrecision;
  // Columns of metadata queries that describe a data type and may need TIMESTAMP rewriting.
  final boolean isTimestampColumn(int column) { MetadataStatement statement = (MetadataStatement)this.owner;
    if (statement.queryType == 2 && (column == 5 || column == 6 || column == 7 || column == 9)) {
      return true;
    }
    if (statement.queryType == 21 && (column == 5 || column == 6 || column == 7 || column == 8))
    {
      return true;
    }
    return false;
  }
  /**
   * The first name is returned with the underlying row; the others are produced by later fetchRows
   * calls without reading from the server.
   */
  static final String[] privilegeNames = new String[] {
      "INSERT", "REFERENCES", "SELECT", "UPDATE" };
  
  /**
   * -1 means no expansion is in progress; otherwise this is the index of the next name to return.
   */
  int privilegeIndex = -1;
  private String privilege = ""; public MetadataResultSet(MetadataStatement statement) {
    super(statement);
    this.statementKind = 1;
  }
  @Override
  public boolean fetchRows(int count) throws SQLException {
    if (((BaseImplStatement)this.context).queryType != 9) {
      this.timestampState = 0;
    } else {
      // A "NO" row is expanded into one row per privilege name.
      if (this.privilegeIndex == -1) {
        if (super.fetchRows(count)) {
          // Array index 6 is the seventh column, the one getColumnAccessor later replaces for
          // query type 9.
          String str = (super.getColumnDefs())[6].accessor.readString(10, this.charsetId);
          
          // For example, a "NO" row gives INSERT now, then REFERENCES, SELECT and UPDATE on the
          // next three calls. After UPDATE the index reaches 4 and resets to -1, and the count
          // argument is ignored for those synthesized rows.
          if (str.equalsIgnoreCase("NO")) {
            this.privilege = privilegeNames[0];
            this.privilegeIndex = 1;
          } else if (str.equalsIgnoreCase("YES")) {
            // "YES" maps to SELECT alone, and any other text is used as the privilege as it
            // stands.
            this.privilege = "SELECT";
          } else {
            this.privilege = str;
          } 
          return true;
        } 
        return false;
      } 
      this.privilege = privilegeNames[this.privilegeIndex++];
      if (this.privilegeIndex == privilegeNames.length) {
        this.privilegeIndex = -1;
      }
      return true;
    } 
    
    return super.fetchRows(count);
  }

  
  @Override
  public Value getColumnAccessor(int column, int mode) throws SQLException {
    Value value = null;
    MetadataStatement statement = (MetadataStatement)this.owner;
    ColumnDefinition[] columns = super.getColumnDefs();
    ColumnDefinition columnDefinition = columns[column - 1];
    
    if (isTimestampColumn(column)) {
      if (this.timestampState == 0) {
        // Parse the type name once: strip the precision and derive JDBC type and length.
        String str = columns[5].accessor.readString(-1, this.charsetId);
        if (str.charAt(0) == '"') {
          this.timestampState = 2;
        } else {
          int i;
          if ((i = str.indexOf("TIMESTAMP")) == -1) {
            this.timestampState = 2;
          } else {
            this.timestampState = 1;
            // For example, "TIMESTAMP(3) WITH TIME ZONE" gives precision 3 and the name "TIMESTAMP
            // WITH TIME ZONE"; a name without parentheses gets precision 6.
            int j = str.indexOf('(', i);
            if (j == -1) {
              this.fractionalPrecision = 6;
              this.timestampText = str;
            } else {
              int k = str.indexOf(')', j);
              this.fractionalPrecision = Integer.parseInt(str.substring(j + 1, k));
              
              StringBuilder stringBuilder = new StringBuilder(str);
              stringBuilder.delete(j, k + 1);
              this.timestampText = stringBuilder.toString();
            } 
            // Time zone types (not LOCAL) report TIMESTAMP with length 26 when the connection
            // treats them as timestamps; otherwise they report VARCHAR with length 27 + precision,
            // e.g. 30 for precision 3, or 26 when the precision is 0.
            if ((str.indexOf("TIME ZONE") != -1 || str.indexOf("TZ") != -1) && str.indexOf("LOCAL") == -1) {
              
              if (((OracleImplConnection)((BaseImplStatement)this.owner).connection).timestampTzAsTimestamp) {
                this.timestampType = 93;
                this.timestampLength = 26;
              } else {
                this.timestampType = 12;
                if (this.fractionalPrecision == 0) {
                  this.timestampLength = 26;
                } else {
                  this.timestampLength = 27 + this.fractionalPrecision;
                } 
              } 
            } else {
              // Plain and LOCAL timestamps report TIMESTAMP with length 19, or 20 + precision,
              // e.g. 26 for precision 6.
              if (this.fractionalPrecision == 0) {
                this.timestampLength = 19;
              } else {
                this.timestampLength = 20 + this.fractionalPrecision;
              } 
              this.timestampType = 93;
            } 
          } 
        } 
      } 
      if (this.timestampState == 1) {
        // Column 5 gets the type code, 6 the bare name, 7 the length, and 8 or 9 the precision,
        // which is null unless the type is TIMESTAMP.
        switch (column) {
          case 5:
            value = this.accessorFactory.newIntValue();
            value.setInt(this.timestampType);
            break;
          case 6:
            value = this.accessorFactory.newStringValue();
            value.setString(this.timestampText);
            break;
          case 7:
            value = this.accessorFactory.newIntValue();
            value.setInt(this.timestampLength);
            break;
          case 8:
          case 9:
            if (this.timestampType == 93) {
              value = this.accessorFactory.newIntValue();
              value.setInt(this.fractionalPrecision);
              break;
            } 
            value = this.accessorFactory.newIntValue();
            value.setNull();
            break;
        } 

        
        return value;
      } 
    } 
    // For the listed query types a null column 1, or a null column 5 for types 10 to 12, is
    // reported as an empty string instead of null.
    if (columnDefinition.accessor.isNull) {
      if (column == 1 && (statement.queryType == 1 || statement.queryType == 2 || statement.queryType == 5 || statement.queryType == 6 || statement.queryType == 16 || statement.queryType == 9 || statement.queryType == 14 || statement.queryType == 12 || statement.queryType == 11 || statement.queryType == 10 || statement.queryType == 8 || statement.queryType == 13)) {
        value = this.accessorFactory.newStringValue();
        value.setString("");
        return value;
      } 
      if (column == 5 && (statement.queryType == 12 || statement.queryType == 11 || statement.queryType == 10)) {
        value = this.accessorFactory.newStringValue();
        value.setString("");
        return value;
      } 
    } 
    // For query type 9, column 7 always reports the current privilege from fetchRows rather than
    // the stored text.
    if (column == 7 && statement.queryType == 9) {
      value = this.accessorFactory.newStringValue();
      value.setString(this.privilege);
      return value;
    } 
    return super.getColumnAccessor(column, mode);
  }
}

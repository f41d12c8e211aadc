/*
 * Describes a collection type: a TypeInfo preset as ARRAY, SQL type 2003, mapped to
 * java.sql.Array, with its element type.
 */
package com.wm.jdbc.oracle;

public class ArrayTypeInfo
  extends TypeInfo {
  private static String footprint = "$Revision: #1 $";
  public TypeInfo elementType;
  
  public ArrayTypeInfo() {
    this.isCollection = true;
    this.isStructured = false;
    this.sqlType = 2003;
    this.typeName = "ARRAY";
    this.javaClassName = "java.sql.Array";
  }
}

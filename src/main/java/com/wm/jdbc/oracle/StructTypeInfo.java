/*
 * Describes a structured object type: a TypeInfo preset as OBJECT, SQL type 2002, mapped to
 * java.sql.Struct, with an attribute list.
 */
package com.wm.jdbc.oracle;

import java.util.ArrayList;

public class StructTypeInfo
  extends TypeInfo {
  private static String footprint = "$Revision: #1 $";
  
  public StructTypeInfo() {
    this.isStructured = true;
    this.isCollection = false;
    this.sqlType = 2002;
    this.javaClassName = "java.sql.Struct";
    this.typeName = "OBJECT";
    this.attributes = new ArrayList();
  }
  /**
   * Starts empty; it is a raw list, so no element type is enforced.
   */
  public ArrayList attributes;
}

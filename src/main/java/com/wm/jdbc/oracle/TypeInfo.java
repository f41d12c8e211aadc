/*
 * Holds the description shared by all database types: raw bytes, names, Java class name, JDBC type
 * code and structured and collection flags.
 */
package com.wm.jdbc.oracle;

public class TypeInfo {
  private static String footprint = "$Revision: #1 $";
  public byte[] data;
  public String catalogName;
  protected String sqlName;
  public String sqlDescription;
  public String typeName;
  public String javaClassName;
  public int sqlType;
  public boolean isStructured;
  public boolean isCollection;
}

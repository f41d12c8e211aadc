/*
 * Describes one attribute of a structured type by adding a type code, length, scale, precision,
 * signedness and charset to TypeInfo. It exposes these through DataDescriptor, so an attribute can
 * be described the same way as a bind parameter.
 */
package com.wm.jdbc.oracle;

import com.wm.driver.jdbc.oraclebase.DataDescriptor;
import com.wm.dd.oracleutil.CharsetConverter;

import java.util.Properties;

/**
 * DataDescriptor methods map onto other fields: getSize and getMaxLength return columnLength,
 * getRowCount sqlType.
 */
public class AttributeTypeInfo
  extends TypeInfo implements DataDescriptor {
  private static String footprint = "$Revision: #1 $";
  public short typeCode;
  public int scale;
  public int maxPrecision;
  
  public int getSize() {
    return this.columnLength;
  }
  public short columnLength; public boolean isSigned; public CharsetConverter charset; public int charsetForm;
  public int getRowCount() {
    return this.sqlType;
  } public int getMaxLength() {
    return this.columnLength;
  }
  /**
   * The properties argument is ignored; the answer is whatever converter was assigned to the
   * charset field.
   */
  public CharsetConverter getCharset(Properties properties) {
    return this.charset;
  }

  public int getSqlType() {
    return this.sqlType;
  }

  public int getPrecision() {
    return this.maxPrecision;
  }

  public int getScale() {
    return this.scale;
  }
}

/*
 * Declares an empty marker interface that has no methods.
 */
package com.wm.jdbc.db2.drda.datatypes;

public interface DataTypeMarker {
}

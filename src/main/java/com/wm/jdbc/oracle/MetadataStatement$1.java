/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.wm.jdbc.oracle;

class MetadataStatement$1 {}

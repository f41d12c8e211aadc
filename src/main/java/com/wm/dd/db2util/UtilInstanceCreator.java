package com.wm.dd.db2util;

/**
 * Makes a new object of a class the cache manager has none of.
 */
public interface UtilInstanceCreator<T>
{
    T create(IUtilCacheableArgs args);
}

package com.wm.dd.db2util;

/**
 * What an object is made or reused for, handed to UtilInstanceCreator.create and the
 * IUtilCacheable callbacks.
 */
public interface IUtilCacheableArgs
{
}

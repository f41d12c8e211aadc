package com.wm.dd.db2util;

/**
 * An object a UtilCacheableObjectCacheManager hands out and takes back: it is told when it is
 * cached, taken again, looked up or dropped.
 */
public interface IUtilCacheable
{
    void onReuse(IUtilCacheableArgs args);

    void onCache(IUtilCacheableArgs args);

    void onRemove(IUtilCacheableArgs args);

    void onLookup(IUtilCacheableArgs args);
}

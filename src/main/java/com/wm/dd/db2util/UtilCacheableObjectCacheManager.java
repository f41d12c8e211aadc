package com.wm.dd.db2util;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the objects of a connection that are costly to make (streams, statements) for reuse: get
 * hands out a kept one of the class, or has its registered creator make one; release keeps it
 * again.
 */
public class UtilCacheableObjectCacheManager
{
    private static String footprint = "$Revision: #1 $";

    private final Map<Class<?>, UtilInstanceCreator<?>> creators = new HashMap<Class<?>, UtilInstanceCreator<?>>();
    private final Map<Class<?>, ArrayDeque<Object>> kept = new HashMap<Class<?>, ArrayDeque<Object>>();

    public synchronized void register(Class<?> type, UtilInstanceCreator<?> creator)
    {
        creators.put(type, creator);
    }

    public Object get(Class<?> type)
    {
        return get(type, null);
    }

    public Object get(Class<?> type, IUtilCacheableArgs args)
    {
        Object object;
        synchronized (this)
        {
            ArrayDeque<Object> objects = kept.get(type);
            object = objects == null ? null : objects.poll();
        }
        if (object == null)
        {
            UtilInstanceCreator<?> creator;
            synchronized (this)
            {
                creator = creators.get(type);
            }
            return creator == null ? null : creator.create(args);
        }
        if (object instanceof IUtilCacheable)
            ((IUtilCacheable) object).onReuse(args);
        return object;
    }

    public void release(Object object, IUtilCacheableArgs args)
    {
        if (object instanceof IUtilCacheable)
            ((IUtilCacheable) object).onCache(args);
        synchronized (this)
        {
            kept.computeIfAbsent(object.getClass(), k -> new ArrayDeque<Object>()).push(object);
        }
    }
}

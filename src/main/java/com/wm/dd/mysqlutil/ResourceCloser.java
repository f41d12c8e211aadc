package com.wm.dd.mysqlutil;

/**
 * Something a reader releases when it is closed.
 */
public interface ResourceCloser
{
    void release(boolean closing) throws ResourceException;
}

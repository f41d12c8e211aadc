/*
 * Keeps the cursor state of a forward-only walk through rows. rowPosition counts rows read,
 * afterLast marks the end, and totalRows holds -1 for an unknown count. moveNext drives the
 * subclass's next and updates this state; the other cursor queries only read it. Every scrolling
 * move, isLast and the cache operations throw unless a subclass overrides them, while refresh and
 * the cache hooks do nothing.
 */
package com.wm.dd.jdbc.sqlserverbase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.List;

/**
 * The rows of a result as a result set walks them. This base moves forward only, one row after
 * the other, and updates nothing; subclasses that can do more override the moves.
 */
public abstract class RowData
{
    private static String footprint = "$Revision: #1 $";

    public StatementContext statement;
    public ErrorHandler exceptions;
    public List<SQLWarning> warnings;
    public int rowDataType;
    /**
     * The current row, counted from 1; 0 before the first.
     */
    public int rowPosition;
    /**
     * -1 stands for a count not yet known. Nothing in this class sets it to anything else.
     */
    public int totalRows = -1;
    /**
     * This is set once next finds no more rows. Only reset clears it again.
     */
    boolean afterLast;

    /**
     * Both close and discard come here, so they differ only where a subclass overrides them.
     */
    public void reset()
    {
        rowPosition = 0;
        totalRows = -1;
        afterLast = false;
    }

    public void close() throws SQLException
    {
        reset();
    }

    public void discard() throws SQLException
    {
        reset();
    }

    public abstract int getTypeId();

    /**
     * Reads row rowNum, or the next row when rows can only be read in order; false when there is
     * none.
     */
    public abstract boolean next(int rowNum) throws SQLException;

    public abstract BaseData getColumn(int column, int textPtrExtent) throws SQLException;

    protected boolean isOnRow() throws SQLException
    {
        // This is false before the first row and after the last one.
        return rowPosition > 0 && !afterLast;
    }

    protected boolean moveNext() throws SQLException
    {
        // Once the end has been reached, next is not called again.
        if (afterLast)
            return false;
        // Row numbers start at 1. From position 0 the first call asks next(1), and on success
        // rowPosition becomes 1.
        if (next(rowPosition + 1))
        {
            rowPosition++;
            return true;
        }
        // rowPosition keeps the last row read. For example, after 3 rows it stays 3 while
        // afterLast turns true.
        afterLast = true;
        return false;
    }

    SQLException forwardOnly()
    {
        // This returns the exception rather than throwing it, so callers write "throw
        // forwardOnly()".
        return exceptions.createException(6210);
    }

    protected boolean movePrevious() throws SQLException
    {
        throw forwardOnly();
    }

    protected boolean moveFirst() throws SQLException
    {
        throw forwardOnly();
    }

    protected boolean moveLast() throws SQLException
    {
        throw forwardOnly();
    }

    protected void moveBeforeFirst() throws SQLException
    {
        throw forwardOnly();
    }

    protected void moveAfterLast() throws SQLException
    {
        throw forwardOnly();
    }

    protected boolean moveAbsolute(int rowNum) throws SQLException
    {
        throw forwardOnly();
    }

    protected boolean moveRelative(int rowNum) throws SQLException
    {
        throw forwardOnly();
    }

    protected int getRow() throws SQLException
    {
        // This gives 0 after the last row, even though rowPosition still holds the last row
        // number.
        return afterLast ? 0 : rowPosition;
    }

    protected boolean isAfterLast() throws SQLException
    {
        return afterLast;
    }

    protected boolean isBeforeFirst() throws SQLException
    {
        // For an empty result, after one moveNext both this method and isAfterLast report true,
        // because rowPosition stays 0.
        return rowPosition == 0;
    }

    protected boolean isFirst() throws SQLException
    {
        return rowPosition == 1 && !afterLast;
    }

    protected boolean isLast() throws SQLException
    {
        // This throws even on a forward-only walk, because the state here cannot tell whether the
        // current row is the last.
        throw forwardOnly();
    }

    protected void refreshRow() throws SQLException
    {
    }

    public boolean rowDeleted() throws SQLException
    {
        return false;
    }

    protected int getCurrentRow() throws SQLException
    {
        return getRow();
    }

    public int getConcurrency()
    {
        // This matches the base class, which updates nothing.
        return ResultSet.CONCUR_READ_ONLY;
    }

    public int getResultSetType()
    {
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    public void updateCurrent(int version)
    {
    }

    public void clearCache()
    {
    }

    public void invalidateCache() throws SQLException
    {
    }

    public void cacheValue(int column, BaseData value) throws SQLException
    {
        // All four cache operations throw error 6209 here; only subclasses that cache rows can
        // carry them out.
        throw exceptions.createException(6209);
    }

    public void sendCacheRead() throws SQLException
    {
        throw exceptions.createException(6209);
    }

    public void sendCacheClose() throws SQLException
    {
        throw exceptions.createException(6209);
    }

    public void sendCacheUpdate() throws SQLException
    {
        throw exceptions.createException(6209);
    }
}

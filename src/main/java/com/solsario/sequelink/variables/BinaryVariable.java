/*
 * A fixed-size binary variable built on VarBinaryVariable, whose addOne appends a variable with
 * the same position, size and kind to the row chain.
 */
package com.solsario.sequelink.variables;

import com.solsario.sequelink.ssp.SspInputStream;

import java.io.IOException;

public class BinaryVariable extends VarBinaryVariable implements Cloneable
{

	public BinaryVariable(int i, int size)
	{
	    super(i, size);  
	    defaultServiceType = -2;
	}
	
	public Variable addOne()
	{
	    next = new BinaryVariable(position, size);
	    next.setKind(kind);
	    return next;
	}

	public Object clone() throws CloneNotSupportedException
	{
	return (BinaryVariable)super.clone();
	}
	
	public void readFromStream(SspInputStream sspinputstream) throws IOException
	{
	    // Only kind 1 reads a binary value bounded by the declared size; other kinds read it
	    // unsized.
	    if(kind != 1) 
	    {
	        data = sspinputstream.readSSPBinaryType();
	    } else
	    {
	        data = sspinputstream.readSSPBinaryType(size);
	    }
	}
}

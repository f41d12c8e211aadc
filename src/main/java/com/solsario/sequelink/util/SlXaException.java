/*
 * An exception that carries an integer return code, which is -3 when none is given.
 */
package com.solsario.sequelink.util;

public class SlXaException extends Exception
{

	int xaRetCode;
	public SlXaException()
	{
		xaRetCode = -3;
	}
	public SlXaException(int xaRetCode)
	{
		this.xaRetCode = xaRetCode;
	}
	public int getXaRetCode()
	{
		return xaRetCode;
	}
}

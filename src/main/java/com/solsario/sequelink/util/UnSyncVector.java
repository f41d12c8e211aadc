package com.solsario.sequelink.util;

import java.util.ArrayList;

/**
 * A list without the locking of java.util.Vector, with Vector's addElement.
 */
public class UnSyncVector extends ArrayList<Object>
{
	public void addElement(Object element)
	{
		add(element);
	}
}

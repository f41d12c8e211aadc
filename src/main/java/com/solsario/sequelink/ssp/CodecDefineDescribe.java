package com.solsario.sequelink.ssp;

import com.solsario.sequelink.describe.VariableDescriptor;

import java.io.IOException;

/**
 * DEFINEDESCRIBE: the variables in which the server describes the columns of a result, each its
 * position, kind (1 integer, 2 string) and largest length.
 */
public class CodecDefineDescribe extends CodecChainedPacket
{
	private final VariableDescriptor[] descriptors;

	CodecDefineDescribe(VariableDescriptor[] descriptors)
	{
		super(Ssp.DEFINEDESCRIBE);
		this.descriptors = descriptors;
	}

	public void write(SspOutputStream out) throws IOException
	{
		out.writeSSPInt16(descriptors.length);
		for (VariableDescriptor d : descriptors)
		{
			out.writeSSPInt16(d.getPosition());
			out.writeSSPInt8(d.getKind());
			out.writeSSPFullInt32(d.getMaxLength());
		}
	}
}

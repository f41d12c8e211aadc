/*
 * Batches queued requests into one packet: a count, then each opcode and body. It then reads back,
 * for each request in order, a status, its diagnostics and, where allowed, its reply body. Every
 * diagnostic goes into the caller's list, and the exception is thrown only after the whole reply
 * has been read.
 */
package com.solsario.sequelink.ssp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The requests waiting to go out together. send writes them as one packet and reads each one's
 * part of the reply; the first request that failed makes the SQLException, from its first
 * diagnostic.
 */
public class Chain
{
	private final Ssp ssp;
	private final List<CodecChainedPacket> pending = new ArrayList<CodecChainedPacket>();

	Chain(Ssp ssp)
	{
		this.ssp = ssp;
	}

	public void add(CodecChainedPacket codec)
	{
		pending.add(codec);
	}

	public void flush(DiagnosticList diagnostics) throws SQLException
	{
		send(diagnostics);
	}

	public void send(DiagnosticList diagnostics) throws SQLException
	{
		if (pending.isEmpty())
			return;
		// The queue is copied and emptied before any I/O, so a failed send leaves nothing queued
		// for the next call.
		List<CodecChainedPacket> codecs = new ArrayList<CodecChainedPacket>(pending);
		pending.clear();
		Diagnostic failure = null;
		try
		{
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			SspOutputStream request = new SspOutputStream(body);
			request.writeSSPInt16(codecs.size());
			for (CodecChainedPacket codec : codecs)
			{
				request.writeSSPInt16(codec.opcode);
				codec.write(request);
			}
			request.flush();
			ssp.out.writeSSPBinary(body.toByteArray());
			ssp.out.flush();
			ssp.in.readSSPFullInt32();
			for (CodecChainedPacket codec : codecs)
			{
				ssp.in.readSSPInt16();
				int status = ssp.in.readSSPFullInt32();
				for (int n = ssp.in.readSSPInt16(); n > 0; n--)
				{
					Diagnostic d = new Diagnostic(ssp.in.readSSPFullInt32(), ssp.in.readSSPString(), ssp.in.readSSPString());
					diagnostics.add(d);
					if (status < 0 && failure == null)
						failure = d;
				}
				// A NIMMEDIATE reply body is read even when it failed, keeping the update counts
				// of the statements that ran.
				if (status >= 0 || codec instanceof CodecNImmediate)
					codec.read(ssp.in);
			}
		}
		catch (IOException e)
		{
			// An I/O failure at any point becomes SQLException 7403 carrying the I/O message.
			throw Message.Gen.getSqlException(7403, e.getMessage());
		}
		if (failure != null)
			throw new SQLException(Message.Gen.getPrefixedMessage(failure.message), failure.sqlState, failure.code);
	}
}

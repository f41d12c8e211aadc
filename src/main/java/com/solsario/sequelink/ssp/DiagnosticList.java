package com.solsario.sequelink.ssp;

import java.util.ArrayList;
import java.util.List;

/**
 * The diagnostics the server sent back, in order.
 */
public class DiagnosticList
{
	private final List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();

	/**
	 * A list whose diagnostics nobody reads.
	 */
	public static DiagnosticList GetADummyList()
	{
		return new DiagnosticList();
	}

	public void add(Diagnostic diagnostic)
	{
		diagnostics.add(diagnostic);
	}

	public List<Diagnostic> getDiagnostics()
	{
		return diagnostics;
	}
}

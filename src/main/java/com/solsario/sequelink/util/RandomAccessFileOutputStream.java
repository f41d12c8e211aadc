/*
 * Adapts a RandomAccessFile to OutputStream. Writes advance the file's own pointer and overwrite
 * whatever bytes lie there.
 */
package com.solsario.sequelink.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Writes a RandomAccessFile from its file pointer on.
 */
public class RandomAccessFileOutputStream extends OutputStream
{
	private final RandomAccessFile file;

	public RandomAccessFileOutputStream(RandomAccessFile file)
	{
		this.file = file;
	}

	/**
	 * Only the low 8 bits of b are written.
	 */
	public void write(int b) throws IOException
	{
		file.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException
	{
		file.write(b, off, len);
	}
}

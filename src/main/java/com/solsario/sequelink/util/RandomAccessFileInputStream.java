/*
 * Adapts a RandomAccessFile to InputStream. Every read advances the file's own pointer, so a seek
 * on the file moves where this stream continues.
 */
package com.solsario.sequelink.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Reads a RandomAccessFile from its file pointer on.
 */
public class RandomAccessFileInputStream extends InputStream
{
	private final RandomAccessFile file;

	public RandomAccessFileInputStream(RandomAccessFile file)
	{
		this.file = file;
	}

	public int read() throws IOException
	{
		return file.read();
	}

	/**
	 * Answers -1 at the end of the file, as RandomAccessFile does.
	 */
	public int read(byte[] b, int off, int len) throws IOException
	{
		return file.read(b, off, len);
	}
}

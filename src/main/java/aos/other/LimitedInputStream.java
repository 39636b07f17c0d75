package aos.other;

import java.io.IOException;
import java.io.InputStream;

/**
* A <code>LimitedInputStream</code> is an <code>InputStream</code>
* which reports a fixed number of available bytes for its source.
*/
public class LimitedInputStream extends InputStream
{
	/**
	 * All reads, skips and marks pass straight to the source. The limit affects only available()
	 * and never caps what can be read.
	 */
	InputStream stream;
	long limit;
	
/**
* Constructs a <code>LimitedInputStream</code> over the given source
* stream, reporting the given length as available.
*/
public LimitedInputStream(InputStream stream, long length)
{
	this.stream = stream;
	limit = length;
}

public int read() throws IOException
{
	return stream.read();
}

public int read(byte[] buffer) throws IOException
{
	int len = stream.read(buffer);
	return len;
}

public int read(byte[] buffer, int offset, int len) throws IOException
{
	return stream.read(buffer, offset, len);
}

public long skip(long bytes) throws IOException
{
	return stream.skip(bytes);
}

public int available() throws IOException
{
	// A limit above Integer.MAX_VALUE wraps when cast to int.
	return (int)limit;
}

public void close() { 
	// leaves the underlying stream open
}

public synchronized void mark(int readLimit)
{
	stream.mark(readLimit);
}

public synchronized void reset() throws IOException
{
	stream.reset();
}

public boolean markSupported()
{
	return stream.markSupported();
}

} // end of class LimitedInputStream

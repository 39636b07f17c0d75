package aos.util;

import java.io.IOException;
import java.io.InputStream;

/** An input stream wrapper whose close method does nothing. */
public class NoCloseInputStream extends InputStream {

    /** The wrapped stream. */
    InputStream wrapped;
    /** Length of this stream */
    long length;

    /**
     * The length is only reported through available(); it does not limit reads.
     */
    public NoCloseInputStream(InputStream in, long length) {
        wrapped = in;
        this.length = length;
    }

    /** Reads the next byte of data from the input stream. */
    @Override
    public int read()
    throws IOException {
        return wrapped.read();
    }

    /** Reads some number of bytes from the input stream and stores
	them into the buffer array b. */
    @Override
    public int read(byte[] b)
    throws IOException {
        return wrapped.read(b);
    }

    /** Reads up to len bytes of data from the input stream into
	an array of bytes. */
    @Override
    public int read(byte[] b, int off, int len)
    throws IOException {
        return wrapped.read(b, off, len);
    }

    /** Skips over and discards n bytes of data from the input
	stream. */
    @Override
    public long skip(long n)
    throws IOException {
        return wrapped.skip(n);
    }

    /** Returns the stored length of this stream. */
    @Override
    public int available()
    throws IOException {
        // Reports the stored length rather than the bytes left, and truncates values above the int
        // range.
        return (int)length;
    }

    /** This <b>does nothing</b>, so you can use any code that
	may happen to close this stream. */
    @Override
    public void close() {
    }

    /** Marks the current position in this input stream. */
    @Override
    public synchronized void mark(int readlimit) {
        wrapped.mark(readlimit);
    };

    /** Repositions this stream to the position at the time the
	<code>mark</code> method was last called on this input
	stream. */
    @Override
    public synchronized void reset()
    throws IOException {
        wrapped.reset();
    }

    /** Tests if this input stream supports the <code>mark</code>
	and <code>reset</code> methods. */
    @Override
    public boolean markSupported() {
        return wrapped.markSupported();
    }
}

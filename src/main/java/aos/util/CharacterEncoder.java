package aos.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Base of encoders that turn binary data into lines of printable text. A subclass says how many
 * bytes go on one line and how one line is written.
 */
public abstract class CharacterEncoder {

    /** Returns the number of bytes encoded on one line of text. */
    protected abstract int bytesPerLine();

    /**
     * Writes one line of text for <code>len</code> bytes of <code>data</code> from
     * <code>off</code>; <code>offset</code> is the position of the first of them in the input.
     */
    protected abstract void encodeLine(byte[] data, int off, int len, long offset, PrintStream out);

    /** Encodes all bytes of <code>in</code>, line by line, to <code>out</code>. */
    public void encodeBuffer(InputStream in, OutputStream out) throws IOException {
	PrintStream ps = (out instanceof PrintStream) ? (PrintStream)out : new PrintStream(out);
	byte[] line = new byte[bytesPerLine()];
	long offset = 0;
	while (true) {
	    int len = in.readNBytes(line, 0, line.length);
	    if (len == 0) break;
	    encodeLine(line, 0, len, offset, ps);
	    offset += len;
	    if (len < line.length) break;
	}
	ps.flush();
    }
}

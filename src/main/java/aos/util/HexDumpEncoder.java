package aos.util;

import java.io.PrintStream;

/**
 * Writes binary data as a hex dump: per line the offset, 16 bytes in hex and the same bytes as
 * characters ('.' for bytes that are not printable ASCII), e.g.
 * <pre>0010: 48 65 6C 6C 6F 00 ...   Hello.</pre>
 */
public class HexDumpEncoder extends CharacterEncoder {

    protected int bytesPerLine() {
	return 16;
    }

    protected void encodeLine(byte[] data, int off, int len, long offset, PrintStream out) {
	StringBuffer buf = new StringBuffer();
	buf.append(String.format("%04X: ", offset));
	for (int i = 0; i < 16; i++) {
	    if (i == 8) buf.append(' ');
	    if (i < len) buf.append(String.format("%02X ", data[off + i] & 0xFF));
	    else buf.append("   ");
	}
	buf.append(' ');
	for (int i = 0; i < len; i++) {
	    int c = data[off + i] & 0xFF;
	    buf.append((c >= 0x20 && c < 0x7F) ? (char)c : '.');
	}
	out.println(buf.toString());
    }
}

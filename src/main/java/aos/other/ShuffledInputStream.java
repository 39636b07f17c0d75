package aos.other;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Adler32;
import java.util.zip.CRC32;

/**
 * This class filters an InputStream, reading it in blocks of up to
 * 2048 bytes, permuting each block and XOR-ing every byte with a
 * value from a keyed number generator.
 *
 * No mark/reset support:
 * During construction, a generator seeded with the key skips a
 * number of values below 100 before seeding the generator for the
 * byte keys, and again before seeding the one for the order.
 *
 */
class ShuffledInputStream extends FilterInputStream {
    /**
     * Forward scatters byte b to permutation[b], and backward gathers from permutation[b]. Both
     * use the same key stream XOR and the same block sizes, so a backward stream with the same key
     * undoes a forward one.
     */
    private Lfsr byteKeys;
    private Lfsr permKeys;
    private byte[] buffer;
    private byte[] rawBuffer;
    private int[]  permutation;
    private int  bufferPos;
    private int  bufferLimit;
    private boolean forward;
    private boolean endOfStream;
    private static final int BUFFER_SIZE = 2048;

    /**
     * Constructs a new ShuffledInputStream.
     * @param in The underlying InputStream;
     * @param argKey Used to seed the random number generator;
     * @param argForward Determines the direction of the algorithm.
     */
    ShuffledInputStream(InputStream in, long argKey, boolean argForward){
	super(in);
	bufferPos = -1;
	bufferLimit = -1;
	forward = true;
	endOfStream = false;
	forward = argForward;
	
	long val;
	Lfsr dice = new Lfsr(argKey);
	// Skip a random number of values below 100
	val = dice.next() % 100;
	while(val-- > 0) { dice.next(); }
	// Initialize byteKeys
	byteKeys = new Lfsr(dice.next());
	// Skip a random number of values below 100
	val = dice.next() % 100;
	while(val-- > 0 ) { dice.next(); }
	// Initialize permKeys
	permKeys = new Lfsr(dice.next());
    }
    
    public boolean markSupported (){
	return false;
    }	

    public int read ()
	throws IOException {
	int val = 0;
	// Packs four bytes, high byte first, into one int. For example, bytes 1, 2, 3, 4 give
	// 0x01020304. Throws IOException at end of stream instead of returning -1.
	for(int i=24; i>=0; i -= 8) {
	    int tmp = readByte() << i;
	    val |= tmp;
	}
	return val;
    }

    public int read (byte[] b)
	throws IOException {
	return read(b, 0, b.length);	
    }

    public int read (byte[] b, int off, int len) 
	throws IOException {
	
	int sofar = 0;
	while(len > 0) {
	    if(bufferLimit <= bufferPos) {
		// Fill the buffer
		// May or may not do much.
		fillBuffer();
	    }
	    // If there's nothing in the buffer,
	    // return what's there and the 
	    // end-of-stream will be discovered
	    // next time;
	    if(bufferLimit <= bufferPos) {
		// -1 is returned only when nothing was copied in this call.
		if(sofar==0) {
		    return -1;
		} else {
		    break;
		}
	    }
	    int m = (bufferLimit - bufferPos);
	    if(m > len) {
		m = len;
	    }
	    len -= m;
	    System.arraycopy(buffer, bufferPos, b, off+sofar, m);
	    sofar += m;
	    bufferPos += m;
	}
	return sofar;
    }

    public long skip (long n)
	throws IOException {
	long ret = n;
	// Read until n is depleted
	while(n>0) {
	    readByte();
	    n--;
	}
	return ret;
    }

    private byte readByte()
	throws IOException {
	if(bufferPos >= bufferLimit) {
	    fillBuffer();
	}
	if(bufferPos >= bufferLimit) {
	    throw new IOException("EOF Encountered");
	}
	return buffer[bufferPos++];	
    }

    private void fillBuffer()
	throws IOException {

	int numRead;
	if(endOfStream) {
	    // No need to try another read
	    return;
	}

	if(bufferPos < bufferLimit) {
	    // There's more stuff in the buffer
	    // Do nothing.
	    return;
	}

	// Completely used up the buffer, so read fill
	bufferPos = 0;
	if(buffer == null) {
	    buffer = new byte[BUFFER_SIZE];
	    rawBuffer = new byte[BUFFER_SIZE];
	    permutation = new int[BUFFER_SIZE];
	    for(int i=0; i < BUFFER_SIZE; i++) {
		permutation[i] = i;
	    }
	}

	// read is allowed to provide less bytes
	// than requested, so repeat if it does
	int soFar = 0, r = 0;
	// Blocks are always full except at the end of the stream, so block boundaries depend only on
	// the stream length.
	do {
	    try {
		r = super.read(rawBuffer,soFar,BUFFER_SIZE-soFar);
	    } catch(IOException ex) {
		ex.printStackTrace();
		throw ex;
	    }
	    if(r <= 0) {
		endOfStream = true;
		break;
	    } else {
		soFar += r;
	    }
	} while(soFar<BUFFER_SIZE);
	
	
	if(soFar <= 0) {
	    // nothing left; mark the buffer as empty
	    bufferLimit = 0;
	    return;
	}
	
	bufferLimit = soFar;

	//Reinitialize permutation
	if(bufferLimit < BUFFER_SIZE) {
	    for(int i=0; i < BUFFER_SIZE; i++) {
		permutation[i] = i;
	    }
	}
	    
	// Permutate the indices
	for(int i=0; i<bufferLimit; i++) {
	    // Find a position to subsititute
	    int other = (int)(permKeys.next() & 0x7fffffff) % bufferLimit; 
	    int temp = permutation[other];
	    permutation[other] = permutation[i];
	    permutation[i] = temp;
	}
	
	bufferPos = 0;
	for(int b = 0; b < bufferLimit; b++) {
	    byte random = (byte)(byteKeys.next() & 0xFF) ;
	    if(forward) {
		buffer[permutation[b]] =  (byte)(rawBuffer[b] ^ random);
	    } else {
		buffer[b] =  (byte)(rawBuffer[permutation[b]] ^ random);
	    }
	}

    }


    /**
     * XOR of the CRC32 and Adler32 values, over characters in reverse order. update(int) takes
     * only the low eight bits of each char.
     */
    static long checksumOf(String toEncode) {
	Adler32 adl = new Adler32();
	CRC32 crc = new CRC32();
	// Characters are fed in reverse order.
	for(int i=toEncode.length()-1; i>=0; i--) {
	    adl.update((int)toEncode.charAt(i));
	    crc.update((int)toEncode.charAt(i));
	}
	return crc.getValue() ^ adl.getValue();
    }

}

package aos.apib;

/**
 * General utility functions: deep copy, hashing and comparison by value.
 */

public class Util {

    private static boolean hashing = false;

    /**
     * making a deep copy of an object is easy. Create a memory buffer and
     * write the object to it and then read it. The result is a completely new
     * graph containing no nodes from the old object.
     * @param in the object to copy
     * @param types the dictionary of types to help in the copy.
     * @return null if either argument is null.
     */
    public static Base deepCopy(Base in, TypeDict types) {
	if (types == null || in == null)
	    return null;
	// Types are needed only when reading back, so the stream can rebuild each object from its type
	// name.
	MemoryBuffer buffer = new MemoryBuffer(1000, types);
	BinaryOutStream out = new BinaryOutStream(buffer);
	out.writeObject(in);
	BinaryInStream inStream = new BinaryInStream(buffer, types);
	return inStream.readObject();
    }

    /**
     * Writes an {@link Base} to a MemoryBuffer and
     * then computes the hash of that MemoryBuffer.
     * @param in the object to hash.
     * @return the hash, or 1 when called again while a hash is being computed.
     */
    public synchronized static int hashCode(Base in) {
	// Nested calls return a constant, so objects that contain themselves still get a hash. The
	// static flag together with synchronized blocks all threads during a hash.
	if (hashing) 
	    return 1; // must be 1 or objects (like vectors etc.) that are recursive would be wrong.

	hashing = true; // Don't reenter this function. e.g. Hashtables...
	MemoryBuffer buffer = new MemoryBuffer(1000);
	BinaryOutStream out = new BinaryOutStream(buffer);
	out.writeObject(in);
	// If writeObject throws, the flag stays set and every later call returns 1.
	hashing = false;
	return buffer.hashCode();
    }

    /**
     * returns true if two objects are the same by value, i.e. they write
     * out the same binary.
     * @param o1 first object to compare.
     * @param o2 second object to compare.
     */
    public static boolean equals(Base o1, Base o2) {
	// Identical references, including both null, are equal without any serialization.
	if (o1 == o2)
	    return true;
	if (o1 == null || o2 == null)
	    return false;
	// check the streamers as a quick test for equality
	if (o1.streamer != o1.streamer)
	    return false;
	// Objects are compared only by their serialized bytes.
	MemoryBuffer buff1 = new MemoryBuffer(1000);
	BinaryOutStream str = new BinaryOutStream(buff1);
	str.writeObject(o1);
	MemoryBuffer buff2 = new MemoryBuffer(1000);
	str = new BinaryOutStream(buff2);
	str.writeObject(o2);
	return buff1.equals(buff2);
    }

}

/*
 * Writes a graph of Base objects to a database through JDBCSupport, with one transaction for each
 * writeObject call. open takes "#apib_" attributes out of a connection string, and the constructor
 * opens the connection; for a named stream, the constructor also takes a fresh id as sign.
 * writeObject first puts the objects that need Java serialization into one hex-encoded row. It
 * then walks nonApibTracker and calls writeBase, whose StreamerSupport calls back into the put
 * methods. Those methods register referenced objects in the tracker and record their ids, so
 * objectId, baseOffset and nonApibCount must be set before each writeBase.
 */
package aos.apib;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.util.Enumeration;

public class JDBCOutStream extends OutStream
{
	public String user;
	/**
	 * objectId is the id of the object being written, and baseOffset turns tracker indices into
	 * database ids. nonApibIndex is the id of the serialized block, or -1 when there is none.
	 */
	public int objectId, baseOffset, nonApibIndex = -1, nonApibCount;
	/**
	 * Stays 1 for an unnamed stream, otherwise it is the id from nextOtherId. The root object is
	 * stored with +sign and every other object with -sign.
	 */
	public int sign = 1;
	public JDBCSupport jdbc;

	public JDBCOutStream(String url, String user) {
		super();
		try {
			jdbc = JDBCSupport.open(url);
			this.user = user;
			// Without a user name, no id is taken and nothing is committed.
			if (user == null) return;
			sign = jdbc.nextOtherId();
			(jdbc).renameStream(user, sign);
			jdbc.commit();
		}
		catch (Exception e) {
			if (jdbc != null && e instanceof SQLException) {
				error("JDBCOutStream.connect: " + url + " " + jdbc.errorMessage(e));
			}
			else error("JDBCOutStream.connect: failed " + url + " " + e.getMessage());
			try {
				jdbc.rollback();
			} catch (Exception ex) {};
			e.printStackTrace();
		}
	}

	public JDBCOutStream(String url) {
			this(url, null);
	}
			
	public void close()
	{
		try { jdbc.close(); } catch (Exception e) { }
	}

	/**
	 * Example: "jdbc:x:db#apib_stream=s1" gives the url "jdbc:x:db" and the stream name "s1". An
	 * attribute runs to the next '#' or to the end of the string, and unknown attribute names are
	 * printed and dropped.
	 */
	public static OutStream open(String str)
	{
		String res = "";
		int i;
		String agg = null;
		String jdbcClass = null;

		while ((i = str.indexOf("#apib_")) >= 0) {
			res = res + str.substring(0, i);
			str = str.substring(i);
			int j = str.indexOf("#", 1);
			String attr;
			if (j >= 0) {
				attr = str.substring(0, j);
				str = str.substring(j + 1);
			}
			else {
				attr = str;
				str = "";
			}
			if (attr.startsWith("#apib_stream=")) {
				agg = attr.substring("#apib_stream=".length());
			}
			else if (attr.startsWith("#apib_driver=")) {
				jdbcClass = attr.substring("#apib_driver=".length());
			}
			else System.err.println("Unknown apib attribute " + attr);
		}

		// The driver class is loaded before the connection opens. A load failure is only printed,
		// and the connection is still attempted.
		if (jdbcClass != null) {
			try {
				BootLoader.loadClass(jdbcClass);
			} catch(Exception e) {
				System.err.println("Can't load JDBC driver " + jdbcClass + " " + e);
			}
		}

		return new JDBCOutStream(res, agg);
	}

	synchronized public void writeObject(Base b)
	{
		int objCount = 0; // number of rows written
		initSeen();
		nonApibTracker.clear();
		try {
			// Collect the objects that can't be written as APIB
			nonApibObjects = null;
			nonApibCount = 0;
			b.getStreamer().findNonApib(this, b);

			// Database ids continue on from the stored object count.
			baseOffset = jdbc.readObjCount();
			nonApibIndex = -1;
			if (nonApibObjects != null) {
				nonApibIndex = baseOffset;
				baseOffset++;
				nonApibCount = nonApibObjects.length;
				// serialize the object
				java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(10000);
				java.io.ObjectOutputStream objOut = new java.io.ObjectOutputStream(out);
				objOut.writeObject(nonApibObjects);
				objOut.flush();
				// send serialized object
				byte[] buf = out.toByteArray();
				int serialLen = buf.length;

				jdbc.insertSerialized(new HexData(buf).toString(), nonApibIndex);

				objCount++;
				// Example: with a stored count of 10 and two non-APIB objects, the block gets id
				// 10 and baseOffset goes to 11 and then 9. Tracker indices 0 and 1 are the
				// serialized objects, and the entry at index 2 gets id 11.
				baseOffset -= nonApibObjects.length;
			}
			// The root is registered after the non-APIB objects, so its index follows theirs.
			nonApibTracker.add(b);

			// Write the most basic Base class's instance data for each Base object
			ObjectIndexEntry el = nonApibTracker.head;
			// Objects that the put methods add to the tracker during writeBase are reached by this
			// walk when they are linked after the current entry.
			while (el != null) {
				// Entries below nonApibObjects.length exist only inside the serialized block.
				if (nonApibObjects == null || el.index >= nonApibObjects.length) {
					objCount++;
					Base base = (Base) el.object;
					StreamerSupport s = el.support;
					if (s == null) s = base.getStreamer();
					objectId = baseOffset + el.index; // unique index of this object
					jdbc.reset();
					writeBase(base, s);
					// then use sign to say whether we are in primary chain
					(jdbc).put(objectId);
					if (base == b) jdbc.put(sign);
					else jdbc.put(-sign);
					jdbc.insertInstance(s);
					if (base == b) jdbc.insertObj(s, objectId, sign, nonApibIndex);
					else jdbc.insertObj(s, objectId, -sign, nonApibIndex);
				}
				el = el.next;
			}
			// The row count, including any serialized block, is added to the stored count before
			// the commit, so the next call starts its ids after these.
			jdbc.addObjCount(objCount);
			jdbc.commit();
		}
		catch (Exception e) {
			// Any failure rolls back the whole graph.
			if (e instanceof SQLException) {
				error("JDBCOutStream.writeObject: " + jdbc.errorMessage(e));
			}
			else error("JDBCOutStream.writeObject: failed " + e.getMessage());
			try {
				jdbc.rollback();
			} catch (Exception ex) {};			
			e.printStackTrace();
			
		}
	}

	/**
	 * baseSign indexes s.baseclasses. The base-class part is tracked as its own entry with that
	 * part's StreamerSupport, and its database id is put in place of its data.
	 */
	public void writeBaseClasses(Base obj, int baseSign, StreamerSupport s)
	{
		if (s == null || s.baseclasses == null) return;
		if (baseSign >= s.baseclasses.length) {
			error("writeBaseClasses " + baseSign + " illegal base class number");
			return;
		}
		Base bobj = s.getBaseClass(obj, baseSign);
		StreamerSupport bmap = s.baseclasses[baseSign];
		int index = nonApibTracker.add(bobj, bmap);
		(jdbc).put(baseOffset + index);
	}

	public void writeBase(Base b, StreamerSupport s)
	{
		if (b == null) {
			error("Trying to send null class (not null pointer)"); return;
		}
		// The replacer is notified before writing (false), when it may substitute the object, and
		// again afterwards (true) with the object that was written.
		b = notifyWriteReplacer(b, false);
		s.write(this, b);
		notifyWriteReplacer(b, true);
	}

	public void putBool(boolean v, int n, boolean d, StreamerSupport s) {
		(jdbc).putBoolean(v);
	}
	public void putChar(char v, int n, char d, StreamerSupport s) {
		(jdbc).putChar(v);
	}
	public void putByte(byte v, int n, byte d, StreamerSupport s) {
		 (jdbc).putValue(v);
	}
	public void putShort(short v, int n, short d, StreamerSupport s) {
		(jdbc).put(v);
	}
	public void putInt(int v, int n, int d, StreamerSupport s) {
		(jdbc).put(v);
	}
	public void putLong(long v, int n, long d, StreamerSupport s) {
		(jdbc).putLong(v);
	}
	public void putString(String v, int i, String def, StreamerSupport s)
	{
		(jdbc).appendString(v);
	}
	public void putEnum(int v, int i, int def, StreamerSupport s, EnumInfo e)
	{
		// The enum's field name is written, or the number as text when the value has no name.
		int n = e.indexOfValue(v);
		(jdbc).appendString(n < 0 ? String.valueOf(v) : e.fields[n]);
	}
	public void putFloat(float v, int n, float d, StreamerSupport s) {
		(jdbc).putFloat(v);
	}
	public void putDouble(double v, int n, double d, StreamerSupport s) {
		(jdbc).putDouble(v);
	}
	public void putData(byte[] v, int n, byte[] d, StreamerSupport s)
	{
		System.err.println(":data fields not implemented in JDBCStreams yet!!");
	}
	public void putOther(Object v, int n, Object d, StreamerSupport s)
	{
		// A null reference is written as -1.
		if (v == null) {
			(jdbc).put(-1); return;
		}
		// Example: tracker indices 0 and 1 become -2 and -3, which keeps them apart from -1 for
		// null. Other indices become database ids, each with a link row for field n.
		int index = nonApibTracker.add(v);
		// Objects in the serialized non-APIB block are referenced by negative indices
		if (index < nonApibCount) index = -index - 2;
		else {
			index += baseOffset;
			(jdbc).addAggregate(objectId, n, index);
		}
		(jdbc).put(index);			
	}
	public void putObject(Base v, int i, Base def, StreamerSupport s)
	{
		if (v == null) {
			(jdbc).put(-1); return;
		}
		// The referenced object's id is stored in the field and also recorded as a link row from
		// objectId.
		int index = nonApibTracker.add(v);
		index += baseOffset;
		(jdbc).addAggregate(objectId, i, index);
		(jdbc).put(index);
	}	
	public void putAggregate(Base[] v, int i, Base[] def, StreamerSupport s)
	{
		if (v == null) {
			(jdbc).put(-1); return;
		}
		int index;
		// Each element gets its own link row in order, with null as -1, while the field itself
		// holds only the element count.
		for (int j = 0; j < v.length; j++)
		{
			if (v[j] == null) index = -1;
			else index = nonApibTracker.add(v[j]) + baseOffset;
			(jdbc).addAggregate(objectId, i, index);
		}
		(jdbc).put(v.length);			
	}
	public void putAggregate(Aggregate v, int i, Aggregate def, StreamerSupport s)
	{
		if (v == null) {
			(jdbc).put(-1); return;
		}
		int index;
		int count = 0;
		// Works like the array form, but counts the length while enumerating.
		for (Enumeration e = v.elements(); e.hasMoreElements();)
		{
			Base b = (Base) e.nextElement();
			if (b == null) index = -1;
			else index = nonApibTracker.add(b) + baseOffset;
			(jdbc).addAggregate(objectId, i, index);
			count++;
		}
		(jdbc).put(count);			
	}
	public void reset(MemoryBuffer m) {		error("JDBCOutStream:reset not implemented"); }
	public void finalize() throws Exception 
	{
		// Uncommitted work is rolled back before the connection is closed.
		if (jdbc != null) {
			(jdbc).rollback();
			(jdbc).close();
			jdbc = null;
		}
	}
}

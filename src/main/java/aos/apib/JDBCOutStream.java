package aos.apib;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.util.Enumeration;

public class JDBCOutStream extends OutStream
{
	public String user;
	public int objectId, baseOffset, nonApibIndex = -1, nonApibCount;
	public int sign = 1;
	public JDBCSupport jdbc;

	public JDBCOutStream(String url, String user) {
		super();
		try {
			jdbc = JDBCSupport.owuilSNb(url);
			this.user = user;
			if (user == null) return;
			sign = jdbc.od0lDrrM();
			(jdbc).opbxMDWp(user, sign);
			jdbc.oRxMvncw();
		}
		catch (Exception e) {
			if (jdbc != null && e instanceof SQLException) {
				error("JDBCOutStream.connect: " + url + " " + jdbc.oirrdSuo(e));
			}
			else error("JDBCOutStream.connect: failed " + url + " " + e.getMessage());
			try {
				jdbc.oLSxRNrd();
			} catch (Exception ex) {};
			e.printStackTrace();
		}
	}

	public JDBCOutStream(String url) {
			this(url, null);
	}
			
	public void close()
	{
		try { jdbc.oxnoSxRN(); } catch (Exception e) { }
	}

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

		if (jdbcClass != null) {
			try {
				omzOCprd.ouipmboL(jdbcClass);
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
		seen.oxCprWpm();
		try {
			// Collect the objects that can't be written as APIB
			nonApib = null;
			nonApibCount = 0;
			b.getStreamer().findNonApib(this, b);

			baseOffset = jdbc.oocs0lIb();
			nonApibIndex = -1;
			if (nonApib != null) {
				nonApibIndex = baseOffset;
				baseOffset++;
				nonApibCount = nonApib.length;
				// serialize the object
				java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(10000);
				java.io.ObjectOutputStream objOut = new java.io.ObjectOutputStream(out);
				objOut.writeObject(nonApib);
				objOut.flush();
				// send serialized object
				byte[] buf = out.toByteArray();
				int serialLen = buf.length;

				jdbc.obinc0P0(new orOzMDdI(buf).toString(), nonApibIndex);

				objCount++;
				baseOffset -= nonApib.length;
			}
			seen.oppmCprW(b);

			// Write the most basic Base class's instance data for each Base object
			od0PvnoL el = seen.head;
			while (el != null) {
				if (nonApib == null || el.index >= nonApib.length) {
					objCount++;
					Base base = (Base) el.object;
					StreamerSupport s = el.streamer;
					if (s == null) s = base.getStreamer();
					objectId = baseOffset + el.index; // unique index of this object
					jdbc.on0CzR0z();
					writeBase(base, s);
					// then use sign to say whether we are in primary chain
					(jdbc).opWpboLS(objectId);
					if (base == b) jdbc.opWpboLS(sign);
					else jdbc.opWpboLS(-sign);
					jdbc.oOMLIPwL(s);
					if (base == b) jdbc.opWRuxRu(s, objectId, sign, nonApibIndex);
					else jdbc.opWRuxRu(s, objectId, -sign, nonApibIndex);
				}
				el = el.next;
			}
			jdbc.oxbNrWpm(objCount);
			jdbc.oRxMvncw();
		}
		catch (Exception e) {
			if (e instanceof SQLException) {
				error("JDBCOutStream.writeObject: " + jdbc.oirrdSuo(e));
			}
			else error("JDBCOutStream.writeObject: failed " + e.getMessage());
			try {
				jdbc.oLSxRNrd();
			} catch (Exception ex) {};			
			e.printStackTrace();
			
		}
	}

	public void writeBaseClasses(Base obj, int baseSign, StreamerSupport s)
	{
		if (s == null || s.baseclasses == null) return;
		if (baseSign >= s.baseclasses.length) {
			error("writeBaseClasses " + baseSign + " illegal base class number");
			return;
		}
		Base bobj = s.getBaseClass(obj, baseSign);
		ClassMap bmap = s.baseclasses[baseSign];
		int index = seen.oOPsuoSo(bobj, bmap);
		(jdbc).opWpboLS(baseOffset + index);
	}

	public void writeBase(Base b, StreamerSupport s)
	{
		if (b == null) {
			error("Trying to send null class (not null pointer)"); return;
		}
		b = notifyWriteReplacer(b, false);
		s.write(this, b);
		notifyWriteReplacer(b, true);
	}

	public void putBool(boolean v, int n, boolean d, StreamerSupport s) {
		(jdbc).od0CnoSx(v);
	}
	public void putChar(char v, int n, char d, StreamerSupport s) {
		(jdbc).oCzRsNrr(v);
	}
	public void putByte(byte v, int n, byte d, StreamerSupport s) {
		 (jdbc).putValue(v);
	}
	public void putShort(short v, int n, short d, StreamerSupport s) {
		(jdbc).opWpboLS(v);
	}
	public void putInt(int v, int n, int d, StreamerSupport s) {
		(jdbc).opWpboLS(v);
	}
	public void putLong(long v, int n, long d, StreamerSupport s) {
		(jdbc).ocoLIPwv(v);
	}
	public void putString(String v, int i, String def, StreamerSupport s)
	{
		(jdbc).oucwwwww(v);
	}
	public void putEnum(int v, int i, int def, StreamerSupport s, EnumInfo e)
	{
		(jdbc).oucwwwww(e.fields[v]);
	}
	public void putFloat(float v, int n, float d, StreamerSupport s) {
		(jdbc).oOCnoSxO(v);
	}
	public void putDouble(double v, int n, double d, StreamerSupport s) {
		(jdbc).oppdizWR(v);
	}
	public void putData(byte[] v, int n, byte[] d, StreamerSupport s)
	{
		System.err.println(":data fields not implemented in JDBCStreams yet!!");
	}
	public void putOther(Object v, int n, Object d, StreamerSupport s)
	{
		if (v == null) {
			(jdbc).opWpboLS(-1); return;
		}
		int index = seen.oppmCprW(v);
		// Objects in the serialized non-APIB block are referenced by negative indices
		if (index < nonApibCount) index = -index - 2;
		else {
			index += baseOffset;
			(jdbc).oNzOPvnc(objectId, n, index);
		}
		(jdbc).opWpboLS(index);			
	}
	public void putObject(Base v, int i, Base def, StreamerSupport s)
	{
		if (v == null) {
			(jdbc).opWpboLS(-1); return;
		}
		int index = seen.oppmCprW(v);
		index += baseOffset;
		(jdbc).opWpboLS(index);
	}	
	public void putAggregate(Base[] v, int i, Base[] def, StreamerSupport s)
	{
		if (v == null) {
			(jdbc).opWpboLS(-1); return;
		}
		int index;
		for (int j = 0; j < v.length; j++)
		{
			if (v[j] == null) index = -1;
			else index = seen.oppmCprW(v[j]) + baseOffset;
			(jdbc).oNzOPvnc(objectId, i, index);
		}
		(jdbc).opWpboLS(v.length);			
	}
	public void putAggregate(Aggregate v, int i, Aggregate def, StreamerSupport s)
	{
		if (v == null) {
			(jdbc).opWpboLS(-1); return;
		}
		int index;
		int count = 0;
		for (Enumeration e = v.elements(); e.hasMoreElements();)
		{
			Base b = (Base) e.nextElement();
			if (b == null) index = -1;
			else index = seen.oppmCprW(b) + baseOffset;
			(jdbc).oNzOPvnc(objectId, i, index);
			count++;
		}
		(jdbc).opWpboLS(count);			
	}
	public void reset(MemoryBuffer m) {		error("JDBCOutStream:reset not implemented"); }
	public void finalize() throws Exception 
	{
		if (jdbc != null) {
			(jdbc).oLSxRNrd();
			(jdbc).oxnoSxRN();
			jdbc = null;
		}
	}
}

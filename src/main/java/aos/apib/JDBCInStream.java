/*
 * Reads Base objects back from a relational database through JDBCSupport, one root object and its
 * linked parts per readObject call. open pulls #apib_ attributes out of the connection string,
 * loads any named driver class and builds the stream. readObject takes a batch of JDBCObjInfo
 * records, reads every unread record's fields through its streamer, commits, then passes each
 * value through the read resolver. The getters read the next column from support. nextField keeps
 * support.fieldIndex aligned with the streamer's field index, so the object, other and aggregate
 * getters can fetch preloaded values from currentInfo.fieldInfos.
 */
package aos.apib;

import java.sql.SQLException;

/**
    APIB/JDBC - Java RDBMS driven object stream.
 **/
public class JDBCInStream extends InStream
{
	public JDBCSupport support;

	// number of shared objects cached in savedObjects;
	// when positive, negative object ids index into savedObjects
	public int sharedCount;

	// the current object in the tree
	public JDBCObjInfo currentInfo;

	// the top level object of the last read
	public JDBCObjInfo rootInfo;

	// info of the next object on the stream
	public JDBCObjInfo pending;

	// id of next object on stream
	public int objectId=-1;

	// streamName argument from URL
	public String streamName;

	// queryText from query= attribute in URL if it exists else null
	public String queryText;

	/**
	 * Index from the last nextField call; the object, other and aggregate getters use it as the
	 * first index into currentInfo.fieldInfos.
	 */
	public int fieldIndex;

	/**
	 * Any failure while closing is swallowed.
	 */
	public void close() { 
		try {
			support.close();
		} catch (Exception ee) {
		}
	}
	/**
	 * Text before each #apib_ marker goes into the connection name, and each marker runs to the
	 * next '#'. Example: "db#apib_stream=s" gives name "db" and streamname "s". A driver that
	 * fails to load is only printed, so the stream is still constructed.
	 */
	public static InStream open(String rest, TypeDict typeinfo) {
		String name="";
		String driver=null;
		String streamname=null;
		String querytext=null;
		int i=0;

		while ((i=rest.indexOf("#apib_")) >= 0) {
			name += rest.substring(0,i);
			String t1 = rest.substring(i);
			int k = t1.indexOf("#",1); // find end of type
			if (k >= 0) {
				rest = t1.substring(k+1);
				t1 = t1.substring(0,k);
			} else {
				rest = "";
			}
			if (t1.startsWith("#apib_stream=")) {
				streamname = t1.substring(13);
			} else if (t1.startsWith("#apib_driver=")) {
				driver = t1.substring(13);
			} else if (t1.startsWith("#apib_query=")) {
				querytext = t1.substring(12);
			} else {
				System.err.println("Unknown apib attribute " + t1);
			}
		}

		// initialize the jdbc driver

		if (driver != null) {
			try {
				BootLoader.loadClass(driver);
			} catch (Exception e) {
				System.err.println("Can't load jdbc driver " +
								   driver + " " + e);
			}
		}
		
		return new JDBCInStream(name,typeinfo,streamname,querytext);
	}

	

	/**
	 * Turns the streamer's field index into the SQL column position held in support.fieldIndex.
	 * Indexes past the own field names drop by that count, own fields rise by the base-class
	 * count, and both then add one. Example: with 3 field names and 2 base classes, field 1 maps
	 * to column 4 and field 4 to column 2.
	 */
	public int nextField(int field, StreamerSupport currentType) {
		fieldIndex = super.nextField(field,currentType);
		support.fieldIndex = fieldIndex;
		if (fieldIndex < 0) return fieldIndex;
		if (fieldIndex >= currentType.__field_names.length) {
			support.fieldIndex -= currentType.__field_names.length;
		} else if (currentType.baseclasses != null) {
			support.fieldIndex += currentType.baseclasses.length;
		}
		// need to increment the position in the sql line too so that our
		// sqlField == our apibField
		support.fieldIndex++;
		return fieldIndex;
	}

	public synchronized Base readObject() {
		if (support == null) {
			error("JDBCInStream:readObject on invalid stream");
			return null;
		}
		try {
			// A null pending means the last batch is used up, so a new batch is fetched, passing
			// objectId, the id of the last root returned.
			if (pending == null) {
				pending = support.findObjects(streamName, queryText,
											 objectId, known_types);
				if (pending == null) return null;
			}
			currentInfo = pending;
			rootInfo = currentInfo;
			pending = pending.next;
			objectId = currentInfo.id;
			// Cutting the root loose from the pending list leaves currentInfo.next free to chain
			// only the records that readBaseClasses adds for this root.
			currentInfo.next = null;
			while (currentInfo != null) {
				// Records already filled are skipped, so a record reached twice is read only once.
				if (!currentInfo.read) {
					support.loadAggregates(currentInfo,rootInfo,known_types);
					savedObjects = support.readSerialized(currentInfo);
					sharedCount = (savedObjects == null) ? 0 : savedObjects.length;
					support.selectInstance(currentInfo);
					if (currentInfo.value == null)
						currentInfo.value = currentInfo.streamer.newInstance();
					// mark as already read before reading the fields
					currentInfo.read = true;
					currentInfo.streamer.read(this,currentInfo.value);
					support.endInstance(currentInfo);
				}
				currentInfo = currentInfo.next;
			}
			// The commit runs only after the whole chain is read; any exception rolls back and
			// returns null, with pending already advanced past this root.
			support.commit();
		} catch (Exception e) {
			if (e instanceof SQLException)
				error("JDBCInStream.readObject:"+
					  support.errorMessage(e));
			else
				error("JDBCInStream.readObject: failed" +
					  e.getMessage());
			try {
				support.rollback();
			} catch (Exception ee) {}
			e.printStackTrace();
			return null;
		}
		// The resolver pass walks the same chain after the commit; the root returned is
		// rootInfo.value after its own replacement.
		currentInfo = rootInfo;
		while (currentInfo != null) {
			if (currentInfo.value != null) {
				currentInfo.value = notifyReadResolver(currentInfo.value);
			}
			currentInfo = currentInfo.next;
		}
		return rootInfo.value;
	}

	/**
	 * The base-class row id is consumed even when n is out of range. Otherwise a record for it is
	 * spliced in right after currentInfo, so the readObject loop reads it next and fills the base
	 * part of obj in place.
	 */
	public void readBaseClasses(Base obj, StreamerSupport str, int n) {
		int baseid = support.readInt();
		if (str.baseclasses == null || n >= str.baseclasses.length) {
			error("JDBCInStream:readBaseClasses for " + str.__type + " "
				  + n +" Illegal baseclass index");
		} else {
			// add to objects to load
			JDBCObjInfo baseinfo = new JDBCObjInfo();
			baseinfo.value = str.getBaseClass(obj, n);
			StreamerSupport bclass = str.baseclasses[n];
			baseinfo.id = baseid;
			baseinfo.typeName = bclass.__type;
			baseinfo.streamer = bclass;
			baseinfo.next = currentInfo.next;
			try {
				support.resolveInfo(baseinfo, known_types);
			} catch (Exception e) {
				error(e.getMessage());
			}
			currentInfo.next = baseinfo;
		}
	}

	// implementation for reading primitive types

	public boolean getBool () {
		return support.readBoolean();
	}

	public char getChar() {
		return support.readChar();
	}

	public byte getByte() {
		return support.getByte();
	}

	public short getShort() {
		return support.readShort();
	}

	public int getInt() {
		return support.readInt();
	}

	public long getLong() {
		return support.readLong();
	}

	public String getString(boolean multi_line) {
		String s = support.readString();
		if (s == null) return null;
		// A newline in a single-line field is reported, but the string is still returned.
		if (!multi_line && s.indexOf('\n') >= 0) {
			error("got TEXT when String Expected");
		}
		return s;
	}

	public int getEnum(EnumInfo info) {
		String label = support.readString();
		// putEnum stores a value that has no member as its number; read it as the value itself
		if (label.length() > 0 && (Character.isDigit(label.charAt(0)) || label.charAt(0) == '-'))
			return Integer.parseInt(label);
		return info.findValue(label);
	}

	public float getFloat() {
		return support.readFloat();
	}

	public double getDouble() {
		return support.readDouble();
	}

	public byte[] getData() {
		System.err.println(":data fields not implemented in JDBCStreams yet!!");
		return null;
	}
    /**
     * The referenced object was already loaded into fieldInfos by loadAggregates; the stored
     * number only decides between null (-1), error and the preloaded value.
     */
    public Base getObject(StreamerSupport baseclasses[]) {
		int objnum = support.readInt();
		if (objnum == -1) return null;
		if (objnum < 0) {
			error("Non APIB received were APIB expected");
			return null;
		}
		return currentInfo.fieldInfos[fieldIndex][0].value;
    }

	public Object getOther(StreamerSupport baseclasses[]) {
		// -1 represents a null pointer; other negative numbers
		// index the shared objects if there are any
		int objnum = getInt();
		if (objnum == -1) return null;
		if (sharedCount > 0 && objnum<0) {
			// Shared ids start at -2: -2 maps to savedObjects[0] and -3 to savedObjects[1].
			return savedObjects[-objnum - 2];
		}
		if (objnum < 0) {
			error("Non APIB received were APIB expected");
			return null;
		}
		return currentInfo.fieldInfos[fieldIndex][0].value;
    }
    

	public Base[] getAggregate(StreamerSupport str, StreamerSupport baseclasses[]) {
		int count=support.readInt();
		// A negative count means a null array and a count of zero an empty one; slots missing from
		// fieldInfos become null.
		if (count < 0) return null;
		Base r[] = str.new_array(count);
		int i;
		for (i=0;i<count;i++) {
			if (currentInfo.fieldInfos[fieldIndex][i] == null) {
				r[i] = null;
			} else {
				r[i] = currentInfo.fieldInfos[fieldIndex][i].value;
			}
		}
		return r;
	}

	public Aggregate getAggregate(Aggregate r, StreamerSupport baseclasses[]) {
		// Items are appended to the given r, and a count of zero or less adds nothing.
		int count=getInt();
		int i;
		for (i=0;i<count;i++) {
			r.addLast(currentInfo.fieldInfos[fieldIndex][i] == null ? null
					  : currentInfo.fieldInfos[fieldIndex][i].value);
		}
		return r;
	}

	public JDBCInStream(String name, TypeDict known_types,
						String streamnm, String querytx)
	{
		super(known_types);
		// If JDBCSupport.open throws, support stays null, and later readObject calls report an
		// invalid stream.
		try {
			support = JDBCSupport.open(name);
			streamName = streamnm;
			queryText = querytx;
		} catch (Exception e) {
			if (e instanceof SQLException && support != null)
				error("JDBCInStream.connect:" +
					  support.errorMessage(e));
			else 
				error("JDBCInStream.connect: failed" +
					  e.getMessage());
			try {
				support.rollback();
			} catch (Exception ee) {}
		}
	}


	/**
	 * Database streams cannot be repositioned over a memory buffer, so this only reports an error.
	 */
	public void reset(MemoryBuffer buf) {
		error("JDBCInStream:reset called when not supported");
	}
}

/*
 * Maps streamed objects onto a relational database over JDBC. Fixed apib_* tables record objects,
 * streams, aggregate links and serialized data, and each streamed type gets its own table whose
 * columns follow its streamer's field list. Writes build a comma-separated SQL value list in the
 * shared sqlBuffer through the put and append methods, then an insert method wraps that list in a
 * statement; reset clears the buffer and the pending aggregate rows. Reads run findObjects,
 * resolveInfo and loadAggregates to build linked JDBCObjInfo chains, then selectInstance, the read
 * methods and endInstance step through one row. All SQL goes through one Statement on a connection
 * with auto-commit off, so nothing persists until commit.
 */
package aos.apib;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

public class JDBCSupport {

	/**
	 * Registry entry for one streamed type, reachable both through the tableHead list (by tid) and
	 * through tablesByType (by type name); streamer stays null until findTable first binds it.
	 */
	class ObjTable {
		public String typeName;
		public String tableName;
		public String signature;
		public int tid;
		public StreamerSupport streamer;
		public ObjTable next;
		public ObjTable(String typeName, String tableName,
			String signature, int tid) {
			this.typeName = typeName;
			this.tableName = tableName;
			this.signature = signature;
			this.tid = tid;
		}
		public ObjTable() {
		}
	}
	
	public Connection connection;
	
	public boolean debug = false;

	// error message for the last executed statement
	
	public String errorMessage(Exception e) {
		// Reports whatever runUpdate or runQuery ran last, which is not necessarily the statement
		// that raised e.
		return lastOperation + lastSql + "\n\t" + e.getMessage();
	}
	
	public int runUpdate(String sql) throws Exception	{
		lastOperation = "executeUpdate: ";
		lastSql = sql;
		if (debug) {
			System.err.println ("executeUpdate: " + sql);
		}
		// Returns the JDBC update count; most callers require exactly 1.
		return statement.executeUpdate(sql);
	}
	public ResultSet runQuery(String sql) throws Exception {
		lastOperation = "executeQuery: ";
		lastSql = sql;
		if (debug) {
			System.err.println ("executeQuery: " + sql);
		}
		return statement.executeQuery(sql);
	}

	// read objects and define information about them
		
	public JDBCObjInfo findObjects(
			String streamName, String objidList, int afterObjid, TypeDict tdict) throws Exception {

		// given a set of criterion, read all the matching objects. 
	
	
		JDBCObjInfo fobjs, lobj, ofobjs = null;
		
		fobjs = null;
		if (streamName != null) {
			// appendString shares sqlBuffer and needComma, so the buffer is cleared before and
			// after; the second reset also zeroes aggregateCount.
			reset();
			appendString(streamName);
			// Matches with LIKE, so SQL wildcards in streamName select several streams.
			streamName = "stream in (select id from apib_streams where name like " +
				sqlBuffer + ")";
			reset();
		}
		
		if (objidList != null) {
			// The list goes into the SQL text as given and must already be comma-separated ids.
			objidList = "objid in ("+ objidList + ")";
		}
		
		String sql = "select objid,tid from apib_objs where stream >= 0 " +
			"and objid > " + afterObjid;
		if (streamName != null) {
			sql = sql + " and " + streamName;
		}
		if (objidList != null) {
			sql = sql + " and " + objidList;
		}

		lobj = null;
		
	int	objid, tid;
		
		// Per JDBC, running a query on the shared Statement closes any result set it opened
		// earlier, including instanceResults.
		resultSet = runQuery(sql);
		while (resultSet.next()) {
			objid = resultSet.getInt(1);
			tid = resultSet.getInt(2);
			ObjTable table = findTableById(tid);
			// Rows of unregistered types are skipped with a message rather than failing the
			// search.
			if (table == null) {
				System.err.println("Can't find table for type " + tid);
				System.err.println("  therefore can't read object " + objid);
				continue;
			}

			fobjs = new JDBCObjInfo();
			fobjs.id = objid;
			fobjs.typeName = table.typeName;
			fobjs.objectName = table.tableName;

			resolveInfo(fobjs, tdict);

			// ofobjs is the head and lobj the tail, so the chain keeps row order; the result is
			// null when no row qualifies.
			if (ofobjs == null) {
				ofobjs = fobjs;
				lobj = fobjs;
			} else {
				lobj.next = fobjs;

				lobj = fobjs;
			}
		}
		
		return ofobjs;
	}

	// find streamer for an object given its typedict

	public void resolveInfo(JDBCObjInfo fobjs, TypeDict tdict) throws Exception {
		// An existing streamer is kept. Otherwise it is looked up by type name, and findTable then
		// binds it to the table after a signature check.
		if (fobjs.streamer == null) {
			fobjs.streamer = tdict.find(fobjs.typeName);
		}
		if (fobjs.streamer == null) {
			throw new Exception ("Dont know how to read " + fobjs.typeName);
		}
		ObjTable table = findTable(fobjs.streamer);
		if (table == null) {
			throw new Exception ("Can't find table for type " + fobjs.typeName);
		}
		// Replaces the table name copied from the id lookup with the one bound to the streamer.
		fobjs.objectName = table.tableName;
	}

	// load aggregate information about an object and its fields

	public void loadAggregates(JDBCObjInfo fobjs, JDBCObjInfo ofobjs, TypeDict tdict) throws Exception {
		// The join keeps only references with an apib_objs row, and ordering by fnum keeps each
		// field's rows contiguous for the grouping below.
		resultSet = runQuery(
			"select fnum,robjid,tid from apib_aggregates, apib_objs where" +
			" cobjid=" + fobjs.id +
			" and objid=robjid order by fnum");

		int count, i, currentFN, fnum, robjid, tid;
		count = 0;

		JDBCObjInfo[]  oinfos = new JDBCObjInfo[10];

		currentFN = -1;
		// One slot per declared field; fields with no aggregate rows stay null.
		fobjs.fieldInfos = new JDBCObjInfo[fobjs.streamer.__field_names.length][];

		while (resultSet.next()) {
			fnum = resultSet.getInt(1);
			robjid = resultSet.getInt(2);
			tid = resultSet.getInt(3);

			// Referenced objects already loaded are reused by a linear search of the ofobjs chain.
			JDBCObjInfo oinfo = ofobjs;
			while (oinfo != null) {
				if (oinfo.id == robjid) {
					break;
				}
				oinfo = oinfo.next;
			}
			if (oinfo == null) {
				ObjTable table = findTableById(tid);
				if (table == null) {
					System.err.println("Can't find table for type " + tid);
					System.err.println("  therefore can't read object " + robjid);
					continue;
				}
				oinfo = new JDBCObjInfo();
				oinfo.id = robjid;
				oinfo.typeName = table.typeName;
				oinfo.objectName = table.tableName;
				// New objects are spliced in right after fobjs; when fobjs is on the ofobjs chain,
				// later rows find them there.
				oinfo.next = fobjs.next;
				fobjs.next = oinfo;

				resolveInfo(oinfo, tdict);	
			}
			if (oinfo.value == null) {
				// Created empty so references can point to it before its own fields are read.
				oinfo.value = oinfo.streamer.newInstance();
			}

			if (currentFN < 0) {
				currentFN = fnum;
			}

			// A change of field number flushes the collected group. Rows with fnum 2, 2, 5 give
			// fieldInfos[2] of length 2 here and fieldInfos[5] of length 1 after the loop.
			if (currentFN != fnum) {
				fobjs.fieldInfos[currentFN] = new JDBCObjInfo[count];
				for (i = 0; i < count; i ++) {
					fobjs.fieldInfos[currentFN][i] = oinfos[i];
				}
				currentFN = fnum;
				count = 0;
			}

			// Grows the buffer by doubling, 10 to 20 to 40, copying the filled slots.
			if (count >= oinfos.length) {
				JDBCObjInfo	ois[] = new JDBCObjInfo[oinfos.length * 2];
				for (i = 0; i < oinfos.length; i ++) {
					ois[i] = oinfos[i];
					oinfos[i] = null;
				}

				oinfos = ois;
			}

			oinfos[count++] = oinfo;
		}

		// Flushes the last group; with no rows currentFN stays -1 and every slot stays null.
		if (currentFN >= 0) {
			fobjs.fieldInfos[currentFN] = new JDBCObjInfo[count];
			for (i = 0; i < count; i ++) {
				fobjs.fieldInfos[currentFN][i] = oinfos[i];
			}
		}
	}

	// read actual field values of an object 

	public StreamerSupport currentStreamer;

	public void endInstance(JDBCObjInfo info) throws Exception {
		// Safe to call with no open row; it returns at once.
		if (instanceResults == null) {
			return;
		}
		
		// Exactly one row may match the object; a second row is an error.
		if (instanceResults.next()) {
			throw new Exception("Multiple instances of object " + info.id);
		}
		instanceResults.close();
		instanceResults = null;
		currentStreamer = null;
	}
	public void selectInstance(JDBCObjInfo info) throws Exception {
		// unused alternative query on the plain objid column
		String unusedSql = "select * from " + info.objectName + " where x__objid=" +
			info.id;
		// Column names pass through columnName, so x__objid is stored as f__x__objid.
		String sql =
			"select * from " + info.objectName + " where f__x__objid=" +
			info.id;
		if (instanceResults != null) {
			instanceResults.close();
		}
		currentStreamer = info.streamer;
		instanceResults = runQuery(sql);
		// Leaves the cursor on the first row so the read methods can run directly. Per JDBC,
		// further runQuery calls before endInstance would close this result set.
		if (!instanceResults.next()) {
			throw new Exception("Can't find object " + info.id);
		}
	}
	/**
	 * Follows apib_objs.serialized to apib_serialized.sobjid; the data column holds hex text that
	 * HexData turns back into bytes before Java deserialization into an Object[]. Returns null
	 * when no row matches.
	 */
	public Object[] readSerialized(JDBCObjInfo info) throws Exception {
		resultSet = runQuery ("select data from " +
						"apib_serialized, apib_objs where sobjid=serialized and objid=" + info.id);

		if (!resultSet.next()) {
			return null;
		}

		HexData	decoder = new HexData(resultSet.getString(1));

		return (Object[]) (new ObjectInputStream (new ByteArrayInputStream(decoder.toBytes()))).readObject();
	}

	/**
	 * JDBC column number (1-based) read by every read method; callers set it before each read.
	 * select * returns columns in the order createTable defined them.
	 */
	public int fieldIndex = -1;
	public boolean readBoolean() {
		boolean	value;

		try {
			// Stored as 1 or 0 by putBoolean; any nonzero value reads as true, and a SQL failure
			// is logged and yields false.
			value = (instanceResults.getInt(fieldIndex)==0)?false:true;
		} catch (SQLException e) {
			System.err.println ("Failed to read "+
					currentStreamer.__type + "." +
					currentStreamer.__field_names[fieldIndex]);
			value=false;
		}

		return value;
	}

public char readChar() {
		char 	value='\0';

		try {
			// putChar stores the character code as an integer; this casts it back.
			value = (char) (instanceResults.getInt(fieldIndex));
		} catch (SQLException e) {
			System.err.println ("Failed to read "+
					currentStreamer.__type + "." +
					currentStreamer.__field_names[fieldIndex]);
		}

		return value;
	}

public byte getByte() {
		byte	value = 0;
		try {
			// The cast keeps only the low 8 bits, matching the int that putValue wrote from a
			// byte.
			value = (byte) instanceResults.getInt(fieldIndex);
		} catch (SQLException e) {
			System.err.println ("Failed to read "+
					currentStreamer.__type + "." +
					currentStreamer.__field_names[fieldIndex]);
		}

		return (byte) (value);
	}

public short readShort() {
		short		value = 0;
		try {
			value = (short) (instanceResults.getInt(fieldIndex));
		} catch (SQLException e) {
			System.err.println ("Failed to read "+
					currentStreamer.__type + "." +
					currentStreamer.__field_names[fieldIndex]);
		}

		return value;
	}
	
public int readInt() {
		int value = 0;
		try {
			value = instanceResults.getInt(fieldIndex);
		} catch (SQLException e) {
			System.err.println ("Failed to read "+
					currentStreamer.__type + "." +
					currentStreamer.__field_names[fieldIndex]);
		}

		return value;
	}

public long readLong() {
		long value = 0;
		try {
			// putLong stores Long.toHexString text, which writes the two's-complement bits, so -1
			// is stored as ffffffffffffffff and parseUnsignedLong restores -1. trim drops padding
			// the char(16) column may add to shorter values.
			value = Long.parseUnsignedLong(instanceResults.getString(fieldIndex).trim(),16);
		} catch (SQLException e) {
			System.err.println ("Failed to read "+
					currentStreamer.__type + "." +
					currentStreamer.__field_names[fieldIndex]);
		}

		return value;
	}

public String readString() {
		String value = null;
		try {
			// A SQL NULL comes back as null, matching appendString's NULL for null strings.
			value = instanceResults.getString(fieldIndex);
		} catch (SQLException e) {
			System.err.println ("Failed to read "+
					currentStreamer.__type + "." +
					currentStreamer.__field_names[fieldIndex]);
		}
		return value;
	}
	
public float readFloat() {
		float value = 0;
		try {
			value = instanceResults.getFloat(fieldIndex);
		} catch (SQLException e) {
			System.err.println ("Failed to read "+
					currentStreamer.__type + "." +
					currentStreamer.__field_names[fieldIndex]);
		}

		return value;
	}

public double readDouble() {
		double value = 0;
		try {
			value = instanceResults.getDouble(fieldIndex);
		} catch (SQLException e) {
			System.err.println ("Failed to read "+
					currentStreamer.__type + "." +
					currentStreamer.__field_names[fieldIndex]);
		}

		return value;
	}

	// write the collected aggregate rows
	
	public void insertAggregates() throws Exception	{
		int	i;

		// Writes one (cobjid, fnum, robjid) row per collected triple. The count is not cleared
		// here; reset clears it.
		for (i = 0; i < aggregateCount; i ++) {
			runUpdate(
						"insert into apib_aggregates values (" + aggregates[i][0] + 
						", " + aggregates[i][1] + ", " +  aggregates[i][2] + ")");
		}
	}

	// type signatures of the object tables

	public void checkSignature(StreamerSupport support, String signature) throws Exception	{
		// The stored signature must equal the one computed from the current streamer, or reading
		// and writing with it is refused.
		if (!signature.equals(signature(support))) {
			throw new Exception("database table for type " + support.__type + " does not match");
		}
	}

	/**
	 * One 'b' per base class, then one letter per field type code. One base class and fields of
	 * codes 3 and 8 give "bIT". Codes sharing a letter (8 and 11, 9 and 14) and the 'b' used for
	 * code 1 are not told apart.
	 */
	public String signature(StreamerSupport support)
	{
		StringBuffer	buffer = new StringBuffer(20);
		int		i;
		int		chr;
		
		if (support.baseclasses != null) {
			for (i = 0; i < support.baseclasses.length; i ++) {
				buffer.append('b');
			}
		}

		for (i = 0; i < support.__field_names.length; i ++) {
			switch(support.__field_types[i]) {
		case 0: chr = 'C'; break;
		case 1: chr = 'b'; break;
		case 2: chr = 'S'; break;
		case 3: chr = 'I'; break;
		case 4: chr = 'L'; break;
		case 5: chr = 'B'; break;
		case 6: chr = 'F'; break;
		case 7: chr = 'D'; break;
		case 8:
		case 11: chr = 'T'; break;
		case 9:
		case 14: chr = 'O'; break;
		case 10: chr = 'A'; break;
		case 12: chr = 'E'; break;
			default: chr = 'X'; break;
			}
			buffer.append((char)chr);
		}
		return buffer.toString();
	}

	// database interface

	public int			aggregateCount;
	/**
	 * Rows of [cobjid, fnum, robjid]; inner arrays are kept across reset and overwritten on reuse.
	 */
	public int 			aggregates[][];

	public void addAggregate(int cobjid,
						int fnum,
						int robjid) {
		// Starts at 10 rows and doubles when full, moving the row arrays over.
		if (aggregates == null) {
			aggregates = new int[10][];
		}
		if (aggregateCount >= aggregates.length) {
			int	as[][] = new int[aggregates.length * 2][];
			int	i;

			for (i = 0; i < aggregates.length; i ++) {
				as[i] = aggregates[i];
				aggregates[i] = null;
			}

			aggregates=as;
		}

		if (aggregates[aggregateCount] == null) {
			aggregates[aggregateCount] = new int[3];
		}
		aggregates[aggregateCount][0] = cobjid;
		aggregates[aggregateCount][1] = fnum;
		aggregates[aggregateCount][2] = robjid;
		aggregateCount++;
	}



	/*
	 open database and guarantee all tables are created
	*/
	public static final JDBCSupport open(String name) throws Exception {
		return new JDBCSupport(name);
	}


	public JDBCSupport(String url) throws Exception {
		connection = DriverManager.getConnection(url);
		// With auto-commit off, schema creation and every later update stay pending until commit.
		connection.setAutoCommit(false);
		statement = connection.createStatement();
		
		checkSchema();
	}


	/*
		assume the database has been loaded already
	*/
	public int readObjCount() throws Exception
	{
		int		count;
		
		// apib_objcnt is expected to hold one row; createSchema inserts it.
		resultSet = runQuery("select count from apib_objcnt");

		if (!resultSet.next()) {
			throw new Exception("No apib_objcnt entry");
		}

		count = resultSet.getInt(1);
		resultSet.close();
		resultSet = null;

		return count;
	}

	public void addObjCount(int count) throws Exception	{
		// The increment is applied in SQL and must touch exactly one row.
		if (runUpdate("update apib_objcnt set count=count+" + count) != 1) {
			throw new Exception("Unable to update apib_objcnt");
		}
	}
	
	public void commit() throws SQLException
	{
		connection.commit();
	}

	public void rollback() throws SQLException
	{
		connection.rollback();
	}
	
	public void close() throws SQLException {
		connection.close();
		// Cleared after closing, so this instance cannot be used again.
		connection = null;
	}

	public Statement statement = null;
	public String 		lastSql;
	public String 		lastOperation;
	
	public ResultSet 	resultSet = null;

	/*
		Rename an existing stream by appending an instance number to its
		name, then register a new stream under the original name
	*/
	
	public void renameStream(String name, int threadstart) throws Exception	{

		// For name "s" and threadstart 7, the row named 's' becomes 's__7' and a new row ('s', 7)
		// is added. Only the insert's count is checked; the rename may touch no rows.
		reset();
		appendString(name);
		String tmp1 = sqlBuffer.toString();

		reset();
		appendString(name + "__" +threadstart);
		String tmp2 = sqlBuffer.toString();

		String sql = "update apib_streams set name=" + tmp2 + " where name=" + tmp1;
		runUpdate(sql);
		
		reset();
		appendString(name);
		put(threadstart);
		sql = "insert into apib_streams values (" + sqlBuffer + ")";

		if (runUpdate(sql) != 1) {
			throw new Exception("Unable to insert apib_streams");
		}
	}

	public void insertSerialized(String serialized, int ownerId) throws Exception	{
		reset();
		// Column order of apib_serialized: owner id (sobjid), then the data text.
		put(ownerId);
		appendString(serialized);

		String sql = "insert into apib_serialized values (" + sqlBuffer + ")";

		if (runUpdate(sql) != 1) {
			throw new Exception("Unable to insert apib_serialized");
		}
	}
	
	public void insertObj(StreamerSupport support,
						int	objid,
						int stream,
						int serialized) throws Exception
	{
		// getTid may call createTable, which resets sqlBuffer, so it must run before the values
		// are built.
		int	tid = getTid(support);
		
		reset();
		put(objid);
		put(tid);
		put(stream);
		put(serialized);
		
		String sql = "insert into apib_objs values (" + sqlBuffer + ")";
		if (runUpdate(sql) != 1) {
			throw new Exception("Unable to insert apib_objs");
		}
	}

	/*
	* The following code manages the actual tables
	*/

	public static String requiredTables[] = {
		"apib_tables",
		"apib_objcnt",
		"apib_streams",
		"apib_aggregates",
		"apib_objs",
		"apib_serialized"
	};
		
	/**
	 * Counts the required tables among those whose names start with apib_. None means a new
	 * database, all means ready, and any other count throws.
	 */
	public void checkSchema() throws Exception	{
		
		DatabaseMetaData	metadata = connection.getMetaData();
		
		int counter = 0, j;
		String			name;

		resultSet = metadata.getTables(null, null, null, null);
		
		while (resultSet.next())	{
			name = resultSet.getString("TABLE_NAME");

			if (!name.startsWith("apib_"))	{
				continue;
			}

			for (j = 0; j < requiredTables.length; j ++) {
				if (name.equals(requiredTables[j])) {
					counter ++;
					break;
				}
			}
				
		}
		
		resultSet.close();
		resultSet = null;
	
		if (counter > 0 && counter != requiredTables.length) {
			throw new Exception("partially setup apib database");
		}

		if (counter == 0)	{
			createSchema();
		}
		// Runs in both accepted cases; a new schema simply yields an empty registry.
		loadTables();
	}

	public String createStatements[] = {
		"create table apib_tables (type text, name text, sig text, tid int)",
		"create table apib_objcnt (count int, other int)",
		"create table apib_streams (name text, id int)",
		"create table apib_aggregates (cobjid int, fnum int, robjid int)",
		"create table apib_objs (objid int, tid int, stream int, serialized int)",
		"create table apib_serialized (sobjid int, data text)"
	};

	public void createSchema() throws Exception	{
		for (int i = 0; i < createStatements.length; i++)	{
			runUpdate(createStatements[i]);
		}
		// Seeds both counters with 5, so the first id from nextOtherId is 5.
		if (runUpdate("insert into apib_objcnt values (5, 5)") != 1) {
			throw new Exception("Unable to initialize apib_objcnt");
		}
	}

	ObjTable 	tableHead;
	public Hashtable	tablesByType = new Hashtable();

	public String lowerTableName(String name) {
  	return name.toLowerCase();
	}
	public String columnName(String name) {
		// A leading ':' is dropped and the name lowercased and prefixed, so ":Size" becomes
		// "f__size".
		if (name.charAt(0) == ':') {
			name = name.substring(1);
		}
  	return "f__" + name.toLowerCase();
	}
	
	// returns the next table id and increments the stored counter
	public int nextOtherId() throws Exception
	{
		// Reads then increments the stored counter; after createSchema the first call returns 5
		// and leaves 6.
		resultSet = runQuery("select other from apib_objcnt");
		int id;
		if (resultSet.next()) {
			id = resultSet.getInt("other");
		} else {
			throw new Exception("Can't get OtherId");
		}
		if (runUpdate("update apib_objcnt set other=other+" + 1) != 1) {
			throw new Exception("Unable to update apib_objcnt.ootherId");
		}
		resultSet.close();
		resultSet = null;

		return id;
	}
	
	public ObjTable createTable(StreamerSupport streamer) throws Exception {
		// Takes an id from nextOtherId and registers the type in apib_tables before building the
		// column list.
		int tid = nextOtherId();
		String typeName = streamer.__type;
		String tableName = lowerTableName(typeName);
		String signature = signature(streamer);
		
		ObjTable table;

		reset();
		appendString(typeName);
		appendString(tableName);
		appendString(signature);
		put(tid);
		String sql = "insert into apib_tables values (" +
			sqlBuffer + ")";
		if (runUpdate(sql) != 1) {
			throw new Exception("Can't insert into apib_tables");
		}
		
		// Clears the caller's buffer and pending aggregates as well, which is why insertObj and
		// insertInstance fix their values first.
		reset();

		int i;
		if (streamer.baseclasses != null) {
			for (i = 0; i < streamer.baseclasses.length; i++)	{
				// Base classes become int columns base__0, base__1 and so on, ahead of the fields.
				appendColumn ("base__" + i, 9);
			}
		}

		for (i = 0; i < streamer.__field_names.length; i++)	{
			appendColumn (streamer.__field_names[i],
					  streamer.__field_types[i]);
		}

		appendColumn ("x__objid", 9);
		appendColumn ("x__stream", 3);


		sql = "create table "+ tableName + " (" + sqlBuffer + ")";
		runUpdate(sql);

		// The registry is updated only after both SQL statements succeed.
		table = new ObjTable(typeName, tableName, signature, tid);
		table.next = tableHead;
		tableHead = table;
		table.streamer = streamer;

		tablesByType.put(typeName, table);

		return table;
	}

	public void insertInstance(StreamerSupport support) throws Exception {
		// Captures the value list and writes the pending aggregates before getTableName, because
		// creating a table would reset both.
		String objRecord = " values (" + sqlBuffer + ")";
		this.insertAggregates();

		String tableName = getTableName(support);
		String sql;
		
		sql = "insert into " + tableName + objRecord;

		if (runUpdate(sql) != 1) {
			throw new Exception("Unable to insert into " + tableName);
		}
	}

	/**
	 * Linear scan of the list built by loadTables and createTable; null when no table has this
	 * tid.
	 */
	public ObjTable findTableById(int tid) {
		ObjTable table = tableHead;
		while (table != null)	{
			if (table.tid == tid) {
				return table;
			}
			table = table.next;
		}

		return null;
	}

	public ObjTable findTable(StreamerSupport support)
										throws Exception {
		Object o = tablesByType.get(support.__type);
		if (o == null) {
		    return null;
		}
		ObjTable t = (ObjTable) o;
		// The first use after loading binds the streamer once its signature checks out; a second,
		// different streamer for the same type is rejected.
		if (t.streamer == null) {
			checkSignature(support, t.signature);
			t.streamer = support;
		}
		if (t.streamer == support) {
			return t;
		} else {
			throw new Exception("To different streamers for type " +
					support.__type);
		}
	}
	
	/**
	 * Creates the type's table on first use, so writing a new type needs no setup.
	 */
	public int getTid(StreamerSupport support) throws Exception {
		ObjTable table = findTable(support);
		if (table == null) {
			table = createTable(support);
		}
		return table.tid;
	}

	public String getTableName(StreamerSupport support) throws Exception {
		ObjTable table = findTable(support);
		if (table == null) {
			table = createTable(support);
		}
		return table.tableName;
	}

	public void loadTables() throws Exception
	{		
		String		typeName, tableName, signature;
		int				tid;
		
		// Reads columns by position, matching the apib_tables definition: type, name, sig, tid.
		resultSet = runQuery ("select * from apib_tables");

		while (resultSet.next())	{
			typeName = resultSet.getString(1);
			tableName = resultSet.getString(2);
			signature = resultSet.getString(3);
			tid = resultSet.getInt(4);
			
			ObjTable table = new ObjTable(typeName, tableName, signature, tid);
			tablesByType.put(typeName, table);
			table.next = tableHead;
			tableHead = table;
		}
		resultSet.close();
		resultSet = null;
	}
	
	public void reset() {
		// Also clears aggregateCount, so pending aggregates must be written before the next reset.
		sqlBuffer.setLength(0);
		needComma = false;
		this.aggregateCount=0;
	}
	
	/**
	 * Holds one SQL fragment at a time, a value list or a column list; needComma tells each put
	 * whether to add a separator first.
	 */
	public StringBuffer sqlBuffer = new StringBuffer(1000);
	public boolean needComma = false;

	public void putBoolean(boolean v) {
		if (needComma)	{
			sqlBuffer.append(", ");
		}
		sqlBuffer.append(v ? 1 : 0);
		needComma = true;
	}
	public void putChar(char v) {
		if (needComma)	{
			sqlBuffer.append(", ");
		}
		sqlBuffer.append((int)v);
		needComma = true;
	}
	public void putValue(byte v) {
		if (needComma)	{
			sqlBuffer.append(", ");
		}
		sqlBuffer.append((int)v);
		needComma = true;
	}
	public void put(int v) {
		if (needComma)	{
			sqlBuffer.append(", ");
		}
		sqlBuffer.append(v);
		needComma = true;
	}
	public void putLong(long v) {
		// Quoted hex text, read back by readLong.
		appendString(Long.toHexString(v));
	}
	public void putFloat(float v) {
		if (needComma)	{
			sqlBuffer.append(", ");
		}
		sqlBuffer.append(v);
		needComma = true;
	}
	public void putDouble(double v) {
		if (needComma)	{
			sqlBuffer.append(", ");
		}
		sqlBuffer.append(v);
		needComma = true;
	}
	public void appendString(String v) {
		if (needComma) {
			sqlBuffer.append(", ");
		}
		needComma = true;
		// null becomes an unquoted NULL; other strings are quoted with each quote doubled, so it's
		// becomes 'it''s'.
		if (v == null) {
			sqlBuffer.append( "NULL");
			return;
		}
		sqlBuffer.append("'");
		int i = v.indexOf('\'');
		while (i >= 0) {
			sqlBuffer.append(v.substring(0, i));
			sqlBuffer.append("''");
			v = v.substring(i+1);
			i = v.indexOf('\'');
		}
		sqlBuffer.append(v);
		sqlBuffer.append("'");
	}
	public void appendColumn (String name, int type) {
		if (needComma) {
		  sqlBuffer.append(", ");
		}
		needComma = true;
		// Column definitions reuse the value separator logic, giving for example "f__size int".
		sqlBuffer.append(columnName(name) + " " + sqlType(type));
	}
	public String sqlType (int type) {
		// Uses the same type codes as signature: codes 0 to 2 map to int2, 8, 11 and 12 to text,
		// 9, 10 and 14 to int, and code 4 to char(16) for the hex longs.
		switch (type) {
		case 0:
		case 1:
		case 2:	return "int2";
		case 3:	return "int";
		case 4:	return "char(16)";
		case 5:	return "int";
		case 6:	return "float4";
		case 7:	return "float8";
		case 8:
		case 11:	return "text";
		case 9:
		case 10:
		case 14:	return "int";
		case 12:	return "text";
		default:	return null;
		}
	}

	/**
	 * The open row for selectInstance, the read methods and endInstance; null when none is open.
	 */
	public ResultSet instanceResults;
}

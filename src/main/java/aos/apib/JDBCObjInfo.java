package aos.apib;

public class JDBCObjInfo {
	/**
	 * Becomes objectId in readObject, so the next load continues after this object.
	 */
	public int id;

	// name of the type of the object
	public String typeName;

	/**
	 * Holds the object's name as a string; it is not read anywhere in JDBCInStream.
	 */
	public String objectName;

	// streamer used to read the object
	public StreamerSupport streamer;
	
	// instance of the object that gets filled
	public Base value;

	// true if we have loaded the object already
	public boolean read = false;

	// infos of the objects referenced by each field
	// in the class
	public JDBCObjInfo fieldInfos[][];

	// next pointer in linked list of objects that must be read
	public JDBCObjInfo next;
}

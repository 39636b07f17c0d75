/*
 * A change event passed to Observable.notifyObservers, carrying the changed object, a kind code
 * and a status bit mask. BaseClass.update reads cnObj and cnMask to copy status bits upward, and
 * it overwrites cnObj as the event is passed on. The factories use mask 2, the bit BaseClass
 * treats as modified, or mask 0 for kinds that carry no status.
 */
package aos.util;

/** Where the change was made should create a ChangeNotification
object and call notifyChanged/setChanged within aos.util.ObservableStatus
The propagation of changes is handled by BaseClass. **/
public class ChangeNotification {

    public static final int UPDATE   = 101;
    public static final int CHILDREN = 102;
    public static final int REBUILD   = 103;
    public static final int REMOVED  = 201;
	
    /**
     * Shared instances: every use sees the same object, so any change to their public fields is
     * visible to all holders.
     */
    public static ChangeNotification UPDATE_WITHOUT_INFO = new ChangeNotification(UPDATE,null,0);
    public static ChangeNotification UPDATE_CHILDREN     = new ChangeNotification(CHILDREN,null,0);

    public Object cnObj;
    public int cnType;
    public int cnMask;

    public String toString() {
	StringBuffer buf = new StringBuffer();
	buf.append("ChangeNotification:type=");
	buf.append(cnType);
	buf.append(":mask=");
	buf.append(cnMask);
	return buf.toString();
    }

    public ChangeNotification(Object cnObj, int cnMask) {
	this.cnObj = cnObj;
	this.cnType = UPDATE;
	this.cnMask = cnMask;
    }

    public ChangeNotification(int cnType, Object cnObj, int cnMask) {
	this.cnObj = cnObj;
	this.cnType = cnType;
	this.cnMask = cnMask;
    }

    public static ChangeNotification changed(Object obj) {
	return new ChangeNotification(UPDATE, obj, 2);
    }

    public static ChangeNotification rebuild(Object obj) {
	return new ChangeNotification(REBUILD, obj, 2);
    }

    public static ChangeNotification update() {
	return UPDATE_WITHOUT_INFO;
    }

    public static ChangeNotification update(Object o, int mask) {
	// The shared instance is returned only when both the object is null and the mask is 0; every
	// other call allocates a new event.
	if(o == null && mask == 0) {
	    return UPDATE_WITHOUT_INFO;
	}
	return new ChangeNotification(UPDATE, o, mask);
    }

    public static ChangeNotification removed(Object obj) {
	return new ChangeNotification(REMOVED, obj, 0);
    }

}

package aos.apib;

/**
 * Private entry class which is used by ObjectIndex
 */
class ObjectIndexEntry {
public int index;
public Object object;
public StreamerSupport support;
/**
 * Not read or written by ObjectIndex.
 */
public boolean flag = false;
ObjectIndexEntry next;
}

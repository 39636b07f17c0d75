package aos.jack.jak.agent;

import aos.util.IdentityHashtable;

import java.util.Vector;

/**
 * A structure used to store reflective meta data, kept per object.
 */
public class ReflectionInfo {

  /**
   * Keys are compared by identity, so equal but distinct objects keep separate lists.
   */
  IdentityHashtable entriesByObject = new IdentityHashtable();

  public static class ReflectionEntry {

    public String memberName;
    public String signature;
    public Object target;

    public ReflectionEntry(String memberName, String signature, Object target) {
      this.memberName = memberName;
      this.signature = signature;
      this.target = target;
    }
  }

  public Vector getEntries(Object targetObject) {
    // This returns null for an object with no entries, and otherwise the stored list itself.
    return (Vector) entriesByObject.get(targetObject);
  }

  /**
   * Adds an entry to the list kept for the given object.
   *
   * @param targetObject the object the entry belongs to
   * @param methodName the entry's name
   * @param signature the entry's signature
   * @param methodObj the entry's data object
   */
  public void addEntry(Object targetObject, String methodName,
                       String signature, Object methodObj) {
 
   Vector entries = (Vector) entriesByObject.get(targetObject);
   if (entries == null) {
      entries = new Vector();
      entriesByObject.put(targetObject, entries);
    }
   // Entries are appended in order, and duplicates are kept.
   entries.addElement(new ReflectionEntry(methodName, signature, methodObj));
  }
}

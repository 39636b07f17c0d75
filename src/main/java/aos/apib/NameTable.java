package aos.apib;

import java.util.Hashtable;

/**
 * Class for storing unique index values for names which appear
 * repeatedly in a stream.
 *
 */
class NameTable {
public int count;
public NameEntry head;
public NameEntry tail;
Hashtable lookup;  // built up only if a lot of names

/** Return the index associated with the given name. */
public int intern (String name) {
  if (name == null) { return -1; }
  if (lookup == null) {
    for (NameEntry curr = head; curr != null; curr = curr.next) {
      // Names are compared by equals, not identity, unlike ObjectIndex.
      if (curr.name.equals(name)) { 
        return curr.index; 
      }
    }
  } else {
    NameEntry curr = (NameEntry)lookup.get(name);
    if (curr != null) { 
      return curr.index; 
    }
  }

  // Not found, so add this name to the list.
  NameEntry entry = new NameEntry();
  // Indices are assigned densely from 0 in first-seen order.
  entry.index = count++;
  entry.name = name;
  if (head == null) { 
    head = entry; 
  } else { 
    tail.next = entry; 
  }
  tail = entry;
  if (lookup == null) {
    // Past 10 names the list is copied into a hash table; further names are added directly.
    if (count > 10) {
      lookup = new Hashtable();
      for (NameEntry curr = head; curr != null; curr = curr.next) {
        lookup.put(curr.name, curr);
      }
    }
  } else {
    lookup.put(entry.name, entry);
  }
  return entry.index;
}

/** Clear the indexed names table. */
public void clear () {
  count = 0;
  head = null;
  tail = null;
  lookup = null;
}
}

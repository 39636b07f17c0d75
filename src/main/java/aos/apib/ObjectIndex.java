package aos.apib;

import aos.util.IdentityHashtable;

/**
 * Class for storing an index value associated with an object.
 *
 */
class ObjectIndex {
public int count;
public ObjectIndexEntry head;
public ObjectIndexEntry tail;
/**
 * Before the table exists, lookups scan the list, which is linear in count.
 */
IdentityHashtable lookup; // built once the list grows past 10 entries

/** Return the index associated with the given object. */
public int indexOf (Object obj) {
  return indexOf(obj, null);
}

/** Return the index associated with the given object. */
public int indexOf (Object obj, StreamerSupport supp) {
  if (obj == null) { return -1; }
  if (lookup != null) {
    ObjectIndexEntry curr = (ObjectIndexEntry)lookup.get(obj);
    if (curr == null) { return -1; }
    // The table holds one entry per object, so the same object with a different support falls back
    // to a full list scan.
    if (curr.object == obj && curr.support == supp) {
      return curr.index;
    }
    // scan the whole list anyway if different match (extraordinary case)
  }
  for (ObjectIndexEntry curr = head; curr != null; curr = curr.next) {
    if (curr.object == obj && curr.support == supp) { return curr.index; }
  }
  return -1;
}

/** Return the index associated with the given object, adding it to the list if absent. */
public int add (Object obj) {
  return add(obj, null);
}

/** Return the index associated with the given object, adding it to the list if absent. */
public int add (Object obj, StreamerSupport supp) {
  if (obj == null) { return -1; }
  if (lookup == null) {
    for (ObjectIndexEntry curr = head; curr != null; curr = curr.next) {
      if (curr.object == obj && curr.support == supp) { 
        return curr.index; 
      }
    }
  } else {
    ObjectIndexEntry curr = (ObjectIndexEntry)lookup.get(obj);
    if (curr != null) { 
      if (curr.object == obj && curr.support == supp) { 
        return curr.index; 
      }
      // scan the whole list anyway if different match (extraordinary case)
      for (curr = head; curr != null; curr = curr.next) {
        if (curr.object == obj && curr.support == supp) { 
          return curr.index; 
        }
      }
    }
  }

  // Not found, so add this object to the list.
  ObjectIndexEntry entry = new ObjectIndexEntry();
  // Indices are assigned densely from 0 in insertion order.
  entry.index = count++;
  entry.object = obj;
  entry.support = supp;
  if (head == null) { 
    head = entry; 
  } else { 
    tail.next = entry; 
  }
  tail = entry;
  if (lookup == null) {
    // On the 11th entry the whole list is copied into the table; after that each new entry is
    // added directly.
    if (count > 10) {
      lookup = new IdentityHashtable();
      for (ObjectIndexEntry curr = head; curr != null; curr = curr.next) {
        // For duplicate objects with different supports, the last entry in the list wins in the
        // table.
        lookup.put(curr.object, curr);
      }
    }
  } else {
    lookup.put(entry.object, entry);
  }
  return entry.index;
}

/** Clear the index table. */
public void clear () {
  count = 0;
  head = null;
  tail = null;
  lookup = null;
}
}

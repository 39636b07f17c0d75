/*
 * Keeps Executees in a doubly linked list whose links live in each Executee's own next, prev and
 * list fields, so each Executee can be in at most one list at a time. The list field marks
 * membership: the add methods throw an Error if it is already set, and the remove methods and
 * clear set it back to null. The count field is kept by hand and must match the chain.
 */
package aos.jack.jak.scheduler;

import aos.util.IList;

/**
  * This list structure is provided for maintaining Executees.
  */
public class ExecuteeList implements IList
  {
  protected Executee head;
  protected Executee tail;
  public int count;

  /** 
    * Returns an array of all elements in the list,
    * in list order.
    */
  public Object[] toArray()
    {
    // Walks exactly count links from the head, so the result is only right while count matches the
    // chain.
    Executee[] array = new Executee[count];
    Executee e = first();
    for (int i = 0; i < count; i++)
      {
      array[i] = e;
      e = next(e);
      }
    return array;
    }

  public Executee first()
    {
    return head;
    }

  public Executee last()
    {
    return tail;
    }

  public Executee next(Executee e)
    {
    return e.next;
    }

  public Executee prev(Executee e)
    {
    return e.prev;
    }

  public int size()
    {
    return count;
    }

  public void addFirst(Executee x)
    {
    if (x.list != null)
      throw new Error("ExecuteeList AddFirst already in list");

    // Count and ownership are set before linking, so head and tail are the only fields the two
    // branches below need to differ on.
    count++;
    x.list = this;
    if (head == null)
      {
      x.next = null;
      x.prev = null;
      head = tail = x;
      }
    else
      {
      x.next = head;
      head.prev = x;
      head = x;
      head.prev = null;
      }
    }

  public void insertBefore(Executee toInsert, Executee successor)
    {
    if (toInsert.list != null)
      throw new Error("ExecuteeList AddLast already in list");

    // A null successor means "at the end", so the new element goes in through addLast.
    if (successor == null)
      {
      addLast(toInsert);
      return;
      }

    // A successor with no predecessor is the head, so addFirst is used to update head.
    if (successor.prev == null)
      {
      addFirst(toInsert);
      return;
      }

    count++;
    toInsert.list = this;
    toInsert.next = successor;
    toInsert.prev = successor.prev;

    // The successor's prev is overwritten only after toInsert.prev has copied it; the old
    // predecessor is then reached through toInsert.prev.
    successor.prev = toInsert;
    toInsert.prev.next = toInsert;
    }

  public void addLast(Executee x)
    {
    if (x.list != null)
      throw new Error("ExecuteeList AddLast already in list");

    count++;
    x.list = this;
    if (head == null)
      {
      x.next = null;
      x.prev = null;
      head = tail = x;
      }
    else
      {
      x.prev = tail;
      tail.next = x;
      tail = x;
      x.next = null;
      }
    }

  public Executee removeLast()
    {
    Executee e;
    // An empty list returns null rather than throwing.
    if (head == null)
      return null;

    count--;
    e = tail;
    tail = tail.prev;
    if (tail == null)
      head = null;
    else
      tail.next = null;
    // The links are cleared so the removed Executee can be added to any list again.
    e.list = null;
    e.prev = null;
    e.next = null;
    return e;
    }

  public Executee removeFirst()
    {
    Executee e;
    if (head == null)
      return null;

    count--;
    e = head;
    head = head.next;
    if (head == null)
      tail = null;
    else
      head.prev = null;
    e.list = null;
    e.prev = null;
    e.next = null;
    return e;
    }

  public Executee getIfContained(Executee e)
    {
    // Membership is checked in constant time through the Executee's list field, with no walk of
    // the chain.
    if (e.list != this)
      return null;
    else
      return e;
    }

  public void clear()
    {
    Executee e = head;
    while (e != null)
      {
      Executee n = e.next;
      // Each element is unlinked so it no longer counts as belonging to this list.
      e.prev = null;
      e.next = null;
      e.list = null;
      e = n;
      }
    count = 0;
    head = tail = null;
    }

  public Executee remove(Executee e)
    {
    // An Executee in another list, or in no list, is rejected with an Error.
    if (e.list != this)
      throw new Error("ExecuteeList Remove not in list");

    count--;
    if (e.prev == null)
      head = e.next;
    else
      e.prev.next = e.next;
    if (e.next == null)
      tail = e.prev;
    else
      e.next.prev = e.prev;
    e.list = null;
    e.prev = null;
    e.next = null;
    return e;
    }
  }

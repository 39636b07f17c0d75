/*
 * Implements an intrusive doubly linked list of signatures whose links live in each signature's
 * nextInList and prevInList fields, with a list back-reference, so a signature can belong to at
 * most one list at a time. The add methods throw Error for a signature already in a list. head,
 * tail and size are updated by each add and remove. Removal clears the node's links and
 * back-reference so it can be added again.
 */
package aos.jack.jak.logic;

import aos.util.IList;

/**
 * This class is an instance of a doubly linked list.
 */
public class SignatureList implements IList
{
  protected Signature head, tail;
  /**
   * Kept in step by every add and remove; toArray relies on it to know how many nodes to walk.
   */
  public int size;

  public Signature first()
  {
    return head;
  }

  public Signature last()
  {
    return tail;
  }

  public Signature next(Signature wrt)
  {
    return wrt.nextInList;
  }

  public Signature prev(Signature wrt)
  {
    return wrt.prevInList;
  }

  public int size()
  {
    return size;
  }

  public void addFirst(Signature wrt)
  {
    // Membership in any list, not just this one, is refused.
    if (wrt.list != null)
      throw new Error("SignatureList AddFirst already in list");
    size++;
    wrt.list = this;
    if (head == null)
    {
      wrt.nextInList = null;
      wrt.prevInList = null;
      tail = wrt;
      head = wrt;
    }
    else
    {
      wrt.nextInList = head;
      head.prevInList = wrt;
      head = wrt;
      wrt.prevInList = null;
    }
  }

  public void addBefore(Signature wrt, Signature before)
  {
    if (wrt.list != null)
      throw new Error("SignatureList AddLast already in list");

    // A null position means append at the tail.
    if (before == null)
    {
      addLast(wrt);
      return;
    }

    // Inserting before the current head is the same as addFirst.
    if (before.prevInList == null)
    {
      addFirst(wrt);
      return;
    }

    size++;
    wrt.list = this;
    // Splices between before and its predecessor; wrt.prevInList is read from before before that
    // field is overwritten.
    wrt.nextInList = before;
    wrt.prevInList = before.prevInList;
    before.prevInList = wrt;
    wrt.prevInList.nextInList = wrt;
  }

  public void addLast(Signature wrt)
  {
    if (wrt.list != null)
      throw new Error("SignatureList AddLast already in list");
    size++;
    wrt.list = this;
    if (head == null)
    {
      wrt.nextInList = null;
      wrt.prevInList = null;
      tail = wrt;
      head = wrt;
    }
    else
    {
      wrt.prevInList = tail;
      tail.nextInList = wrt;
      tail = wrt;
      wrt.nextInList = null;
    }
  }

  /**
   * Returns null on an empty list; otherwise the node comes back fully unlinked.
   */
  public Signature rmLast()
  {
    if (head == null)
      return null;
    size--;
    Signature last = tail;
    tail = tail.prevInList;
    if (tail == null)
      head = null;
    else
      tail.nextInList = null;
    last.list = null;
    last.prevInList = null;
    last.nextInList = null;
    return last;
  }

  public Signature rmFirst()
  {
    if (head == null)
      return null;
    size--;
    Signature first = head;
    head = head.nextInList;
    // A removed node with no successor was the only node, so tail is cleared too.
    if (first.nextInList == null)
      tail = null;
    else
      head.prevInList = null;
    first.list = null;
    first.prevInList = null;
    first.nextInList = null;
    return first;
  }

  public Signature find(Signature wrt)
  {
    // Constant-time membership check through the back-reference.
    if (wrt.list != this)
      return null;
    return wrt;
  }

  public void empty()
  {
    Signature next, t = head;
    while (t != null)
    {
      // The successor is saved before each node's links are cleared, so every former member is
      // free to join another list.
      next = t.nextInList;
      t.prevInList = null;
      t.nextInList = null;
      t.list = null;
      t = next;
    }
    size = 0;
    head = null;
    tail = null;
  }

  public Signature remove(Signature wrt)
  {
    // Throws Error unless the signature is in this list; its neighbours, or head and tail at the
    // ends, are relinked around it.
    if (wrt.list != this)
      throw new Error("SignatureList Remove not in list");
    size--;
    if (wrt.prevInList == null)
      head = wrt.nextInList;
    else
      wrt.prevInList.nextInList = wrt.nextInList;
    if (wrt.nextInList == null)
      tail = wrt.prevInList;
    else
      wrt.nextInList.prevInList = wrt.prevInList;
    wrt.list = null;
    wrt.prevInList = null;
    wrt.nextInList = null;
    return wrt;
  }

  public Object[] toArray()
  {
    // Walks exactly size nodes from the head.
    Signature[] array = new Signature[size];
    Signature l = first();
    for (int i = 0; i < size; i++)
    {
      array[i] = l;
      l = next(l);
    }
    return array;
  }
}

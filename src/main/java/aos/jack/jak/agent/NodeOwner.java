/*
 * Keeps LinkedNode objects in an intrusive doubly linked list: each node carries its own next,
 * previous and owner links, and every insert and removal updates head, tail and count together.
 * The owner link records which list holds a node. Each insert throws an Error for a node that
 * already has an owner. Each removal, and clear, sets the owner back to null, so the node can join
 * a list again.
 */
package aos.jack.jak.agent;

import aos.util.IList;

public class NodeOwner implements IList {

  protected LinkedNode head;
  protected LinkedNode tail;
  public int count;

  public Object[] toArray()
  {
    // The array's runtime type is LinkedNode[]. It is filled by walking count nodes from the head,
    // so count must match the length of the chain.
    Object items [] = new LinkedNode[count];
    LinkedNode item = getHead();
    for (int i=0; i<count; ++i) {
      items[i] = item;
      item = next(item);
    }
    return items;
  }

  public LinkedNode getHead() {
    return head;
  }
  public LinkedNode getTail() {
    return tail;
  }
  public LinkedNode next(LinkedNode item) {
    return item.next;
  }
  public LinkedNode previous(LinkedNode item) {
    return item.previous;
  }
  public int size() {
    return count;
  }

  public void addFirst(LinkedNode item)
  {
    // A node already in any list, this one included, is refused, because relinking it would
    // overwrite links that its old neighbours still rely on.
    if (item.owner != null) throw new Error("ToDoList AddFirst already in list");
    count++;
    item.owner = (this);
    if (head == null) {
      item.next = null;
      item.previous = null;
      tail = item;
      head = item;
      return;
    }
    item.next = head;
    head.previous = item;
    head = item;
    item.previous = null;
  }

  /**
   * Links item directly in front of after: with the list A,B and after=B, the order becomes
   * A,item,B.
   */
  public void addAfter(LinkedNode item, LinkedNode after)
  {
    if (item.owner != null) throw new Error("ToDoList AddLast already in list");
    // A null after appends at the end. An after with no previous is the head, so the insert goes
    // through addFirst, which also updates head.
    if (after == null) {addLast(item); return;}
    if (after.previous == null) {addFirst(item); return;}

    count++;
    item.owner = (this);
    item.next = (after);
    item.previous = after.previous;
    after.previous = (item);
    // The old predecessor of after now points forward to item, closing the chain in both
    // directions.
    item.previous.next = (item);
  }

  public void addLast(LinkedNode item)
  {
    if (item.owner != null) throw new Error("ToDoList AddLast already in list");
    count++;
    item.owner = (this);
    if (head == null) {
      item.next = null;
      item.previous = null;
      tail = item;
      head = item;
      return;
    }
    item.previous = tail;
    tail.next = item;
    tail = item;
    item.next = null;
  }

  public LinkedNode removeLast()
  {
    // An empty list yields null instead of throwing.
    if (head == null) return null;
    count--;
    LinkedNode item = tail;
    tail = item.previous;
    if (tail == null) head = null;
    else tail.next = null;
    item.owner = null;
    item.previous = null;
    item.next = null;
    return item;
  }
  public LinkedNode removeFirst()
  {
    if (head == null) return null;
    count--;
    LinkedNode item = head;
    head = item.next;
    if (item.next == null) tail = null;
    else head.previous = null;
    item.owner = null;
    item.previous = null;
    item.next = null;
    return item;
  }

  public LinkedNode find(LinkedNode item)
  {
    // Membership is checked through the owner link in constant time, without walking the chain.
    if (item.owner != this) return null;
    else          return item;
  }

  public void clear()
  {
    // Each node is unlinked and its owner cleared, rather than just dropped, so it can be added to
    // a list again.
    LinkedNode item = head;
    while (item != null) {
      LinkedNode next = item.next;
      item.previous = null;
      item.next = null;
      item.owner = null;
      item = next;
    }
    count = 0;
    head = null;
    tail = null;
  }

  public LinkedNode remove(LinkedNode item)
  {
    if (item.owner != this) throw new Error("ToDoList Remove not in list");
    count--;
    // A node with no previous is the head and one with no next is the tail, so head or tail moves
    // to the neighbour; removing a single node leaves both null.
    if (item.previous == null) head = item.next;
    else                item.previous.next = item.next;
    if (item.next == null) tail = item.previous;
    else                item.next.previous = item.previous;
    item.owner = null;
    item.previous = null;
    item.next = null;
    return item;
  }

}

package aos.jack.jak.fsm;

import aos.util.IList;

/**
 * A list of fsm's, with a cheap remove allowing for insertion
 * sensitive operations, like an agents triggers set and blocked List.
 */
public class FSMList  implements IList
{
    public Object[] toArray()
    {
    	// Walks exactly count links, so count must match the real chain length or this fails or
    	// truncates.
    	FSM[] arr = new FSM[count]; 
    	FSM f = first();
    	for (int i = 0; i<count; i++)
    	{
    		arr[i] = f;
    		f = next(f);
    	}
    	return arr;
    }

	protected FSM head;

    public FSM first() { return head; }
    public FSM last() { return tail; }
    public FSM next(FSM i) { return i.next; }
    public FSM prev(FSM i) { return i.prev; }

    public int size() { return count;}

	protected FSM tail;
	public int count;
	/** Add an item to the front of the list */
	public void addFirst(FSM item)
	{
		// Membership is tracked by item.list, so an FSM can belong to at most one list at a time.
		if (item.list!=null) throw new Error("FSMList AddFirst already in list");
		count++;
		item.list = this;
		if (head==null) {
			item.next = null;
			item.prev = null;
			tail = head = item;
		}
		else {
			item.next = head;
			head.prev = item;
			head = item;
			item.prev = null;
		}
	}

	/** Add an item to the end of the list */
	public void addLast(FSM item)
	{
		if (item.list!=null) throw new Error("FSMList AddLast already in list");
		count++;
		item.list = this;
		if (head==null) {
			item.next = null;
			item.prev = null;
			tail = head = item;
		}
		else {
			item.prev = tail;
			tail.next = item;
			tail = item;
			item.next = null;
		}
	}

    /** Removes the last item if any and returns it. */
	public FSM removeLast()
	{
		if (head==null) return null;
		count--;
		FSM item = tail;
		tail = tail.prev;
		// Removing the only item leaves both head and tail null.
		if (tail==null) head = null;
		else tail.next = null;
		item.list = null;
		item.next = item.prev = null;
		return item;
	} 

	/**
	 * Puts item into the list just before insertAfter. If insertAfter is null,
	 * puts it at the end.
	 */
	public void insert(FSM item, FSM insertAfter)
	{
		// Despite its name, insertAfter is the node the item goes in front of.
		if (item.list!=null) throw new Error("FSMList AddLast already in list");
		if (insertAfter==null) { addLast(item);return; }
		// A node with no predecessor is the head, so insertion in front of it is an addFirst.
		if (insertAfter.prev==null) { addFirst(item);return; }
		count++;
		item.list = this;
		item.next = insertAfter;
		item.prev = insertAfter.prev;
		insertAfter.prev = item;
		// Runs after item.prev is set, so it links the old predecessor forward to the new item.
		item.prev.next = item;
	}
  
    /** Removes the first item if any and returns it. */
    public FSM removeFirst() 
    {
        if (head==null) return null;
        count--;
        FSM old = head;
        head = old.next;
        if (old.next==null) tail = null;
        else head.prev = null;
        old.list = null;
        old.prev = null;
        old.next = null;
        return old;
    }
  
    /**
     * Constant time: checks the back pointer instead of scanning.
     */
    public FSM find(FSM item) { return (item.list==this)?item:null; }
    
    public void clear()
    {
        // Unlinks every node so each can be added to another list later.
        for (FSM i= head; i!=null; ) {
            FSM next = i.next;
            i.prev = null;
            i.next = null;
            i.list = null;
            i = next;
        }
        count = 0;
        head = tail = null; 
    }
  
    /**
     * Cheap remove of an item that must be in this list.
     */
	public FSM remove(FSM item) 
	{
		// Requires membership in this list; otherwise an Error is thrown rather than the list
		// being corrupted.
		if (item.list!=this) throw new Error("FSMList Remove not in list");
		count--;
		if (item.prev==null) head = item.next;
		else item.prev.next = item.next;
		if (item.next==null) tail = item.prev;
		else item.next.prev = item.prev;
		item.list = null;
		item.prev = null;
		item.next = null;
		return item;
	} 

	
}

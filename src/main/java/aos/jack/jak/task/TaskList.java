package aos.jack.jak.task;

import aos.util.IList;

/**
* TaskList maintains Task's. This implementation allows
* the Task belong to 1 List only. 
*/
public class TaskList implements IList {
	
	protected Task first;
	protected Task last;

	/**
	 * number of entries in the list 
	 */
	public int size;
	
	public Object[] toArray() {
		Task[] tasks = new Task[size];
		Task node = first();
		for (int i=0; i<size; i++) {
			tasks[i] = node;
			node = next(node);
		}
		return tasks;
	}
	
	/**
	* return the first Task or null
	*/
	public Task first() {
		return first;
	}
	
	/**
	* return the last Task or null
	*/
	public Task last() {
		return last;
	}
	
	/**
	* return the Task that follows the given node
	*/
	public Task next(Task v) {
		return v.next;
	}
	
	/**
	* return the Task that preceeds the given node
	*/
	public Task prev(Task v) {
		return v.prev;
	}
	
	/** 
	* return the number of nodes in the list
	*/
	public int size() {
		return size;
	}
	
	/**
	* add to head of list
	*/
	public void addFirst(Task v) {
		// A task can be in only one list at a time; adding a task that is already in a list throws
		// an Error.
		if (v.list != null)
			throw new Error("TaskList AddFirst already in list");
		size++;
		v.list = this;
		if (first == null) {
			v.next = null;
			v.prev = null;
			first = last = v;
		}
		else {
			v.next = first;
			first.prev = v;
			first = v;
			v.prev = null;
		}
	}
	
	/**
	* add before given node in list. if before is null add at end
	*/
	public void addBefore(Task v, Task before) {
		if (v.list != null)
			throw new Error("TaskList AddLast already in list");
		if (before == null) {
			addLast(v);
			return;
		}
		// A node at the head has no prev, so inserting before it goes through addFirst to keep
		// first up to date.
		if (before.prev == null) {
			addFirst(v);
			return;
		}
		size++;
		v.list = this;
		v.next = before;
		v.prev = before.prev;
		before.prev = v;
		v.prev.next = v;
	}
	
	/**
	* add to tail of list
	*/
	public void addLast(Task v) {
		if (v.list != null)
			throw new Error("TaskList AddLast already in list");
		size++;
		v.list = this;
		if (first == null) {
			v.next = null;
			v.prev = null;
			first = last = v;
		}
		else {
			v.prev = last;
			last.next = v;
			last = v;
			v.next = null;
		}
	}
	
	/**
	* remove a node from end
	*/
	public Task rmLast() {
		if (first == null)
			return null;
		size--;
		Task v = last;
		last = last.prev;
		if (last == null)
			first = null;
		else
			last.next = null;
		v.list = null;
		v.prev = null;
		v.next = null;
		return v;
	}
	
	/**
	* remove a node from head
	*/
	public Task rmFirst() {
		if (first == null)
			return null;
		size--;
		Task v = first;
		first = first.next;
		// When the removed node was the only one, last must be cleared as well as first.
		if (v.next == null)
			last = null;
		else
			first.prev = null;	
		v.list = null;
		v.prev = null;
		v.next = null;
		return v;
	}
	
	/**
	* return the given node if it is in this list, otherwise null
	*/
	public Task find(Task v) {
 	  	// Membership is checked by the task's back-reference alone, with no walk of the list.
 	  	if (v.list != this)
			return null;
		return v;
	}
	
	/**
	* remove all nodes from list
	*/
	public void empty() {
		// Every node has its links and list cleared so it can be added to another list afterwards.
		Task next;
		for (Task v=first; v != null; v=next) {
			next = v.next;
			v.prev = null;
			v.next = null;
			v.list = null;
		}
		size = 0;
		first = null;
		last = null;
	}
	
	/**
	* remove given node
	*/
	public Task remove(Task v) {
		// Removing a task that is not in this list throws an Error; otherwise first and last are
		// fixed up when the node sits at either end.
		if (v.list != this)
			throw new Error("TaskList Remove not in list");
		size--;
		if (v.prev == null)
			first = v.next;
		else
			v.prev.next = v.next;
		if (v.next == null)
			last = v.prev;
		else
			v.next.prev = v.prev;
		v.list = null;
		v.prev = null;
		v.next = null;
		return v;
	}
}

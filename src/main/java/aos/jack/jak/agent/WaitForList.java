/*
 * Keeps WaitFor objects in a doubly linked list threaded through their own nextWait and
 * previousWait fields, with no separate node objects. Each element's registry field names the list
 * holding it. The add methods set that field and throw an Error if it is already set, while the
 * remove methods and clear reset it to null. The public size field is updated by every add and
 * remove.
 */
package aos.jack.jak.agent;

import aos.util.IList;

class WaitForList implements IList {

    protected WaitFor head;  	// null if emtpy
    protected WaitFor tail;    // null if empty

    /**
     * Public, but changed only alongside the links; toArray relies on it matching the chain
     * length.
     */
    public int size;
	
    public Object[] toArray() {
    	WaitFor[] elements = new WaitFor[this.size];
        WaitFor  wf = this.first();
        int i;
        for(i = 0; i < this.size; i++) {
            elements[i] = wf;
            wf = this.next(wf);
        }
        return elements;
    }    

    public WaitFor first() { 
        return this.head; 
    }

    public WaitFor last() { 
        return this.tail; 
    }

    public WaitFor next(WaitFor w) { 
        return w.nextWait; 
    }

    public WaitFor prev(WaitFor w) { 
        return w.previousWait; 
    }

    public int size() { 
        return this.size; 
    }

    public void addFirst(WaitFor w) {  // throws Error if already in a list
        if (w.registry != null) throw new Error("WaitForList AddFirst already in list");
        this.size++;
        w.registry = this;
        if (this.head == null) {
            w.nextWait = null;
            w.previousWait= null;
            this.tail = w;
            this.head = w;
        } else {
            w.nextWait = this.head;
            this.head.previousWait = w;
            this.head = w;
            w.previousWait = null;
        }
    }

    public void addBefore(WaitFor w, WaitFor before) {
        if (w.registry != null) throw new Error("WaitForList AddLast already in list");
        // A null before appends at the tail, and a before with no predecessor is the head, so both
        // cases reuse addLast or addFirst.
        if (before == null) {
            this.addLast(w);
            return;
        }
        if (before.previousWait == null) {
            this.addFirst(w);
            return;
        }

        // 'before' has someone in front
        this.size++;
        w.registry = this;
        // Links w in both directions between before and its old predecessor, reaching that
        // predecessor through w.previousWait once it is set.
        w.nextWait = before;
        w.previousWait = before.previousWait;
        before.previousWait = w;
        w.previousWait.nextWait = w;
    }

    public void addLast(WaitFor w) {   // throws Error if already in a list
        if (w.registry != null) throw new Error("WaitForList AddLast already in list");
        this.size++;
        w.registry = this;
        if (this.head == null) {
            w.nextWait = null;
            w.previousWait = null;
            this.tail = w;
            this.head = w;
        } else {
            w.previousWait = this.tail;
            this.tail.nextWait = w;
            this.tail = w;
            w.nextWait = null;
        }
    }

    public WaitFor removeLast() {
        // An empty list returns null; otherwise the tail's predecessor becomes the tail, and head
        // is cleared if none remains.
        if (this.head == null) return null;
        this.size--;
        WaitFor w = this.tail;
        this.tail = w.previousWait;
        if (this.tail == null) this.head = null;
        else this.tail.nextWait = null;
        // Detached elements have all three fields cleared so they can be added to a list again.
        w.registry = null;
        w.previousWait = null;
        w.nextWait = null;
        return w;
    }

    public WaitFor removeFirst() {
        if (this.head == null) return null;
        this.size--;
        WaitFor w = this.head;
        this.head = w.nextWait;
        if (w.nextWait == null) this.tail = null;
        else this.head.previousWait = null;
        w.registry = null;
        w.previousWait = null;
        w.nextWait = null;
        return w;
    }

    public WaitFor containing(WaitFor w) {
        // Membership is decided by the registry field alone, in constant time.
        if (w.registry != this) return null;
        return w;
    }

    public void clear() {
        // Every element is unlinked and unregistered, not just the list's ends, so each can join
        // another list afterwards.
        WaitFor no, w = this.head;
        while (w != null) {
            no = w.nextWait;
            w.previousWait = null;
            w.nextWait = null;
            w.registry = null;
            w = no;
        }
        this.size = 0;
        this.head = null;
        this.tail = null;
    }

    public WaitFor remove(WaitFor w) {
        // Unlike removeFirst and removeLast, this throws when w is not in this list; head and tail
        // are updated when w is at either end.
        if (w.registry != this) throw new Error("WaitForList Remove not in list");
        this.size--;
        if (w.previousWait == null) this.head = w.nextWait;
        else w.previousWait.nextWait = w.nextWait;
        if (w.nextWait == null) this.tail = w.previousWait;
        else w.nextWait.previousWait = w.previousWait;
        w.registry = null;
        w.previousWait = null;
        w.nextWait = null;
        return w;
    }

}

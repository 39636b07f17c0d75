package aos.util;

/**
 * A pool that grows on demand up to high threads and shrinks to low threads when the queue is
 * empty; all queue state is guarded by the pool's monitor.
 */
public class ThreadPool implements Runnable {
    Item head;
    int threadCount;
    public int high = 1;
    public int low = 1;

    class Item {
	Runnable task;
	Item next;

	/**
	 * The constructor links itself onto the tail of the queue, so creating an Item enqueues it;
	 * callers must hold the pool's lock.
	 */
	Item(Runnable task) {
	    this.task = task;
	    next = null;
	    // append to the end of the queue
	    Item i = head;
	    while (i!=null) {
		if (i.next==null) {
		    i.next = this;
		    return;
		}
		i = i.next;
	    }
	    head = this;
	}
    }

    // Called by a "client" thread, to queue up a Runnable task object
    synchronized public void run(Runnable task) {
	Item item = new Item(task);
	// A high value below 1 is treated as 1, so at least one worker always exists while work is
	// queued.
	int highLimit = high<1?1:high;
	if (threadCount<highLimit) {
	    threadCount++;
	    new Thread(this).start();
	}
	// Wakes one waiting worker; it never starts more threads than the limit.
	notify();
    }

    // Called by the server threads, to take the next task
    synchronized Item take() {
	while (head==null) {
	    // Workers above low exit instead of waiting; each notify passes the wake-up on to the next
	    // waiter.
	    if (threadCount<=low) {
		try{wait();}catch(InterruptedException e){}
	    } else {
		threadCount--;
		notify();
		return null;
	    }
	}
	Item ret = head;
	head = head.next;
	// When work remains after this take, another worker may be started up to the limit.
	if (head!=null) {
	    int highLimit = high<1?1:high;
	    if (threadCount<highLimit) {
		threadCount++;
		new Thread(this).start();
	    }
	}
	notify();
	return ret;
    }

    // Server threads run this
    public void run() {
	Item item;
	for (;;) {
	    item = take();
	    if (item==null) break;
	    try {
		// A failing task is printed and the worker carries on, so one bad task does not kill its
		// thread.
		item.task.run();
	    }catch(Throwable t) { t.printStackTrace(); }
	}
    }

    public ThreadPool(int lo, int hi) {
	low = lo;
	high = hi;
    }

    public ThreadPool(int hilo) {this(hilo,hilo);}

    public ThreadPool() {this(1,1);}
}

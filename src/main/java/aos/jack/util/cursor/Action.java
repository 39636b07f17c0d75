/*
 * Runs a Runnable, or an overridden action(), on a thread pool as a cursor condition. The first
 * condition() check while PENDING switches to RUNNING and hands this object to the pool. Later
 * checks return false until the pool thread's run() sets DONE, after which condition() returns
 * true. setState notifies observers and any thread waiting on this object's monitor.
 */
package aos.jack.util.cursor;

import aos.util.ThreadPool;

import java.util.Observable;
import java.util.Observer;

public class Action extends Change implements Runnable {
    static ThreadPool defaultPool;

    ThreadPool pool;

    // state machine
    public static final int PENDING = 0, RUNNING = 1, DONE = 2;

    int state;
    Runnable task;

    public void register(Observer obs) {
	addObserver(obs);
    }

    public boolean unRegister(Observer obs) {
		deleteObserver(obs);
		return true;
    }

    protected boolean condition() {
	if (state == DONE) {
	    return true;
	}
	else if (state == RUNNING) {
	    return false;		// wait for running task to end
	}
	else {			// state == PENDING
	    state = RUNNING;
	    pool.run(this);
	    return false;
	}
    }

    synchronized void setState(int state) {
	this.state = state;
	notifyObservers();
	notify();
    }

    public Action() {
	this(defaultPool);
    }

    /**
     * A null pool falls back to the shared defaultPool, which is created the first time it is
     * needed. The no-argument and Runnable constructors pass defaultPool, which may still be null.
     */
    public Action(ThreadPool pool) {
	super((Observable) null);
        if (pool == null) {
            if (defaultPool == null) {
                defaultPool = new ThreadPool();
            }
            pool = defaultPool;
        }
	this.pool = pool;
    }

    public Action(Runnable task) {
	this(defaultPool);
	this.task = task;
    }

    public Action(ThreadPool pool, Runnable task) {
	this(pool);
	this.task = task;
    }

    public final void run() {
	try {
	    action();
	}
	finally {
	    setState(DONE);
	}
    }

    protected void action() {
	if (task != null) {
	  task.run();
	}
	else {
	  new NoSuchMethodException ("" + this + ".action()").printStackTrace();
	}
    }
}

/*
 * JUnit tests that drive the utility cursors and action groups through one Worker agent, built
 * once for the class. Each test posts Job events that wait on a cursor, and uses waiting to check
 * that they are held. It then triggers the cursor and polls with await until the job reports done.
 * The group tests share run, which starts Step actions one by one and opens their gates in the
 * order the group runs them.
 */
package aos.jack.util;

import aos.jack.jak.core.Environment;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.util.timer.SimClock;
import aos.jack.util.ca.DurationalActionFSM;
import aos.jack.util.ca.FIFOActionGroup;
import aos.jack.util.ca.LIFOActionGroup;
import aos.jack.util.ca.ReasonedActionGroup;
import aos.jack.util.ca.StackActionGroup;
import aos.jack.util.cursor.Action;
import aos.jack.util.cursor.Again;
import aos.jack.util.cursor.Change;
import aos.jack.util.cursor.GateCursor;
import aos.jack.util.cursor.RepeatAction;
import aos.jack.util.cursor.TimeGateCursor;
import aos.jack.util.thread.Semaphore;
import aos.util.timer.RTClock;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;

/**
 * The aos.jack.util jobs at work in an agent, behind the licence gate (the
 * runtime set up the way Jak.initialize does after its check). Run in a
 * process of its own by UtilJobsTest, since the runtime is one per process.
 */
public class AgentUtilJobs {

    /**
     * The one agent every test posts to; it is created once in startRuntime.
     */
    static Worker worker;

    @BeforeClass
    public static void startRuntime() {
        // Clocks are installed only where none is set, so an earlier setup in the same process is
        // kept.
        if (RTClock.timer == null) RTClock.timer = new RTClock();
        if (Jak.timer == null) Jak.timer = RTClock.timer;
        Environment.newEnvironment();
        worker = new Worker("worker");
    }

    static void await(String what, java.util.function.BooleanSupplier cond) throws InterruptedException {
        // Polls every 10 ms, at most 200 times (about two seconds), then asserts once more, so a
        // condition that turns true on the last sleep still passes.
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(what, cond.getAsBoolean());
    }

    /** Posts a Job waiting on the cursor, and checks that it still waits. */
    static Job waiting(Cursor c) throws InterruptedException {
        Job j = worker.job.waitFor(c);
        worker.postEvent(j);
        // The 100 ms pause gives the plan time to reach its wait before the check; a job already
        // done here means the cursor did not hold it.
        Thread.sleep(100);
        assertFalse("plan waits on " + c, j.done);
        return j;
    }

    @Test(timeout = 10000)
    public void cursorsHoldAWaitingPlanUntilTheirConditionHolds() throws Exception {
        GateCursor gate = new GateCursor();
        Job j = waiting(gate);
        gate.turnKey();
        await("gate opened", () -> j.done);

        SimClock clock = new SimClock();
        TimeGateCursor timeGate = new TimeGateCursor(2000, clock);
        Job tg = waiting(timeGate);
        timeGate.turnKey();
        Thread.sleep(100);
        assertFalse("time gate needs its time too", tg.done);
        clock.setTime(2000);
        await("time gate opened", () -> tg.done);

        // Made while the clock reads 2000, so it fires at 2000 + 1000 = 3000, and 2500 is too
        // early.
        Again again = new Again(1000, clock);
        Job a = waiting(again);
        clock.setTime(2500);
        Thread.sleep(100);
        assertFalse("again fires one interval after its start", a.done);
        clock.setTime(3000);
        await("again fired", () -> a.done);

        // Observable notifies only after setChanged has been called, so the override sets the flag
        // before each notification.
        Observable watched = new Observable() {
            public void notifyObservers() { setChanged(); super.notifyObservers(); }
        };
        Job c = waiting(new Change(watched, false));
        watched.notifyObservers();
        await("change seen", () -> c.done);

        Semaphore sem = new Semaphore();
        Job s = waiting(sem.planWait());
        sem.signal();
        await("semaphore signalled", () -> s.done);
    }

    @Test(timeout = 10000)
    public void actionCursorsRunTheirTaskOnAThreadPool() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger runs = new AtomicInteger();
        // The latch keeps the task running on its pool thread, so the job stays waiting until
        // release counts down.
        Job j = waiting(new Action(() -> { runs.incrementAndGet(); try { release.await(); } catch (InterruptedException e) { } }));
        await("task started", () -> runs.get() == 1);
        assertFalse(j.done);
        release.countDown();
        await("task done", () -> j.done);

        // A RepeatAction, once true, is armed again and runs its task anew.
        RepeatAction repeat = new RepeatAction() {
            protected void action() { runs.incrementAndGet(); }
        };
        // The first next starts the task and returns false. After the task has run, next returns
        // true once, and the following next starts it again, as the count reaching 3 shows.
        assertFalse(repeat.next());
        await("repeat ran", () -> runs.get() == 2);
        Thread.sleep(50);
        assertTrue(repeat.next());
        assertFalse(repeat.next());
        assertFalse(repeat.next());
        await("repeat ran again", () -> runs.get() == 3);
    }

    /**
     * Starts the steps in the group one after the other, then opens the gate of
     * the step that ran last until the group is empty; returns the log of runs.
     */
    static List<String> run(StackActionGroup group, ReasonedActionGroup reasoned, String... names) throws Exception {
        List<String> log = Collections.synchronizedList(new ArrayList<>());
        List<Step> steps = new ArrayList<>();
        for (String n : names) {
            Step s = new Step(n, log);
            steps.add(s);
            if (reasoned != null) {
                s.agent = worker;
                reasoned.start(s);
            } else
                new DurationalActionFSM(s, group).spawn(0, worker);
            // The 150 ms gap fixes the order in which the steps arrive in the group.
            Thread.sleep(150);
        }
        while (!group.stack.isEmpty()) {
            // The last logged name is the step running now, and opening its gate lets the group go
            // on. For LIFO with A, B and C, C's gate brings back B, and then B's gate brings back
            // A.
            String head = log.get(log.size() - 1);
            int before = log.size();
            for (Step s : steps) if (s.name.equals(head)) s.gate.turnKey();
            await("the step after " + head, () -> log.size() > before || group.stack.isEmpty());
        }
        return log;
    }

    @Test(timeout = 10000)
    public void fifoGroupRunsActionsOneAtATimeInArrivalOrder() throws Exception {
        assertEquals("[A, B, C]", run(new FIFOActionGroup(), null, "A", "B", "C").toString());
    }

    @Test(timeout = 10000)
    public void lifoGroupInterruptsForTheNewestAndResumesTheOthers() throws Exception {
        assertEquals("[A, B, C, B, A]", run(new LIFOActionGroup(), null, "A", "B", "C").toString());
    }

    @Test(timeout = 10000)
    public void reasonedGroupLetsAPlanChooseTheNextAction() throws Exception {
        FIFOActionGroup base = new FIFOActionGroup();
        ReasonedActionGroup reasoned = new ReasonedActionGroup("C", base);
        assertTrue(reasoned.attach(worker));
        // The Arbitration plan promotes the step named C, so the expected log has C between two
        // runs of A and ahead of B.
        assertEquals("[A, C, A, B]", run(base, reasoned, "A", "B", "C").toString());
    }
}

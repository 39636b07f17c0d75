package aos.jack.jak.agent;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

import java.io.PrintWriter;

class WaitForManager extends oDboLc0l {

  protected Agent    agent;

  opWR0lDM triggered = new opWR0lDM();
  opWR0lDM toTest = new opWR0lDM();
  opWR0lDM tested = new opWR0lDM();
  
  public synchronized int pendingCount()
  {
    return triggered.ouwLilLS + toTest.ouwLilLS + tested.ouwLilLS;
  }


  public void trigger(WaitFor wf)
  {
    synchronized (this) {
      wf.owwvRssN = true;
      wf.oimmPvnc();
    }
    wf.ommmmbxM();
  }

  private boolean busy = false;
  private boolean pendingRequest = false;

  public void processWaitFors(Agent a)
  {

    synchronized (this) {
      pendingRequest = true;

      while (busy) {
        try {
          wait();
        } catch (Exception e) {
        }
      }
      busy = true;
      pendingRequest = false;

      // Swap the toTest and tested lists
      opWR0lDM t = tested;
      tested = toTest;
      toTest = t;

    }

    if (Logger.logging)
      if ((aos.jack.jak.core.Jak.debugging & 0x100)
        != 0)
        LogMsg.log(this, 256, "WFM:doit");


    // process 'tested' list.
    while (tested.ouwLilLS > 0) {
      WaitFor wf;
      boolean pass;
      synchronized (this) {
        wf = tested.ousuxOPv();
        if (wf == null) {
          System.err.println(
            "INTERNAL ERROR: WaitForManager: 'tested' queue is empty! Continuing.");
        }
        else
          triggered.ovmmP0zO(wf);
      }

      if (wf != null) {
        pass = wf.omPsucvp();
        wf.oidSNdcs(pass);
        if (Logger.logging)
          if ((aos.jack.jak.core.Jak.debugging & 0x100)
            != 0)
            LogMsg.log(
              this,
              256,
              "Tested " + wf + ":" + pass);
      }
    }

    busy = false;
    if (pendingRequest) {
      synchronized (this) {
        notify();
      }
      return;
    }
  }


  public void dump(PrintWriter out)
  {
    out.println("    WAITFORS:");
    out.flush();
    synchronized (this) {
      out.println("      TRIGGERED:");
      out.flush();
      dumpQueue(out, triggered);

      out.println("      TOTEST:");
      out.flush();
      dumpQueue(out, toTest);

      out.println("      TESTED:");
      out.flush();
      dumpQueue(out, tested);
    }
    out.println("    END WAITFORS");
    out.flush();
  }

  private void dumpQueue(PrintWriter out, opWR0lDM d)
  {
    WaitFor wf = d.oxOlIPs0();
    while (wf != null) {
      wf.opR0zMwv(out);
      wf = d.ouNrMvOz(wf);
    }
  }

  public WaitForManager(Agent a)
  {
    agent = a;
  }


  public  synchronized void enqueue(WaitFor wf)
  {
      if (Logger.logging)
        if ((aos.jack.jak.core.Jak.debugging & 0x100)
          != 0)
          LogMsg.log(
            this,
            256,
            "Adding to toTest");
      wf.oimmPvnc();
      if (wf.owwvRssN) return;
      toTest.ovmmP0zO(wf);

    if (Logger.logging)
      if ((aos.jack.jak.core.Jak.debugging & 0x100)
        != 0)
        LogMsg.log(
          this,
          256,
          agent.dumpToString());

      if (occvpbui == null) {
        if (Logger.logging)
          if ((aos.jack.jak.core.Jak.debugging & 0x100)
            != 0)
            LogMsg.log(
              this,
              256,
              "Adding to toDo");
        agent.ods0PwDr(this);
      }
      else
        if (Logger.logging)
          if ((aos.jack.jak.core.Jak.debugging & 0x100)
            != 0)
            LogMsg.log(
              this,
              256,
              "NOT*** Adding to toDo");
  }

  public WaitFor addWaitFor(
    WaitForClient client,
    Generator gen,
    int num,
    boolean model)
  {
    WaitFor wf = new WaitFor(this, client, gen, num, model);
    
  if (Logger.logging)
    if ((aos.jack.jak.core.Jak.debugging & 0x100)
      != 0)
    LogMsg.log(this, 256, "Waitfor add "+client+":"+wf);
    enqueue(wf);
    return wf;
  }

  public WaitFor addWaitFor(
    WaitForClient client,
    Generator gen,
    Cursor cursor,
    boolean model)
  {
    WaitFor wf = new WaitFor(this, client, gen, cursor, model);
    
  if (Logger.logging)
    if ((aos.jack.jak.core.Jak.debugging & 0x100)
      != 0)
    LogMsg.log(this, 256, "Waitfor add "+client+":"+wf);
    enqueue(wf);
    return wf;
  }
}

package aos.jack.jak.scheduler;

/**
  * This class represents the base class for all activities that run in
  * Jak.
  */
public abstract class Executee
  {
  /**
   * Pauses nest: each pause() must be matched by one resume() before the Executee counts as
   * unpaused again.
   */
  private int pauseCount;
  private String name;

  // Used by: Scheduler, ExecuteeList
  protected ExecuteeList list;
  protected Executee next;
  protected Executee prev;

  void pause()
    {
    pauseCount++;
    }

  void resume()
    {
    // An unmatched resume only prints a stack trace and leaves the count at zero, so the counter
    // never goes negative.
    if (pauseCount == 0)
      new Error("Unmatched pause/resume calls on " + this).printStackTrace();
    else
      pauseCount--;
    }

  public boolean isPaused()
    {
    return pauseCount > 0;
    }

  /**
    * Constructs a new Executee.
    */
  public Executee(String name)
    {
    this.name = name;
    }

  public String name()
    {
    return getName();
    }

  /**
    * Returns the name of this Executee.  By default this is the
    * name set in the constructor.  Sub-classes can override this
    * to dynamically calculate the name.
    */
  public String getName()
    {
    return name;
    }

  /**
    * Returns a string describing the state of this Executee.
    * This is useful for debugging purposes.  The default
    * implementation returns the empty string.  When overloading
    * be sure to follow a common form for these strings across
    * different classes.
    */
  public String describeState()
    {
    return "";
    }

  /**
    * This method is overriden by subclasses to execute the
    * body of the work represented by this Executee.
    */
  public abstract int run();

  /**
    * This method is overriden by subclasses to cause
    * the current execution to terminate.
    */
  public abstract void stop();

  /**
    * Removes this Executee from its current list.
    */
  public void removeFromList()
    {
    // Does nothing when the Executee is in no list.
    if (list != null)
      list.remove(this);
    }
  }

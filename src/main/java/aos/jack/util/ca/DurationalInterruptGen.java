package aos.jack.util.ca;

/**
 * This class can be implemented by DurationalAction classes to 
 * indicate what exception to use if they are interrupted when they
 * have not been able to disable the interrupt.
 */
  public interface DurationalInterruptGen {
    /**
     * May return null, in which case the interrupt falls back to the wrapper's defaults.
     */
    public Throwable interruptHow();

}

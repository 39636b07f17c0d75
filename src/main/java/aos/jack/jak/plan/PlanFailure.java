package aos.jack.jak.plan;

/**
 * Exception thrown when fail method is called, SHOULD NEVER BE
 * EXPLICITLY USED IN A JACK PROGRAM.
 */
public class PlanFailure extends Throwable { }

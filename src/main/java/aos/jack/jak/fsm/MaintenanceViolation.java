package aos.jack.jak.fsm;

/**
 * Exception thrown when a maintain condition goes false.
 * This is a special exception handled directly by the agent.
 * Made a Throwable, but continues to propogate until
 * handled by a maintenance, or it gets to the top of the agent.
 */
public class MaintenanceViolation extends Throwable 
{
	/**
	 * Depth of the maintenance that raised this violation.
	 */
	public int depth;
	// shared violation at depth 0
	public static final MaintenanceViolation ABORT_TASK = new MaintenanceViolation(0);

	/** Construct a new violation at the given depth */
	public MaintenanceViolation(int depth)
	{ 
		super("MaintenanceViolation");
		this.depth = depth;
	}
  
	
}

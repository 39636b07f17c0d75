package aos.jack.jak.logic;

/**
 * For some data structures it is important to provide freeze()/unfreeze()
 * methods that preserve trailed elements appropriately.
 */
public interface Freezeable {
  /**
   * The freeze and unfreeze methods map between live trailed state and a form that does not depend
   * on the env.
   */
  public Freezeable freeze(VariableMap lookup);
  public Freezeable unfreeze(LogicEnv env);
}

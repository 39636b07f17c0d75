package aos.jack.jak.plan;

/**
 * User definable class that provides information about the
 * priority of a plan.
 */

public class PlanInstanceInfo {

  public PlanInstanceInfo(int rank_) {
    rank = rank_;
  }

  public int rank;

  /**
   * Shared instances for ranks 0 to 10, so common ranks need no new allocation. The entries are
   * mutable through the public rank field.
   */
  public static final PlanInstanceInfo[] def = {
    new PlanInstanceInfo(0),
    new PlanInstanceInfo(1),
    new PlanInstanceInfo(2),
    new PlanInstanceInfo(3),
    new PlanInstanceInfo(4),
    new PlanInstanceInfo(5),
    new PlanInstanceInfo(6),
    new PlanInstanceInfo(7),
    new PlanInstanceInfo(8),
    new PlanInstanceInfo(9),
    new PlanInstanceInfo(10),
  };

  public int getRank() {
    return rank;
  }

  /**
   * Informed of the plan that was just chosen
   */
  public void planChosen(Plan p) {
  }
}

/*
 * Variable introspection plus a plan name and a sameness check against another plan.
 */
package aos.jack.jak.trace;

public interface PlanIntrospection extends VariableIntrospection {
  public String getPlanName();
  public boolean isSame( PlanIntrospection newPlan );
}

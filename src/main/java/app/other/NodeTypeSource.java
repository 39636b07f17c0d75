package app.other;

import aos.jack.ed.plan.PlanNode;

/**
 * Supplies a pair of plan node types, one primary and one secondary.
 */
public interface NodeTypeSource {
	
	/**
	 * Returns the primary node type
	 * @return PlanNode, the primary instance
	 */
	 PlanNode getPrimaryNodeType();
	
	/**
	 * Returns the secondary node type
	 * @return PlanNode, the secondary instance
	 */
	 PlanNode getSecondaryNodeType();

}

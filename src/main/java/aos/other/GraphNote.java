package aos.other;

import aos.jack.ed.plan.DocumentNode;

/**
 * A text note in a traced graph, such as the one standing for a reasoning method that has no
 * graph. The tracer gives it the note type that the plan editor's types draw without a border.
 */
public class GraphNote extends DocumentNode {
}

package aos.jack.jak.beliefset;

/* Marker interface for objects whose member variables
 * are not modified after construction.
 */
public interface Immutable { }

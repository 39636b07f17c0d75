package aos.jack.jak.database;

/**
 * Marker interface for classes whose instances are <B>immutable</B>.
 */

public interface Immutable
{
  // does nothing
}// end class Immutable

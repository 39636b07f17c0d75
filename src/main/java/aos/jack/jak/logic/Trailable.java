package aos.jack.jak.logic;

/**
 * Class used to track unbound variables during unification, to avoid
 * copying back and forth. value is non-null for bound variable
 * references, null for unbound ones.
 */
public class Trailable
{
  public LogicEnv env;

  /**
   * Temporary trailables report keepsTrail false; others keep their trail.
   */
  public static Trailable newTrailable(LogicEnv with, boolean temporary)
  {
    if (temporary)
      return new Temp(with);
    else
      return new Trailable(with);
  }

  static private class Temp extends Trailable
  {
    Temp(LogicEnv with)
    {
      super(with);
    }

    boolean keepsTrail()
    {
      return false;
    }
  }

  public String toString()
  {
    return "Trailable(" + System.identityHashCode(this) + ") -> " + value;
  }

  protected Unifiable value;

  protected TrailElement trail;

  boolean trailed = false;

  /**
   * Also flags the owning environment, when there is one, that its trail has changed.
   */
  void markTrailed()
  {
    trailed = true;
    if (env != null)
      env.trailDirty = true;
  }

  Trailable(LogicEnv with)
  {
    env = with;
  }

  /**
   * Clearing the value also undoes any trail hung from this trailable.
   */
  protected void unbind()
  {
    value = null;
    untrail();
  }

  public void untrail()
  {
    if (trail != null)
      trail.untrail();
    trail = null;
  }

  public Unifiable deref()
  {
    if (value == null)
      return null;
    return value.deref();
  }

  public int hashCode()
  {
    if (value == null)
      return 23;
    return value.hashCode();
  }

  public boolean isBound()
  {
    if (value == null)
      return false;
    return true;
  }

  public boolean isGround()
  {
    if (value != null)
      return deref().isGround();
    return false;
  }

  boolean keepsTrail()
  {
    return true;
  }

  boolean isPermanent()
  {
    return !keepsTrail();
  }

  /**
   * Called when the owning variable is collected: a trailable that does not keep its trail is
   * marked, so the next compaction of the environment's trail drops its entry.
   */
  public void release()
  {
    if (trail != null && !keepsTrail())
      markTrailed();
  }

  /**
   * Binds first so the recursion check sees the new value, and undoes the binding when the check
   * fails; only a successful binding is added to the environment's trail.
   */
  boolean bind(Unifiable ua, Variable check)
  {
    if (ua == null)
      throw new Error("Trailable.bind NULL");
    value = ua;
    if ((check != null) && (!ua.recurse_check(check)))
    {
      value = null;
      return false;
    }

    env.trail(this);
    return true;
  }

  /**
   * Follow the deref chain, but return a Unifiable value rather than a Trailable.
   */
  public Unifiable getValueOf(LogicEnv env)
  {
    if (value != null)
      return value.getValueOf(env);
    else
      return null;
  }

  /**
   * Unify this trailable with the given value, binding it to the
   * dereferenced value if it is still unbound.
   */
  public boolean unifyTrailed(Unifiable u) throws LogicException
  {
    if (u == null)
      throw new Error("Trailable.unifyTrailed0 NULL");

    // An already bound trailable unifies through its value instead of rebinding.
    if (value != null)
    {
      return deref().unify(u);
    }

    // Stores the dereferenced value so chains are not built through intermediate references.
    value = u.deref();
    if (value == null)
      throw new Error("Trailable.unifyTrailed1 NULL");

    env.trail(this);
    return true;
  }
}

/*
 * Tests a named action string against another GEntity, returning a boolean verdict.
 */
package aos.gw;

public interface Controller
{
      public boolean test(String action, GEntity other);
}

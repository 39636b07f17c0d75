/*
 * Supplies a documentation string for the implementing object.
 */
package aos.jack.jak.trace;

public interface Documented {
  public String getDocumentation();
}

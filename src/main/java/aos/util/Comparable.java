/*
 * Declares a single compareTo(Object) method returning an int ordering result.
 */
package aos.util;

public interface Comparable {
    public int compareTo (Object o);
}

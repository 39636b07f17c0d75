/*
 * Callback that receives error messages as text.
 */
package aos.apib;

public interface ErrorHandler {
    public void error(String s);
}

/*
 * Declares one check telling a dispatcher whether to keep dispatching.
 */
package aos.gw;

public interface DispatchController {
    public boolean continueDispatch();
}

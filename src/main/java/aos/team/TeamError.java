/*
 * Subtype of TeamException that only passes its message on.
 */
package aos.team;

public class TeamError extends TeamException
{
    public TeamError(String msg) {
        super(msg);
    }

}

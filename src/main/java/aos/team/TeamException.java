/*
 * Checked exception carrying only a message string; like every Throwable, it is serializable.
 */
package aos.team;

import java.io.Serializable;

public class TeamException extends Exception implements Serializable
{
    public TeamException(String msg) {
        super(msg);
    }

}

package aos.simpleteam.rt;

import java.io.Serializable;

/**
 * Supertype for all team-specific exceptions.
 */

public class TeamException extends Exception implements Serializable {

    /**
     * Checked exception, so callers must declare or handle it.
     */
    public TeamException(String s) {
        super(s);
    }
};

package aos.simpleteam.rt;

/**
 * Catching TeamException also catches this.
 */
public class TeamError extends TeamException {

    public TeamError(String s) {
        super(s);
    }

}

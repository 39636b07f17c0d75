package aos.simpleteam.rt;

//@ Team-specific Exceptions

public class TeamAbort extends Exception {
    /**
     * Fixed message that carries nothing about the cause.
     */
    public TeamAbort() {
        super("TeamAchieve aborted");
    }
}

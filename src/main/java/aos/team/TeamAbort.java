/*
 * Checked exception whose fixed message reports an aborted TeamAchieve.
 */
package aos.team;

public class TeamAbort extends Exception
{
    public TeamAbort()
    {
        super("TeamAchieve aborted");
    }
}

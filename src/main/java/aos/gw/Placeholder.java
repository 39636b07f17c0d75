package aos.gw;

/**
 * Has no members of its own; all behaviour is inherited from RectInfo.
 */
public class Placeholder extends RectInfo
{
}

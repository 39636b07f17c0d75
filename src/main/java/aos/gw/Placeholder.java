/*
 * Declares an empty subclass of oLLSxMLS that adds no members.
 */
package aos.gw;

public class Placeholder extends oLLSxMLS
{
}

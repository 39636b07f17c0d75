/*
 * Adds nothing to Extender; an empty subclass giving a distinct type.
 */
package aos.gw;

public class BaseEntity extends aos.gw.Extender
{
}

/*
 * Declares an empty public class with no fields or methods.
 */
package aos.jack.jak.core;

public class Plugin
{
}

/*
 * Callback that adjusts an AWT component and returns a component.
 */
package aos.other;

import java.awt.Component;


public interface ComponentDecorator
{
public Component decorate(Component c);
}

package app.other;

import java.awt.Component;

/**
 * An item that sets the look (colours, font) of the component which shows it in a list.
 */
public interface Styleable {
    public Component styleComponent(Component object);
}

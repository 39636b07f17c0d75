package aos.gui;

import java.awt.Color;
import java.awt.Font;

/**
 * Rendering data for a tree node; the label, value, font, colour and tip methods take the node's
 * selected, expanded and leaf state.
 */
public interface NodeInfo {

    /**
     * Returns the label of the node.
     */public abstract String getLabel(boolean sel, boolean expanded,
                    boolean isLeaf);

    /**
     * Returns the value of the node.
     */public abstract String getValue(boolean sel, boolean expanded,
                    boolean isLeaf);

    /**
     * Returns the icon name for the opened node.
     */public abstract String getOpened();

    /**
     * Returns the icon name for the closed node.
     */public abstract String getClosed();

    /**
     * Returns the status icon name.
     */public abstract String getStatusIcon();

    /**
     * Returns the font of the node.
     */public abstract Font getFont(boolean sel, boolean expanded,
                    boolean isLeaf);

    /**
     * Returns the foreground color of the node.
     */public abstract Color getFG(boolean sel, boolean expanded,
                    boolean isLeaf);

    /**
     * Returns the background color of the node.
     */public abstract Color getBG(boolean sel, boolean expanded,
                    boolean isLeaf);

    /**
     * Returns the tool tip of the node.
     */public abstract String getTip(boolean sel, boolean expanded,
                    boolean isLeaf);
    /**
     * Returns the class name of the node.
     */public abstract String getClassName();


    /**
     * Class name meant for display in the UI.
     */
    public abstract String getClassNameForUI();

}

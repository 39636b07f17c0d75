package app.other;

import java.beans.VetoableChangeListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * The common part of the graph editor panels: the graph chooser and the zoom controls.
 */
public abstract class PlanEditorBase extends JPanel implements VetoableChangeListener {

    /** The zoom steps offered by the zoom combo box. */
    public static final String[] zoomLevels = { "50%", "75%", "100%", "125%", "150%", "200%", "300%" };

    /** Chooses the graph shown. */
    public JComboBox graphComboBox;

    /** Zoom in percent, typed or chosen. */
    public JComboBox zoomComboBox;

    /** Zoom in percent, from 50 to 300. */
    public JSlider zoomSlider;
}

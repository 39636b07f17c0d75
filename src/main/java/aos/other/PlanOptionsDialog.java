package aos.other;

import aos.util.Properties;
import aos.util.PropertyResources;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The options of the plan graph editor, the JDE.PlanEditor properties that it reads: labels on
 * the palette, descriptive mode at start, select mode after a link is drawn, a text window for a
 * document node.
 */
public class PlanOptionsDialog {
    public static PropertyResources resources = PlanGraphEditorController.resources;

    static final String[] OPTIONS = { "JDE.PlanEditor.ShowLabels", "JDE.PlanEditor.DescriptiveMode.Default",
        "JDE.PlanEditor.SelectModeAfterLink", "JDE.PlanEditor.UseTextEditorForDoc" };
    static final boolean[] DEFAULTS = { true, false, false, false };

    protected PlanEditorController window;

    public PlanOptionsDialog(PlanEditorController window) {
        this.window = window;
    }

    public void showDialog(JFrame owner) {
        JPanel panel = new JPanel(new GridLayout(OPTIONS.length, 1));
        JCheckBox[] boxes = new JCheckBox[OPTIONS.length];
        for (int i = 0; i < OPTIONS.length; i++) {
            boxes[i] = new JCheckBox(resources.getStringProperty("dialog.options." + OPTIONS[i], OPTIONS[i]),
                                     Properties.getBooleanProperty(OPTIONS[i], DEFAULTS[i]));
            panel.add(boxes[i]);
        }
        if (JOptionPane.showConfirmDialog(owner, panel, resources.getStringProperty("dialog.options.title", "Options"),
                                          JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
            return;
        for (int i = 0; i < OPTIONS.length; i++)
            System.setProperty(OPTIONS[i], String.valueOf(boxes[i].isSelected()));
        PlanGraphEditorController.reopenPalette(boxes[0].isSelected(), false);
    }
}

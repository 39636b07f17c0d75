/*
 * Builds a modal edit form for a graph node or link and passes what the user entered to a
 * DialogHandler. The constructor only stores the settings; show lays out the rows top to bottom
 * with one shared GridBagConstraints whose gridy grows by one per row. text looks up each label
 * under the key prefix and falls back to a built-in English word when there are no resources.
 */
package aos.other;

import aos.swing.util.DialogHandler;
import aos.util.PropertyResources;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The edit dialog of a graph node or link: a choice (the node's subtype) when choices are given,
 * the documentation and one field per argument. The handler gets
 * {Integer choice, String[] {doc, arg1, ...}}, or null when the dialog is cancelled.
 */
public class EditorDialog {
    protected String key;
    protected String title;
    protected String label;
    protected String help;
    /**
     * The start texts used when show gets no values: index 0 is the documentation, the rest are
     * arguments.
     */
    protected String[] fields;
    /**
     * Only the first row is read, as the combo's items.
     */
    protected String[][] choices;
    protected PropertyResources resources;

    public EditorDialog(String key, String title, String label, String help, String[] fields,
                        String[][] choices, PropertyResources resources) {
        this.key = key;
        this.title = title;
        this.label = label;
        this.help = help;
        this.fields = fields;
        this.choices = choices;
        this.resources = resources;
    }

    /**
     * Shows the dialog, modal. defaults are the argument names of each choice (String[][], may be
     * null), values the start values {Integer choice, String[] texts}.
     */
    public void show(Frame owner, Object defaults, Object values, DialogHandler handler) {
        Object[] start = (Object[]) values;
        // Without values the dialog starts at choice 0. Otherwise start[0] must be an Integer and
        // start[1] a String[], or the casts throw.
        int choice = start == null ? 0 : ((Integer) start[0]).intValue();
        String[] texts = start == null ? fields : (String[]) start[1];
        String[][] argNames = defaults instanceof String[][] ? (String[][]) defaults : null;

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;
        if (label != null) {
            c.gridx = 0;
            c.gridwidth = 2;
            panel.add(new JLabel(label), c);
            c.gridwidth = 1;
            c.gridy++;
        }
        JComboBox combo = null;
        // With no usable choices there is no combo, and the result keeps the start choice.
        if (choices != null && choices.length > 0 && choices[0] != null) {
            combo = new JComboBox(choices[0]);
            // An out-of-range start choice leaves the combo on its first item.
            if (choice < choices[0].length)
                combo.setSelectedIndex(choice);
            c.gridx = 0;
            panel.add(new JLabel(text("choice.label", "Type")), c);
            c.gridx = 1;
            panel.add(combo, c);
            c.gridy++;
        }
        JTextArea docArea = new JTextArea(texts != null && texts.length > 0 && texts[0] != null ? texts[0] : "", 5, 30);
        c.gridx = 0;
        panel.add(new JLabel(text("documentation.label", "Documentation")), c);
        c.gridx = 1;
        panel.add(new JScrollPane(docArea), c);
        c.gridy++;
        // one field for each value given and each argument the choice names
        String[] names = argNames != null && choice < argNames.length ? argNames[choice] : null;
        // n counts the documentation plus the arguments, the larger of the texts given and the
        // names plus one. For example, texts {doc, x} with names {a, b, c} give n = max(2, 4) = 4:
        // three fields labelled a, b and c, holding x, "" and "".
        int n = Math.max(texts == null ? 1 : Math.max(1, texts.length), names == null ? 1 : names.length + 1);
        JTextField[] argFields = new JTextField[n - 1];
        for (int i = 1; i < n; i++) {
            String name = names != null && i - 1 < names.length ? names[i - 1]
                : text("argument.label", "Argument") + " " + i;
            argFields[i - 1] = new JTextField(texts == null || i >= texts.length || texts[i] == null ? "" : texts[i], 30);
            c.gridx = 0;
            panel.add(new JLabel(name), c);
            c.gridx = 1;
            panel.add(argFields[i - 1], c);
            c.gridy++;
        }
        JPanel content = new JPanel(new BorderLayout());
        content.add(panel, BorderLayout.CENTER);
        if (help != null && help.length() > 0)
            content.add(new JLabel(help), BorderLayout.SOUTH);

        // Returns OK, CANCEL or CLOSED when the window is shut; only OK builds a result.
        int which = JOptionPane.showConfirmDialog(owner, content, title, JOptionPane.OK_CANCEL_OPTION,
                                                  JOptionPane.PLAIN_MESSAGE);
        Object result = null;
        if (which == JOptionPane.OK_OPTION) {
            String[] out = new String[n];
            out[0] = docArea.getText();
            for (int i = 1; i < n; i++)
                out[i] = argFields[i - 1].getText();
            result = new Object[] { new Integer(combo == null ? choice : combo.getSelectedIndex()), out };
        }
        // The handler is called every time, with a null result unless OK was pressed.
        handler.handle(content, which, result);
    }

    protected String text(String name, String fallback) {
        // For example, a key of "node" looks up "node.choice.label".
        return resources == null ? fallback : resources.getStringProperty(key + "." + name, fallback);
    }
}

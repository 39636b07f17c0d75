package aos.gui;

import aos.util.PropertyResources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A dialog of rows of components with action buttons: the title is the resource "key.title"
 * formatted with the title arguments, each button's label the resource its key names. A button's
 * handler returns true to close the dialog; the cancel button closes it.
 */
public class PlatformDialog {

    /** Called when its button is pressed; returns true if the dialog should close. */
    public interface DialogButtonHandler {
        boolean handle(JButton button, int buttonNumber, Object source);
    }

    public static class DialogButton {
        public String key;
        public DialogButtonHandler handler;
        public boolean isDefault;

        public DialogButton(String key, DialogButtonHandler handler, boolean isDefault) {
            this.key = key;
            this.handler = handler;
            this.isDefault = isDefault;
        }
    }

    /**
     * Shows the dialog. buttons and extraButtons go in that order before the cancel button;
     * components (JComponents) are laid out one a row. The arguments leftComponent, icon and
     * help are not used.
     */
    public static JDialog show(Component parent, boolean modal, boolean resizable, PropertyResources resources,
                               String key, DialogButton[] buttons, DialogButton[] extraButtons,
                               Object leftComponent, String cancelKey, String[] titleArgs,
                               Object[] components, Object icon, Object help) {
        Frame owner = parent == null ? null : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);
        final JDialog dialog = new JDialog(owner,
            MessageFormat.format(resources.getStringProperty(key + ".title", key), (Object[]) titleArgs), modal);
        JPanel rows = new JPanel();
        rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
        for (int i = 0; components != null && i < components.length; i++)
            if (components[i] instanceof JComponent) {
                ((JComponent) components[i]).setAlignmentX(Component.LEFT_ALIGNMENT);
                rows.add((JComponent) components[i]);
            }
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        int n = 0;
        DialogButton[][] groups = { buttons, extraButtons };
        for (int g = 0; g < groups.length; g++)
            for (int i = 0; groups[g] != null && i < groups[g].length; i++) {
                final DialogButton b = groups[g][i];
                final JButton button = new JButton(resources.getStringProperty(b.key, b.key));
                final int number = n++;
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (b.handler == null || b.handler.handle(button, number, e.getSource()))
                            dialog.dispose();
                    }
                });
                if (b.isDefault)
                    dialog.getRootPane().setDefaultButton(button);
                bar.add(button);
            }
        if (cancelKey != null) {
            JButton cancel = new JButton(resources.getStringProperty(cancelKey, cancelKey));
            cancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dialog.dispose();
                }
            });
            bar.add(cancel);
        }
        dialog.getContentPane().add(rows, BorderLayout.CENTER);
        dialog.getContentPane().add(bar, BorderLayout.SOUTH);
        dialog.setResizable(resizable);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        return dialog;
    }
}

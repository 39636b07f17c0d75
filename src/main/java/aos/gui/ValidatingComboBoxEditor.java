package aos.gui;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
  * A ComboBoxEditor that validates input using a simple Validator.
  */
public class ValidatingComboBoxEditor extends JTextField
    implements ComboBoxEditor {

    public static class ValidatingDocument extends PlainDocument {
        private Validator validator;

        public ValidatingDocument(Validator v) {
            super();
            validator = v;
        }

        /**
         * Overridden to check validity of the resulting string and beep
         * if invalid.
         */
        public void insertString(int offset, String str, AttributeSet attr)
        {
            // Insert first, then check the whole resulting text; an invalid result is undone by
            // removing exactly what was inserted.
            try {
                super.insertString(offset, str, attr);
                String text = getText(0, getLength());
                if ((validator != null) && !validator.isValid(text)) {
                    super.remove(offset, str.length());
                    Toolkit.getDefaultToolkit().beep();
                }
            }
            catch(BadLocationException e) { }
        }

        /**
         * Overridden to check validity of the resulting string and beep
         * if invalid.
         */
        public void remove(int offset, int length) {
            try {
                // The removed text is saved first so it can be put back if the shortened text
                // fails validation.
                String removed = getText(offset, length);
                super.remove(offset, length);
                String text = getText(0, getLength());
                if ((validator != null) && !validator.isValid(text)) {
                    // Reinserted through super so this check does not run again.
                    super.insertString(offset, removed, null);
                    Toolkit.getDefaultToolkit().beep();
                }
            }
            catch(BadLocationException e) { }
        }
    }

    /**
     * When set, setText does nothing, though setItem still changes the text.
     */
    protected boolean ignoreEdits = false;

    public ValidatingComboBoxEditor() {
        this(null);
    }

    public ValidatingComboBoxEditor(Validator validator) {
        this(validator, 30);
    }

    public ValidatingComboBoxEditor(Validator validator, int columns) {
        super(new ValidatingDocument(validator), "", columns);
    }

    /**
     * If ignoreEdits is true, then ignore any uses of setText.
     */
    public void setIgnoreEdits(boolean ignore) {
        ignoreEdits = ignore;
    }

    /*
     * Returns 'this'.
     */
    public Component getEditorComponent() { return this; }

    public Object getItem() { return getText(); }

    /**
     * Items must be Strings; any other type fails the cast.
     */
    public void setItem(Object v) { super.setText((String) v); }

    public void setText(String s) {
        if (ignoreEdits) return;
        super.setText(s);
    }

    /**
     * Return the string stored in the editor's TextField.
     */
    public String getText() { return super.getText(); }
}

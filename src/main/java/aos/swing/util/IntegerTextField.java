package aos.swing.util;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** A text field that takes only the digits of a non-negative integer. */
public class IntegerTextField extends JTextField {
   public IntegerTextField(int value, int columns) {
      super(new PlainDocument() {
         public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (str != null && str.matches("[0-9]*"))
               super.insertString(offs, str, a);
         }
      }, Integer.toString(value), columns);
   }

   /** The value typed, 0 when the field is empty. */
   public int getValue() {
      String s = getText();
      return s.length() == 0 ? 0 : Integer.parseInt(s);
   }
}

package aos.gui;

import aos.util.Properties;

import java.awt.Font;
import java.awt.font.FontRenderContext;

/**
 * Fonts named by properties or by Font.decode specs ("serif-plain-10"), and text laid out
 * as a block of lines for a font.
 */
public class FontUtils {
   /** The font that property prop names, or def when the property is unset. */
   public static Font getFont(String prop, Font def) {
      String spec = Properties.getStringProperty(prop, null);
      return spec == null ? def : Font.decode(spec);
   }

   /** The font for a Font.decode spec, or null for no spec. */
   public static Font decode(String spec) {
      return spec == null ? null : Font.decode(spec);
   }

   /**
    * Breaks text at spaces into lines (joined by newlines) no wider, in font, than about
    * size average characters of the text; a longer word stays whole on its own line.
    */
   public static String splitTextToMakeBlock(String text, Font font, FontRenderContext frc, int size) {
      if (text == null || text.length() == 0)
         return text;
      double max = font.getStringBounds(text, frc).getWidth() / text.length() * size;
      StringBuffer out = new StringBuffer();
      String line = "";
      String[] words = text.trim().split("\\s+");
      for (int i = 0; i < words.length; i++) {
         String next = line.length() == 0 ? words[i] : line + " " + words[i];
         if (line.length() > 0 && font.getStringBounds(next, frc).getWidth() > max) {
            out.append(line).append('\n');
            next = words[i];
         }
         line = next;
      }
      return out.append(line).toString();
   }
}

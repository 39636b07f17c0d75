package aos.gw;

import java.awt.Font;
import java.awt.Graphics2D;

/** 
  Implement this interface when you want to change the fonts used.
 */

public interface FontScaler
{

/**
  Called with the entity, graphics context, font and the x and y
  scale values. The result should be a newly constructed (or cached)
  scaled font that uses the passed in scale values
*/
public Font scaleFont (final GEntity ent, Graphics2D g2d, Font font, double dx, double dy);

}

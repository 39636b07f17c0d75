package aos.gw;

/**
 * A figure of a work space whose background colour can be set by colour name.
 */
public interface GFigure {
	void setBackground(String color);
}

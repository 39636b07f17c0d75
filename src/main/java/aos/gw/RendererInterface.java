package aos.gw;

import java.awt.Graphics2D;

// 
// The renderer performs the task of rendering a GEntity.

public interface RendererInterface {
    ///
    //This method will be called when a GEntity that this 
    // renderer is attached to has to paint itself. The bounds 
    // parameter represents the maximum limits of the rendered 
    // area of the GEntity. The g2 parameter represents the 
    // graphics context of the target display device.
    public void paint(GEntity g, Graphics2D g2, BBox bounds);

    ///
    // Called when the renderer's cached display is no longer valid.
    public void change();
 
}

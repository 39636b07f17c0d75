/*
 * Manual test that opens a workspace file named by the first argument and places an Envelope
 * entity in it. It then writes the workspace out, and a background thread moves the entity around
 * a square forever, outlining its screen bounds in red at each step.
 */
package aos.gw;

import aos.apib.OutStream;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JFrame;

public class TestFrame extends JFrame {

public static void main(String[] argv) {
  new TestFrame(argv);
}


public TestFrame(String[] argv) {
 super("Test Frame");
 // The first argument is required; with none, argv[0] throws ArrayIndexOutOfBoundsException.
 final WorkSpace ws = WorkSpace.read(argv[0]);
 WorkSpace.loadTypes("newtypes.dat");
 final GEntity env   = WorkSpace.getEntityType("Envelope");
 System.err.println("env=" + env);
 env.bounds.x    = 1000.0;
 env.bounds.y    = 1000.0;
 env.bounds.w = 5000.0;
 env.bounds.h = 2500.0;
 getContentPane().add(ws.getComponent());
 ws.attachLink(env);
 setSize(ws.width, ws.height);
 OutStream.open("jacob:ascii:xxx.out").writeObject(ws);
 show();
 new Thread() {
   public void run() {
     double dx = 200.0;
     double dy = 0.0;
     try {
     int i = 0; 
     while (true) {
      System.err.print("BATCH...");
       ws.beginBatch();
      System.err.println("NONE");
       BBox bbox = env.getScreenBounds();
       Graphics gg = ws.getCanvasGraphics();
       gg.setPaintMode();
       gg.setColor(Color.red);
       gg.drawRect((int)bbox.x , (int)bbox.y,
                   (int)bbox.w, (int)bbox.h);
      System.err.print("DETACH...");
      System.err.println("NONE");
         double f1 = i % 100;
         int f0 = i %  40;
         if (f0 < -10)
           try{Thread.sleep(6000);  } catch (Exception e){}
       // The bounds change only while the entity is detached, and the detach and re-attach both
       // sit inside one beginBatch/endBatch pair.
       ws.detachLink(env);
         // f0 = i % 40 picks the direction: down at 9, left at 19, up at 29 and right again at 39,
         // with a repaint and a one-second pause. Each run is 10 steps of 200, so sides are 2000
         // units, except the first rightward run of 9 steps.
         if ( f0 ==  9 ) {dx = 0.0; dy = 200.0;}
         if ( f0 == 19 ) {dy = 0.0; dx = -200.0;}
         if ( f0 == 29 ) {dy = -200.0; dx = 0.0;} 
         if ( f0 == 39 ) { dx = 200.0; ws.repaintCanvas(); 
           try{Thread.sleep(1000);  } catch (Exception e){}
            dy = 0.0;}  
         double num = 1.0 - f1 / 100.0;
         env.bounds.x+=dx;
         env.bounds.y+=dy;
       System.err.println("ATTACH "+env.bounds);
       System.err.print("ATTACH...");
       ws.attachLink(env);
      System.err.println("NONE");
      System.err.print("UNBATCH...");
       ws.endBatch();
      System.err.println("NONE");
        i++;
     }
     } catch (Throwable t) {t.printStackTrace();}
     
   }}.start();
}

}

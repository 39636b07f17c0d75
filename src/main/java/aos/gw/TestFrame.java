/*
 * Opens a Swing window on a workspace loaded from the first argument. It passes an entity obtained
 * for "Envelope" to ws.oxCnipbo and writes the workspace to an ascii output stream. A background
 * thread then loops forever: it draws the BBox from env.owwvpdSu() in red and shifts the entity's
 * omzWpbuo and oxWprrrM fields by 200 per step.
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
 // argv must hold at least one element; an empty array throws before the window exists.
 final WorkSpace ws = WorkSpace.oLSxRuoD(argv[0]);
 WorkSpace.oRoSoDWp("newtypes.dat");
 final GEntity env   = WorkSpace.oNlDdipd("Envelope");
 System.err.println("env=" + env);
 // These four field names are the ones drawRect later takes from the BBox as x, y, width and
 // height.
 env.oc0lSoIm.omzWpbuo    = 1000.0;
 env.oc0lSoIm.oxWprrrM    = 1000.0;
 env.oc0lSoIm.oNdSoImm = 5000.0;
 env.oc0lSoIm.onoICnoS = 2500.0;
 getContentPane().add(ws.omOlIPwD());
 ws.oxCnipbo(env);
 setSize(ws.oizWpbNr, ws.oRwvpbxW);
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
       ws.oLoSoDMD();
      System.err.println("NONE");
       BBox bbox = env.owwvpdSu();
       Graphics gg = ws.ouoLcwwv();
       gg.setPaintMode();
       gg.setColor(Color.red);
       gg.drawRect((int)bbox.omzWpbuo , (int)bbox.oxWprrrM,
                   (int)bbox.oNdSoImm, (int)bbox.onoICnoS);
      System.err.print("DETACH...");
      System.err.println("NONE");
         double f1 = i % 100;
         int f0 = i %  40;
         if (f0 < -10)
           try{Thread.sleep(6000);  } catch (Exception e){}
       ws.ocNmClSu(env);
         // Each side is 10 steps of 200, so from (1000, 1000) the entity goes 2000 right, down,
         // left and up, and is back at its start every 40 iterations.
         if ( f0 ==  9 ) {dx = 0.0; dy = 200.0;}
         if ( f0 == 19 ) {dy = 0.0; dx = -200.0;}
         if ( f0 == 29 ) {dy = -200.0; dx = 0.0;} 
         if ( f0 == 39 ) { dx = 200.0; ws.ow0ClSux(); 
           try{Thread.sleep(1000);  } catch (Exception e){}
            dy = 0.0;}  
         double num = 1.0 - f1 / 100.0;
         env.oc0lSoIm.omzWpbuo+=dx;
         env.oc0lSoIm.oxWprrrM+=dy;
       System.err.println("ATTACH "+env.oc0lSoIm);
       System.err.print("ATTACH...");
       ws.oxCnipbo(env);
      System.err.println("NONE");
      System.err.print("UNBATCH...");
       ws.onDrdini();
      System.err.println("NONE");
        i++;
     }
     } catch (Throwable t) {t.printStackTrace();}
     
   }}.start();
}

}

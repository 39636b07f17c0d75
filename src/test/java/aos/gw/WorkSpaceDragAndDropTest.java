/*
 * Drags a button onto an entity of a workspace shown in a real window, using Robot so that Swing's
 * own drag-and-drop recognises the gesture. The listener on the target accepts local drops only,
 * and the test waits until the drop arrives, then checks its data, source and destination. Without
 * a DISPLAY the test is skipped, and the window is always disposed at the end.
 */
package aos.gw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import aos.swing.dnd.Data;
import aos.swing.dnd.DnDButton;
import aos.swing.dnd.SimpleDnDListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/** A button dragged with the mouse onto an entity of a workspace in a window (Swing's drag and drop). */
public class WorkSpaceDragAndDropTest {

    @Test(timeout = 30000) public void aToolDraggedOntoAnEntityIsDroppedThere() throws Exception {
        // On a machine with no display the test is skipped rather than failed.
        Assume.assumeTrue(System.getenv("DISPLAY") != null);
        final WorkSpace ws = new WorkSpace(new BBox(0, 0, 1000, 1000), new BBox(0, 0, 1000, 1000));
        ws.background = "white";
        final DnDButton tool = new DnDButton(null, "TOOL");
        final JFrame frame = new JFrame("drag and drop");
        // The window is built and shown on the event thread and the test waits for that before
        // going on.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.getContentPane().add(tool, BorderLayout.WEST);
                frame.getContentPane().add(ws.getComponent(), BorderLayout.CENTER);
                tool.setBottomText("tool");
                frame.setSize(600, 400);
                frame.setVisible(true);
            }
        });
        try {
            GEntity target = new GEntity();
            target.bounds = new BBox(300, 300, 400, 400);
            target.renderer = new DefRenderer("black", "blue", 2.0);
            final Data[] dropped = new Data[1];
            target.addEvent("DND", new SimpleDnDListener() {
                public boolean canDrag(int action, Object o, Component c, int x, int y) { return false; }
                public Object getData(int action, Object o, Component c) { return null; }
                public boolean canDrop(Data d, boolean local) { return local; }
                public boolean canHandleMultiDrop(Data d, boolean local) { return false; }
                public void drop(Data d, boolean local) { dropped[0] = d; }
            }, 0);
            // The pauses let the window appear and the attached target be painted before any
            // screen position is read.
            Thread.sleep(500);
            ws.attachLink(target);
            ws.repaintCanvas();
            Thread.sleep(500);
            Robot robot = new Robot();
            robot.setAutoDelay(20);
            Point from = tool.getLocationOnScreen();
            from.translate(10, 10);
            Point to = ws.getCanvas().getLocationOnScreen();
            // The target spans 300..700, so its centre (500,500) is converted to canvas pixels and
            // then offset by the canvas's place on screen.
            Point centre = ws.coordToScreen(500, 500);
            to.translate(centre.x, centre.y);
            robot.mouseMove(from.x, from.y);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            // The pointer moves in 41 small steps so the drag gesture is recognised and the drop
            // target sees the motion.
            for (int i = 0; i <= 40; i++)
                robot.mouseMove(from.x + (to.x - from.x) * i / 40, from.y + (to.y - from.y) * i / 40);
            Thread.sleep(300);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            // Polls for up to five seconds, 50 times 100 milliseconds, because the drop is
            // delivered on the event thread.
            for (int i = 0; i < 50 && dropped[0] == null; i++) Thread.sleep(100);
            assertEquals("TOOL", dropped[0].data);
            assertSame(tool, dropped[0].src);
            assertSame(target, dropped[0].dst);
        } finally {
            frame.dispose();
        }
    }
}

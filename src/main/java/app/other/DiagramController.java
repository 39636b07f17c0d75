package app.other;

import aos.gw.WorkSpace;
import aos.jack.ed.plan.AchieveNode;
import aos.jack.ed.plan.BeginParallelNode;
import aos.jack.ed.plan.CodeNode;
import aos.jack.ed.plan.DecisionNode;
import aos.jack.ed.plan.DocumentNode;
import aos.jack.ed.plan.EndNode;
import aos.jack.ed.plan.EndParallelNode;
import aos.jack.ed.plan.FailNode;
import aos.jack.ed.plan.MaintainNode;
import aos.jack.ed.plan.ParallelTaskNode;
import aos.jack.ed.plan.PlanNode;
import aos.jack.ed.plan.PostNode;
import aos.jack.ed.plan.ReplyNode;
import aos.jack.ed.plan.StartNode;
import aos.jack.ed.plan.SubgraphNode;
import aos.jack.ed.plan.SubtaskNode;
import aos.jack.ed.plan.TeamAchieveNode;
import aos.jack.ed.plan.TestNode;
import aos.jack.ed.plan.WaitNode;
import aos.util.BaseClass;

/**
 * The edit context of a plan's graphs that the diagram handlers find on a graph's "root" entity:
 * the palette's node prototypes, the edit mode (0 select, 1 link), the graph being edited and the
 * plan document that is marked modified by an edit.
 */
public abstract class DiagramController extends PlanEditor {

    /** Palette prototypes: the fourteen plan nodes, then the four team plan nodes. */
    public static PlanNode firstNode, secondNode, thirdNode, fourthNode, fifthNode, sixthNode,
        seventhNode, eighthNode, ninthNode, tenthNode, eleventhNode, twelfthNode, thirteenthNode,
        fourteenthNode;
    public static PlanNode firstTeamNode, secondTeamNode, thirdTeamNode, fourthTeamNode;

    /** Size of the editor frame, kept when the frame is resized. */
    public static class FrameInfo {
        public int fr_width;
        public int fr_height;
    }

    public FrameInfo frameInfo = new FrameInfo();

    /** The type names offered in the type column of the variables and parameters tables. */
    public Object typeChoices;

    /** The graph controller of the graph being edited. */
    public PlanGraphController graphController;

    /** The plan (or its graph's line) that an edit marks modified. */
    public BaseClass document;

    public static void initPaletteNodes() {
        if (firstNode != null)
            return;
        firstNode = prototype(new StartNode());
        secondNode = prototype(new EndNode());
        thirdNode = prototype(new FailNode());
        fourthNode = prototype(new AchieveNode());
        fifthNode = prototype(new SubtaskNode());
        sixthNode = prototype(new TestNode());
        seventhNode = prototype(new DecisionNode());
        eighthNode = prototype(new PostNode());
        ninthNode = prototype(new ReplyNode());
        tenthNode = prototype(new WaitNode());
        eleventhNode = prototype(new MaintainNode());
        twelfthNode = prototype(new CodeNode());
        thirteenthNode = prototype(new SubgraphNode());
        fourteenthNode = prototype(new DocumentNode());
        firstTeamNode = prototype(new TeamAchieveNode());
        secondTeamNode = prototype(new BeginParallelNode());
        thirdTeamNode = prototype(new ParallelTaskNode());
        fourthTeamNode = prototype(new EndParallelNode());
    }

    static PlanNode prototype(PlanNode node) {
        node.loadIcon();
        return node;
    }

    /** The edit mode: 0 selects and moves, 1 draws links. */
    public int getMode() {
        return getPosition();
    }

    public void setMode(int mode) {
        setPosition(mode);
    }

    /** Called when the frame of a graph was resized. */
    public void updateFrame(PlanGraphController controller) {
    }

    /** Called when the selection of a graph changed. */
    public void selectionChanged() {
    }

    /** Called when an entity was added to or removed from the workspace. */
    public void fireStructureChanged(WorkSpace workSpace) {
    }
}

/*
 * Action that repaints a workspace's canvas; two handlers match only when both are this type and
 * hold the same workspace object.
 */
package aos.gw;

public class WorkSpaceActionHandler extends ActionHandler {
        WorkSpace workSpace;
        public WorkSpaceActionHandler(WorkSpace workSpace)
          { this.workSpace = workSpace; }
        public boolean matches(ActionHandler ah) {
          if (!(ah instanceof WorkSpaceActionHandler)) return false;
          WorkSpaceActionHandler wsah = (WorkSpaceActionHandler) ah;
          return workSpace == wsah.workSpace;
        }
        public void execute() { workSpace.repaintCanvas(); }
    }

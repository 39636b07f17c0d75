/*
 * Shared base for plan nodes whose outcome is pass or fail. It sets those as the link choices with
 * pass as the default, caps out-links at two, and proposes the label for each new out-link.
 */
package aos.jack.ed.plan;

import aos.jack.dicts.BAPI_PlanGraphLink;

/**
 * Common superclass of nodes that pass or fail.
 */
public abstract class PassFailNode extends PlanNode
{
   static final String BLANK = "blank";
   static final String PASS = "pass";
   static final String FAIL = "fail";

   public PassFailNode(String icon, java.lang.String name, String jackNode)
   {
      super(icon,name,jackNode);
      linkChoiceLabels = new String[] { PASS, FAIL };
      defaultLinkLabel = PASS;
   }

   public boolean canAddOutLink(PlanNode node)
   {
      if(outLinks.getSize() >= 2)
	 return false;
      return true;
   }

   public String getNextLinkLabel()
   {
      if((outLinks == null) || (outLinks.getSize()==0))
	 return defaultLinkLabel;
      if(outLinks.getSize() == 1)
      {
	 BAPI_PlanGraphLink link =
	    (BAPI_PlanGraphLink)outLinks.elements().nextElement();
	 // A single link with no label or the blank label is relabelled pass in place, so the next
	 // link is offered fail.
	 if((link.label == null) || link.label.equals(BLANK))
	    link.label = PASS;
	 if(link.label.equals(PASS))
	    return FAIL;
	 return PASS;
      }
      else
	 return null;
   }

}

/*
 * Turns a default-value descriptor into a ready-to-use BaseAggregate. Data that is not an AggDesc
 * gets a plain Support.newAggregate(); an AggDesc goes to the typed process. That method creates
 * the aggregate, either from the named target class or as a plain BaseAggregate, and copies the
 * descriptor's label, icons, child-class settings and drag/drop flags onto it. It then attaches a
 * menu provider, member attributes, an optional proxy and the drop handler. When a class named in
 * the descriptor cannot be loaded or created, the code prints to System.err and carries on without
 * it instead of throwing.
 */
package aos.gui;

import aos.apib.Base;
import aos.other.LicenceManager;
import aos.util.DefValue;
import aos.util.DefValueHandler;
import aos.util.Support;


public class AggDefValueHandler extends DefValueHandler {

	/* Delegates to the typed version when the data is an AggDesc */
	public Object process(DefValue dv, Base b) {
		if (dv.data == null || (dv.data instanceof AggDesc == false)) {
			return Support.newAggregate();
		} else {
			return process((AggDesc)dv.data, b);
		}
	}
	public BaseAggregate process(AggDesc d, Base b) {
	 	String savedLabel = null;
	 	String savedClosed = null;
	 	String savedOpened = null;
	 	String savedTarget = null;
	 	boolean _draggable = false;
	 	boolean _dragToDesktop = false;
	 	boolean _dropTarget = false;

	 	DropTarget dropHandler = null;
	 	BaseAggregate agg = null;
	 	{
	     savedLabel = d.label;
	         
	     _draggable = d.draggable;
	     _dragToDesktop = d.dragToDesktop;
	     _dropTarget = d.dropTarget;
	     savedClosed = d.closed;
	     savedOpened = d.opened;
	     savedTarget = d.target;

	     if (d.dropHandlerName != null) {
	         // The handler name is looked up as a default value, and any result that is not a
	         // DropTarget is ignored, so dropHandler stays null.
	         Object tmp = Support.getDefaultValueFor(d.dropHandlerName);
	         if (tmp instanceof DropTarget) {
	         	dropHandler = (DropTarget)tmp;
	         }
	     }
	         
	         // If we have a target, use it
	     if ( savedTarget != null ) {
	     	Class cTarget = null;
	         try {
	             cTarget = LicenceManager.loadClass(savedTarget);
	         } catch ( Exception e ) {
	         	// A missing target class is reported but not fatal: cTarget stays null and the
	         	// plain BaseAggregate fallback below is used.
	         	System.err.println("Error: a TopNodeDesc specified a target <" + savedTarget + "> Class not found");
	         }
	         if ( cTarget != null ) {
	             Object objTarget = null;
	             try {
	                 objTarget = cTarget.newInstance();
	             } catch ( Exception e ) {
	                 System.err.println("Error: a TopNodeDesc specified a target <" + savedTarget +  "> which can not be created");
	             }
	             
	             // Verify target as BaseAggregate
	             if ( objTarget != null && ! ( objTarget instanceof BaseAggregate )) {
	                 System.err.println("Error: a TopNodeDesc specified a target <" + savedTarget +  "> which is not a BaseAggregate");
	             }
	             
	             // When the instance is not a BaseAggregate, agg stays null and the next check
	             // replaces it with a plain BaseAggregate.
	             if ( objTarget instanceof BaseAggregate ) {
	                 agg = (BaseAggregate)objTarget;
	             }
	         }
	     }

	     if ( agg == null ) {
	         agg = new BaseAggregate();
	     }
	     
	
	     // Assure baseAggregate childclass
	     if ( d.childClass != null ) {
	         Class cChildClass = null;
	         try {
	             cChildClass = LicenceManager.loadClass(d.childClass);
	         } catch ( Exception e ) {
	             System.err.println("Error: TopNodeDesc: childClass " + d.childClass + ": " + e );
	         }
	         if ( cChildClass != null ) {
	             NodeInfo childZero = null;
	             try {
	                 // A class that is not a NodeInfo makes this cast throw, and the catch below
	                 // reports it, leaving childZero null.
	                 childZero = (NodeInfo)cChildClass.newInstance();
	             } catch ( Exception e ) {
	                 System.err.println("Error: TopNodeDesc: childClass " + d.childClass + ": " + e );
	             }
                 // The UI class name is only a default; an explicit childClassName set further
                 // down overrides it.
                 if ( childZero != null && d.childClassName == null ) {
                     // We may be showing something inherited like a hashtable and
                     // not want the childClassName to pick up Hashtable...
                     String niclass = childZero.getClassNameForUI();
                     agg.setChildClassName(niclass);
                 }
	         }
	     }
	     
	     // At this point we have a BaseAggregate
	     
	     // Fill the aggregate from the AggDesc, possibly overriding the target's settings
	     if ( savedLabel != null ) {
	         agg.setLabel(savedLabel);
	     }
	     // Null descriptor fields leave whatever a target instance already set, so only the fields
	     // the descriptor gives replace the target's values.
	     if ( savedOpened != null ) {
	         agg.setOpenedIcon(savedOpened);
	     }
	     if ( savedClosed != null ) {
	     	agg.setClosedIcon(savedClosed);
	     }
	     if ( d.baseName != null ) {
	         agg.setChildBaseName(d.baseName);
	     }
	     if ( d.childClass != null ) {
	         agg.setChildClass(d.childClass);
	     }
	     if ( d.childClassName != null ) {
	         agg.setChildClassName(d.childClassName);
	     }
	     if ( d.childClassReader != null ) {
	         agg.setChildClassReader(d.childClassReader);
	     }
	     
	     agg.desktopDropAllowed = _dragToDesktop;
	     agg.draggable = _draggable;
	     agg.desktopDropAllowed = _dragToDesktop;
	     agg.acceptDrop = _dropTarget;
	     agg.dropHandlerName = d.dropHandlerName;

         // An explicit menuProvider class takes priority over the default menu; useDefaultMenu is
         // only consulted when no provider class is named.
         if ( d.menuProvider != null ) {
            String s = d.menuProvider;
            Class c = null;
            try {
                c = LicenceManager.loadClass(s);
            } catch ( Exception e ) {
                System.err.println("AggDesc can't load class " + s);
            }

            if ( c != null ) {
                try {
                    Object o = c.newInstance();
                    agg.setMenuProvider(o);
                } catch ( Exception e ) {
                    System.err.println("AggDesc can't create class " + s);
                }
            }
         } else if ( d.useDefaultMenu ) {
             // Get default menu behavior unless over-ridden
             agg.setMenuProvider(new DefaultAggregateMenu(d.canAddSibling, d.canRemove));
         }
         agg.allowDropInside = d.canDropAtLocation;
         agg.acceptSiblingDrop = d.acceptSiblingDrop;
                
                
         if ( d.memberAttrsName != null ) {
         	agg.setMemberAttrs(d.memberAttrsName);
         }
         HasBaseAggregate p = null;
         if ( d.proxy != null ) {
            String s = d.proxy;
            Class c = null;
            try {
                c = LicenceManager.loadClass(s);
            } catch ( Exception e ) {
                System.err.println("AggDesc can't load class " + s);
            }

            if ( c != null ) {
                try {
                    Object o = c.newInstance();
                    // A proxy that is not a HasBaseAggregate makes this cast throw, and the catch
                    // reports it and leaves p null.
                    p = (HasBaseAggregate)o;
                    p.setBaseAggregate(agg);
                } catch ( Exception e ) {
                    System.err.println("AggDesc can't create AggregateProxy " + c);
                }
            }
         }

         // These checks come after the menu setup, so a proxy that is also a MenuProvider replaces
         // any provider chosen above.
         if ( p != null ) {
         	if ( p instanceof MenuProvider ) {
         		agg.setMenuProvider((MenuProvider)p);
         	}
         	if ( p instanceof CanShowHelp ) {
         		agg.setHelpHandler((CanShowHelp)p);
         	}
         }
         // dropHandler may still be null here when no handler name was given or the looked-up
         // value was not a DropTarget.
         agg.resetDropHandler(dropHandler);

        }

        return agg;
	}

}

/*
 * Enumerates objects reachable from a root Base by walking streamer fields, inherited base-class
 * fields, list and aggregate enumerations, and object arrays. A stack of TravInfo frames holds the
 * position, and a one-slot lookahead feeds hasMoreElements and nextElement. An identity table
 * stops any child from being entered twice, which also ends cycles. With visitAll, containers are
 * yielded on entry; otherwise they are yielded after their contents. An optional
 * TraversalController can veto entering an object and is told of each yielded element.
 */
package aos.apib;

import aos.util.IdentityHashtable;

import java.util.Enumeration;
import java.util.Vector;

public class ApibTraverser implements Enumeration {
  /**
   * Children implementing this marker are neither entered nor yielded.
   */
  public interface DoNotTraverse {}

  boolean depthFirst = true;

  /**
   * root
   */
  Base root;

  /**
   * TravInfo frames with the root at index 0; the last frame is the one being advanced.
   */
  Vector stack = new Vector();

  /**
   * Lookahead filled by ensureNext and cleared by nextElement.
   */
  Object next;

  IdentityHashtable visited = new IdentityHashtable();

  public TravInfo current;


  public Object getParent() {
    return getNth(getLevel() - 1);
  }

  public Object getParent(int i) {
    return getNth(getLevel() - i);
  }

  /**
   * Note: the root object is the topmost non-null element. It has level = 0
   */
  public int getLevel() {
    return stack.size() - 1;
  }

  public int getDepth() {
    return stack.size();
  }

  /**
   * An out-of-range index gives null, so getParent at level 0 yields null.
   */
  public Object getNth(int i) {
    if ((i >= 0) && (i < stack.size())) {
      return ((TravInfo)stack.elementAt(i)).object;
    } else {
      return null;
    }
  }

  ApibTraverser traverser;
  TraversalController controller;
  boolean visitAll;

  public ApibTraverser(Base root, boolean depthFirst, boolean visitAll,
		       TraversalController controller)
  {
    this.root = root;
    this.depthFirst = depthFirst;
    this.visitAll = visitAll;
    this.controller = controller;
    this.traverser = this;
    // A rejected root leaves the stack empty, so the enumeration yields nothing.
    if ((this.controller != null) &&
	(this.controller.traverse(root, this) == false))
      return;
    this.current = new TravInfo(root);
    stack.addElement(this.current);
    // With visitAll the root comes first; otherwise it comes last, when its frame ends.
    if (this.visitAll) {
      this.next = root;
    }
  }

  public boolean hasMoreElements() {
    ensureNext();
    if (next == null) {
      return false;
    } else {
      return true;
    }
  }

  public Object nextElement() {
    ensureNext();
    Object next = this.next;
    this.next = null;
    if ((next != null) && (controller != null)) {
      controller.visit(next, this);
    }
    return next;
  }
  
  private void ensureNext() {
    if (next != null) {
      return;
    }
    if (depthFirst) {
      advanceDepthFirst();
    } else {
      notImplemented();
    }
  }

  private void notImplemented() {
    throw new Error("Sorry not implemented yet");
  }

  /**
   * A null from getNext means a frame was pushed or popped or a child was skipped, so the loop
   * retries until an element appears or the stack empties.
   */
  private void advanceDepthFirst() {
    Object ret = null;
    while (stack.size() > 0) {
      next = ((TravInfo)stack.lastElement()).getNext();
      if (next != null) {
	return;
      }
    }
  }

  /**
   * One frame iterating an enumeration, an array or a streamer's fields; fieldIndex -1 means the
   * base-class frame is still to be pushed, and -2 means the frame is exhausted.
   */
  public class TravInfo {
    Base base;
    Object object;

    int fieldIndex;
    int fieldCount;

    boolean fromStreamer = false;

    int arrayIndex;

    public Object[] array;

    public Enumeration en;

    public StreamerSupport streamer;


  public TravInfo(Base block) {
      this.fromStreamer = false;
      this.fieldIndex = -1;
      this.base = block;
      this.object = this.base;
      if (this.object instanceof BaseList) {
	this.en = ((BaseList)base).elements();
      }
      fieldIndex = -1;
      this.streamer = block.getStreamer();
      this.fieldCount = this.streamer.__field_names.length;
    }

    /**
     * Frame for an object's base-class part; fromStreamer stops the object from being yielded
     * twice.
     */
    public TravInfo(Base block, StreamerSupport streamer) {
      this.fromStreamer = false;
      this.fieldIndex = -1;
      this.base = block;

      this.object = this.base;

      if (this.object instanceof BaseList) {
	this.en = ((BaseList)base).elements();
      }
      fieldIndex = -1;
      this.streamer = streamer;

      this.fromStreamer = true;
      this.fieldCount = this.streamer.__field_names.length;
    }

    public TravInfo(Aggregate agg) {
      this.fromStreamer = false;
      this.fieldIndex = -1;
      this.object = agg;
      this.en = agg.elements();

      this.fieldIndex = 0;
      this.fieldCount = -1;
    }

    public TravInfo(Object[] array) {
      this.fromStreamer = false;
      this.fieldIndex = -1;
      this.object = array;
      this.array = array;
      this.arrayIndex = 0;
      this.fieldIndex = 0;
      this.fieldCount = -1;
    }

    public Object getNext() {
      // An exhausted frame pops itself on the next call.
      if (this.fieldIndex == -2) {
	stack.removeElementAt(stack.size()-1);
	return null;
      }
      if (this.base != null) {
	// Pushing the base-class frame first walks inherited fields before own fields.
	if (this.fieldIndex == -1) {
	  this.fieldIndex = 0;
	  StreamerSupport streamer = this.streamer.getBaseClassStreamer();
	  if (streamer != null) {
	    Base baseClass = this.streamer.getBaseClass(this.base, 0);
	    TravInfo child = new TravInfo(baseClass, streamer);
	    stack.addElement(child);
	    return null;
	  }
	}
      }
      current = this;
      Object ret = null;
      if (en != null){
	if (en.hasMoreElements()) {
	  ret = en.nextElement();
	}
      } else if (array != null) {
	if (this.arrayIndex < array.length) {
	  ret = array[this.arrayIndex++];
	}
      } else {
	if (fieldIndex < fieldCount) {
	  ret = streamer.getField(base, fieldIndex);
	  fieldIndex += 1;
	  // A null field is skipped; fieldIndex has already advanced to the next field.
	  if (ret == null) {
	    return null;
	  }
	}
      }
      // Example without visitAll: R has one field holding C, which has no fields. R pushes C; C
      // finds no field, marks -2 and returns C; then R ends and returns R. Order is C, R, or R, C
      // with visitAll.
      if (ret == null) {
	fieldIndex = -2;
	if (fromStreamer || traverser.visitAll) {
	  return null;
	} else {
	  return this.object;
	}
      } else {
	if (ret instanceof DoNotTraverse) {
	  return null;
	}
	if ((traverser.controller != null) &&
	    (traverser.controller.traverse(ret, traverser) == false)) {
	  return null;
	}
	// A child vetoed by the controller is never recorded, so it can be offered again if met
	// elsewhere.
	if (traverser.visited.get(ret) != null) {
	  return null;
	}
	traverser.visited.put(ret, ret);
	TravInfo child;
	if (ret instanceof Base) {
	  child = new TravInfo((Base)ret);
	} else if (ret instanceof Aggregate) {
	  child = new TravInfo((Aggregate)ret);
	} else if (ret instanceof Object[]) {
	  child = new TravInfo((Object[])ret);
	} else {
	  // Non-container values are yielded at once in both modes, without a frame.
	  return ret;
	}
	if (child == null) {
	  throw new Error("This cant happen");
	}
	stack.addElement(child);
	current = child;
	return traverser.visitAll?ret:null;
      }
    }
  }
}

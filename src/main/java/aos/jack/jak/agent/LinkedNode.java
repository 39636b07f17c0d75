/*
 * Abstract doubly linked list node; detaching asks its owning NodeOwner to remove it.
 */
package aos.jack.jak.agent;

public abstract class LinkedNode {

  protected NodeOwner owner;

  protected LinkedNode previous;
  protected LinkedNode next;

  public abstract void activate(Agent ia);

  public void detach() {
    // Nodes without an owner are left untouched.
    if(owner != null) {
      owner.remove(this);
    }
  }

}

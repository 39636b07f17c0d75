package aos.apib;

/** 
 * An element in a doubly linked list implementation.  In general, the public
 * does not need to interact with this class.  It is used internally within the
 * linked list implementations in the library.
 */

public class BaseListElem {

    public BaseListElem(Base a) { super(); elem = a; }

    /** Pointer to next element in list. */
    public BaseListElem next;

    /** Pointer to previous element in list. */
    public BaseListElem prev;

    /** Pointer to the element that is stored in the node. */
    public Base elem;

}

package aos.util;

/** The common face of the kernel's own list classes. */
public interface IList {

    /** Returns the number of elements in the list. */
    public int size();

    /** Returns the elements of the list, in order, in a new array. */
    public Object[] toArray();
}

package aos.util;

/** An object that carries a piece of user data. */
public interface HasData {

    /** Sets the data of this object. */
    public void setData(Object data);

    /** Returns the data of this object. */
    public Object getData();

    /** Sets the data of this object and of all its parts. */
    public void setAllData(Object data);
}

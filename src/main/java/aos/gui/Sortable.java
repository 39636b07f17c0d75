package aos.gui;

import java.util.Comparator;

/**
 * Interface which describes a sortable object.
 */public interface Sortable {

    /**
     *  Determites if the object is sortable.
     */public abstract boolean isSortable();

    /**
     * Sorts the objects contained by object according to given comparator
     *
     * @param comp comparator used to do the sort
     */public abstract void sort(Comparator comp);


    /**
     * An element that supplies its own key for BaseAggregate.sortList.
     */
    public interface StringKey {
        String getStringKey();
    }
}

package aos.gui;

/**
 * Interface used to make object saveable to the file
 */public interface Saveable {

    /**
     * Returns true if object has modified state since last save
     *
     * @return true if has sometning to be saved
     */public abstract boolean needsSaving();

    /**
     * Returns the path, where object should be saved
     *
     * @param value current save path
     * @return the path, where object should be saved
     */public abstract String getSavePath(String value);

    /**
     * Saves object to the file
     *
     * @param path path where to save object
     * @return true if saved ok
     */public abstract boolean saveFile(String path);

}

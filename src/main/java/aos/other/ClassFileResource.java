package aos.other;

/** A resource checksum for the class file of a given class. */
public class ClassFileResource extends ResourceChecksum
{
    /**
     * A class name becomes a resource path, e.g. a.b.C gives "a/b/C.class".
     */
    private static String classFilePath(Class clazz) {
        String className = clazz.getName();
        return new StringBuffer(String.valueOf(className.replace('.', '/'))).append(".class").toString();
    }

    public ClassFileResource(Class clazz) { super(classFilePath(clazz)); }

    public ClassFileResource(Object object) { this(object.getClass()); }
}

package rus.sketchpad.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rus.sketchpad.global.ResourceManager;

/**
 * Base of the type-safe enumerations: each subclass declares its constants as static fields,
 * and every constant is listed under its class in creation order. The name doubles as the key
 * of the constant's display text in the message resources.
 */
public class EnumType {

    /** Enumeration class to the list of its constants. */
    private static final Map<Class, List<EnumType>> constants = new HashMap<Class, List<EnumType>>();

    private final String name;

    protected EnumType(String name) {
        this.name = name;
        synchronized (constants) {
            List<EnumType> list = constants.get(getEnumClass());
            if (list == null) {
                list = new ArrayList<EnumType>();
                constants.put(getEnumClass(), list);
            }
            list.add(this);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * A constant declared with a body belongs to the class that declares it.
     */
    private Class getEnumClass() {
        Class type = getClass();
        return type.isAnonymousClass() ? type.getSuperclass() : type;
    }

    /**
     * Constants of <code>type</code> in the order they were created.
     */
    public static List getEnumList(Class type) {
        initialize(type);
        synchronized (constants) {
            List<EnumType> list = constants.get(type);
            return list == null ? Collections.EMPTY_LIST : Collections.unmodifiableList(new ArrayList<EnumType>(list));
        }
    }

    /**
     * @return the constant of <code>type</code> with the given name, or null
     */
    public static EnumType getEnum(Class type, String name) {
        for (Object constant : getEnumList(type)) {
            if (((EnumType) constant).getName().equals(name)) {
                return (EnumType) constant;
            }
        }
        return null;
    }

    public static EnumType getEnum(String className, String name) {
        try {
            return getEnum(Class.forName(className), name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unknown enumeration class " + className, e);
        }
    }

    /**
     * The constants are created when their class is initialized.
     */
    private static void initialize(Class type) {
        try {
            Class.forName(type.getName(), true, type.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Can't initialize " + type, e);
        }
    }

    /**
     * Display text: the message resource under the name, or the name itself.
     */
    @Override
    public String toString() {
        return ResourceManager.containsKey(name) ? ResourceManager.getString(name) : name;
    }
}

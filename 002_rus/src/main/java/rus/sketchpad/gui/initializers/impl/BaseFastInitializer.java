/*
 * Provides beans by id without a container. A subclass creates each bean, and this class then
 * applies stored properties to it. Properties are collected in doInitialize, and any key of the
 * form "<id>.<property>" is set on a newly created bean through commons-beanutils. Properties
 * therefore need to be supplied before the bean is first requested. Beans found in idToBean are
 * returned as they are.
 */
package rus.sketchpad.gui.initializers.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;

import rus.sketchpad.gui.initializers.IProgramInitializer;

public abstract class BaseFastInitializer implements IProgramInitializer {
    private final String supportedType;

    /**
     * Consulted before createBean is called. This class only reads the map.
     */
    protected final Map idToBean; // id -> instance
    protected final long startedAt;
    private final Map properties;

    protected BaseFastInitializer(String type) {
        this.idToBean = new HashMap(64);
        this.startedAt = System.currentTimeMillis();

        this.properties = new HashMap();
        this.supportedType = type;
    }

    public void doInitialize(Properties props) throws Exception {
        // Null is ignored. Repeated calls add to the stored properties, and a later value
        // overwrites an earlier one for the same key.
        if (props != null) {
            properties.putAll(props);
        }
    }

    public boolean isApplicationTypeSupported(String type) {
        return supportedType.equals(type);
    }

    /**
     * Checked failures from lookup, creation or property setting are rethrown unchecked.
     */
    public Object getBean(String id) {
        try {
            return getOrCreateBean(id);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    protected Object getOrCreateBean(String id) throws Exception {
        System.out.print("Looking for bean "+id+": ");

        Object bean = idToBean.get(id);
        // A bean already in the map is returned without applying the properties again.
        if (null != bean) {
            System.out.println("the bean has already been created.");

        } else {
            System.out.println("the bean has not been previously created.");

            bean = createBean(id);
            // A null result from createBean is returned as is, with no properties applied.
            if (bean != null) {
                Set allProps = properties.keySet();

                Iterator iter = allProps.iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();

                    // Keys without a dot, or starting with one, are skipped. For example,
                    // "canvas.grid.visible" gives bean id "canvas" and the property path
                    // "grid.visible", which PropertyUtils resolves as a nested path.
                    int firstDot = key.indexOf('.');
                    if (firstDot <= 0) continue;

                    String beanId = key.substring(0, firstDot);
                    if (!id.equals(beanId)) continue;

                    String propName = key.substring(firstDot + 1);
                    Object propObj = properties.get(key);

                    Class originalType = PropertyUtils.getPropertyType(bean, propName);
                    // Only primitive boolean properties get the value parsed. "true" in any case
                    // becomes true, and any other text becomes false. All other values are passed
                    // through as stored.
                    if (boolean.class == originalType) {
                        PropertyUtils.setProperty(bean, propName, Boolean.valueOf(Boolean.parseBoolean((String) propObj)));
                    } else {
                        PropertyUtils.setProperty(bean, propName, propObj);
                    }
                }
            }
        }

        return bean;
    }

    /**
     * Builds the bean for an id, or returns null when this initializer has none for it.
     */
    protected abstract Object createBean(String id) throws Exception;
}

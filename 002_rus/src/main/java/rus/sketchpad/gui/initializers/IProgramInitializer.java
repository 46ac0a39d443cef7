package rus.sketchpad.gui.initializers;

import java.util.Properties;

/**
 * Builds the program's named beans ("application", "workbook", "main-panel" ...). Entries of the
 * form "beanName.property" in the properties given to doInitialize set properties of the beans.
 */
public interface IProgramInitializer {

    void doInitialize(Properties props) throws Exception;

    Object getBean(String name);

    /**
     * Whether this initializer builds the program of the given type, such as "applet".
     */
    boolean isApplicationTypeSupported(String type);
}

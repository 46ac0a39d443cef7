/*
 * Loads a Spring XML bean factory from a classpath resource and serves beans from it by name.
 * Optional properties override bean property values using PropertyOverrideConfigurer's
 * "beanName.property" keys. doInitialize must run before getBean, because the factory is null
 * until then.
 */
package rus.sketchpad.gui.initializers.impl;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.config.PropertyOverrideConfigurer;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

import rus.sketchpad.gui.initializers.IProgramInitializer;
import rus.sketchpad.gui.SwingFormUtils;

public abstract class BaseSpringInitializer implements IProgramInitializer {
    private static final Log log = LogFactory.getLog(BaseSpringInitializer.class);

    private XmlBeanFactory factory;

    protected final String configPath;

    public BaseSpringInitializer(String configPath) {
        this.configPath = configPath;
    }

    public void doInitialize(Properties props) throws Exception {
        // A relative config path resolves against the package of SwingFormUtils.
        Resource res = new ClassPathResource(this.configPath, SwingFormUtils.class);
        factory = new XmlBeanFactory(res);

        if (props != null) {
            PropertyOverrideConfigurer cfg = new PropertyOverrideConfigurer();
            cfg.setProperties(props);

            // The overrides are applied straight to the loaded factory, before any bean is
            // requested.
            cfg.postProcessBeanFactory(factory);
        }
    }

    public Object getBean(String name) {
        return factory.getBean(name);
    }
}

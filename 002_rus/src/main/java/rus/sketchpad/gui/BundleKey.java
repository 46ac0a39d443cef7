/*
 * Runtime-retained annotation for classes that carries one string bundle key, readable through
 * reflection while the program runs.
 */
package rus.sketchpad.gui;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BundleKey {
    /**
     * Bundle key
     * @return  string
     */
    String key();
}

/*
 * Builds CommandLineArgs from argument arrays. Arguments of the form "-name=value" become
 * properties, a bare "-name" becomes an option with no property, and the other arguments are file
 * parameters kept in their given order. Only the first '=' separates a name from its value, and an
 * option with nothing after its '=' has a null value.
 */
package rus.sketchpad.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class CommandLineArgsTest {

    @Test
    void beanPropertyOptionsAndFileParameters() {
        CommandLineArgs args = new CommandLineArgs(new String[]{
                "-main-frame.title=Sketch", "sketch.mkz", "-verbose", "other.mk"});

        Properties properties = args.toProperties();

        assertEquals("Sketch", properties.getProperty("main-frame.title"));
        // an option without a value has no property to override
        assertEquals(1, properties.size());
        assertTrue(args.getOptions().containsKey("verbose"));
        assertTrue(args.hasParams());
        // The file parameters keep their command-line order even though the "-verbose" option sits
        // between them.
        assertEquals(List.of("sketch.mkz", "other.mk"), args.getParams());
        assertEquals("sketch.mkz", args.getParam(0));
    }

    @Test
    void optionValueKeepsItsOwnEqualsSigns() {
        CommandLineArgs args = new CommandLineArgs(new String[]{"-main-frame.title=a=b", "-verbose="});

        // The value is split at the first '=' only, so "a=b" is kept whole.
        assertEquals("a=b", args.toProperties().getProperty("main-frame.title"));
        // With nothing after its '=', the verbose option maps to null.
        assertNull(args.getOptions().get("verbose"));
    }
}

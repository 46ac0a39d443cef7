package reflect;

import javolution.text.Text;

/**
 * A single method interface for implementations that return a Text object.
 */
public abstract interface TextProvider {
    /**
     * Implementations return their content as a Javolution Text value.
     */
    public abstract Text asText();
}

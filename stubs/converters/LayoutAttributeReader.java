// Stand-in for the XML forms engine's layout helpers (org.alnetec), written from this project's callers.
package converters;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom.Element;

/** Reads the numbers of layout attributes and elements. */
public final class LayoutAttributeReader {
    private LayoutAttributeReader() {
    }

    /** The remaining tokens as ints. */
    public static int[] readIntArray(StringTokenizer tokens) {
        List<Integer> values = new ArrayList<Integer>();
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken().trim();
            if (token.length() > 0) {
                values.add(Integer.valueOf(token));
            }
        }
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i).intValue();
        }
        return result;
    }

    public static int readIntAttribute(Element element, String name, int defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }
}

// Stand-in for swixml's layout helpers (org.swixml.converters), written from this project's callers.
package org.swixml.converters;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom.Element;

/** Reads the numbers of layout attributes and elements. */
public final class Util {
    private Util() {
    }

    /** The remaining tokens as ints. */
    public static int[] ia(StringTokenizer tokens) {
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

    public static int getInteger(Element element, String name, int defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }
}

/*
 * SwiXML layout converter under the id "cardlayoutex" that builds a CardLayoutEx from an attribute
 * or an element; attribute constraints pass through as their string value.
 */
package rus.sketchpad.gui.components;

import java.awt.LayoutManager;
import java.util.StringTokenizer;

import org.jdom.Attribute;
import org.jdom.Element;
import org.swixml.LayoutConverter;

import org.swixml.converters.Util;

public class CardLayoutConverter implements LayoutConverter {

	public String getID() {
		return "cardlayoutex";
	}

	public LayoutManager convertLayoutAttribute(Attribute a) {
		StringTokenizer st = new StringTokenizer(a.getValue(), "(,)");
		st.nextToken(); //skip the id
		// For "cardlayoutex(4,2)" the numbers after the id give hgap 4 and vgap 2; fewer than two
		// numbers fall back to the no-argument constructor.
		int[] sizes = Util.ia(st);
		if (sizes.length < 2) return new CardLayoutEx();
		return new CardLayoutEx(sizes[0], sizes[1]);
	}
	public LayoutManager convertLayoutElement(Element e) {
		// A missing hgap or vgap attribute defaults to 0.
		int hgap = Util.getInteger(e, "hgap", 0);
		int vgap = Util.getInteger(e, "vgap", 0);
		return new CardLayoutEx(hgap, vgap);
	}

	public Object convertConstraintsAttribute(Attribute a) {
		return a.getValue();
	}

	public Object convertConstraintsElement(Element e) {
		return null;
	}
}

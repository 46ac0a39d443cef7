/*
 * Empty structure node; its package-private constructor limits creation to this package.
 */
package radical;

import rus.sketchpad.gui.text.flavours.text.structure.StructureBase;

public class RadicalCell extends StructureBase {

	RadicalCell() {
		super();
	}
}

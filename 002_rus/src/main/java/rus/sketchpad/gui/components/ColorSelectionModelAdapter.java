/*
 * Presents a JGoodies ValueModel as a Swing ColorSelectionModel: the selected color is read from
 * and written to the value model, and registered listeners are told after each real change.
 */
package rus.sketchpad.gui.components;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorSelectionModelAdapter implements javax.swing.colorchooser.ColorSelectionModel {
	private List changeListeners = new ArrayList(3);
	protected transient ChangeEvent changeEvent = null;
	private com.jgoodies.binding.value.ValueModel parentBeanModel;

	public ColorSelectionModelAdapter(com.jgoodies.binding.value.ValueModel parentBeanModel) {
		this.parentBeanModel = parentBeanModel;
	}

	public Color getSelectedColor() {
		return (Color)this.parentBeanModel.getValue();
	}
	public void setSelectedColor(Color color) {
		// Null and equal colors are dropped, so setting the current color again writes nothing and
		// fires no event.
		if(color == null || color.equals(this.parentBeanModel.getValue())) {
			return;
		}
		this.parentBeanModel.setValue(color);
		// Only this setter fires; changes made directly on the value model are not reported to
		// these listeners.
		fireStateChanged();
	}

	public void addChangeListener(ChangeListener l) {
		this.changeListeners.add(l);
	}
	public void removeChangeListener(ChangeListener l) {
		this.changeListeners.remove(l);
	}

	protected void fireStateChanged() {
		for(int src = 0; src < this.changeListeners.size(); ++src) {
			// One ChangeEvent is created on the first notification and reused for all later ones.
			if(changeEvent == null)
				changeEvent = new ChangeEvent(this);
			ChangeListener l = (ChangeListener)this.changeListeners.get(src);
			l.stateChanged(changeEvent);
		}
	}
}

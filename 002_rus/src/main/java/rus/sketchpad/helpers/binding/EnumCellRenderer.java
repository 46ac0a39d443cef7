/*
 * Renders list cells: EnumType values show toString and, if iconized, an icon; Java enums show a
 * resource string keyed by class and constant name, else the name; other values show
 * String.valueOf.
 */
package rus.sketchpad.helpers.binding;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.EnumType;
import rus.sketchpad.helpers.IconizedEnumType;

@SuppressWarnings("unchecked")
class EnumCellRenderer extends DefaultListCellRenderer
{
	public EnumCellRenderer()
	{
	}

	@Override
	public Component getListCellRendererComponent(JList list,
	                                              Object value,
	                                              int index,
	                                              boolean isSelected, boolean cellHasFocus)
	{
		// The superclass call applies selection and focus colors, font and border first.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		if (value instanceof EnumType)
		{
			EnumType et = (EnumType)value;

			if (et instanceof IconizedEnumType)
			{
				setIcon(((IconizedEnumType)et).getIcon());
			}
			else
			{
				setIcon(null);
			}

			setText(et.toString());
		}
		else if (value instanceof Enum)
		{
			Enum et = (Enum)value;

			// For constant RED of enum a.Color the key is "a.Color.RED"; getDeclaringClass keeps
			// constant-specific bodies under the enum's name.
			String key = et.getDeclaringClass().getName() + "." + et.name();

			String str = ResourceManager.getString(key);

			if (str != null)
			{
				setText(str);
			}
			else
			{
				setText(et.name());
			}
		}
		else
		{
			setText(String.valueOf(value));
		}

		return this;
	}
}

/*
 * Frame for the memory gauge: it places a MemoryProgressBar, which gets a reference back to this
 * panel, in the centre under a dark gray line border.
 */
package rus.sketchpad.gui.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class MemoryStateIndicator extends JPanel
{
	private MemoryProgressBar progressBar;
	
	public MemoryStateIndicator(Font font)
	{
		progressBar = new MemoryProgressBar(this, font);
		
		setLayout(new BorderLayout());
		add(progressBar, BorderLayout.CENTER);
		
		setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
	}	
}

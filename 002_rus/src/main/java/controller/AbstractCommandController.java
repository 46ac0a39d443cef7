package controller;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import actions.ActionCommandFactory;


import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.UserActionListener;

/**
 * The default handlers do nothing, except that Escape cancels construction and mouse exit clears
 * the rollover.
 */
public abstract class AbstractCommandController 
	extends AbstractActionController
	implements UserActionListener
{
	protected ActionCommandFactory selectedCommand;
	
	public AbstractCommandController(String typeID) {
		super(typeID);
	}

	@Override
	protected void registerWithDispatcher() {
		// Replaces the factory registration of the base class: it creates its own ActionCommandFactory
		// and keeps it as the current selection.
		selectedCommand=ActionCommandFactory.create(getActionDispatcher(),getTypeID());
	}
		
	/**
	 * A null or non-ActionCommandFactory argument keeps the previous command and selects it again. The
	 * old command is deselected only when it is replaced.
	 */
	protected void selectCommand(org.pietschy.command.ActionCommand command) {
		//NOTE: в случае проходящей сигналки команда может оказаться равной null
		if(command!=null && command instanceof ActionCommandFactory) {
			if(selectedCommand!=null && selectedCommand.isSelected()) {
				selectedCommand.setSelected(false);
			}
			selectedCommand=(ActionCommandFactory)command;
		} 
		if(selectedCommand!=null) {
			selectedCommand.setSelected(true);
		}
	}
	
	protected void clearSelection() {
		if(selectedCommand!=null)
			selectedCommand.setSelected(false);
	}

	/*=====================================================================================================
	 * определяю реакции на сигналки активации контроллера (и начальный выбор текущей команды!)
	 */
	
	public void performAction(ActionControllerEvent event) {
		// Needs an attached dispatcher. This controller becomes the user action listener before
		// the event's command is selected.
		getActionDispatcher().setUserActionListener(this);
		selectCommand(event.getActionCommand());
	}
	
	/*=====================================================================================================
	 * определяю реакции на сигналки мыши 
	 */

	public void mousePressed(MouseEvent e) {
		;
	}

	public void mouseMoved(MouseEvent e) {
		;
	}

	public void mouseDragged(MouseEvent e) {
		;
	}

	public void mouseReleased(MouseEvent e) {
		;
	}

	public void mouseClicked(MouseEvent e) {
		;
	}

	public void mouseEntered(MouseEvent e) {
		;
	}
	
	public void mouseExited(MouseEvent e) {
		// getApplication is null when detached, so this fails unless the controller is attached.
		getViewCanvas().clearRollover();
	}

	/*=====================================================================================================
	 * определяю реакции на сигналки клавиатуры 
	 */public void keyTyped(KeyEvent e) {
		;
	}

	public void keyPressed(KeyEvent e) {
		if(e.getKeyCode()==KeyEvent.VK_ESCAPE) { 
			cancelConstruction();
		}
	}

	public void keyReleased(KeyEvent e) {
		;
	}

	public void mouseWheelMoved(MouseWheelEvent evt) {
		;
	}

	public void focusGained(FocusEvent e) {
		;
	}

	public void focusLost(FocusEvent e) {
		;
	}

	public void cancelConstruction() {
		getActionDispatcher().constructionCanceled();
	}

	/**
	 * Performs construction cancelling ({@link #cancelConstruction()}) and clears the command selection
	 */
	public void cancel() {
		// Clearing only deselects and keeps the reference, so a later selectCommand(null) selects
		// the same command again.
		cancelConstruction();
		clearSelection();
	}
	

	@Override
	public String toString() {
		return this.getClass().getName();
	}
}

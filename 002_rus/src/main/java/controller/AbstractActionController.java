/*
 * Base class for controllers bound to an action dispatcher. The constructor fixes a non-null type
 * id. attach stores the dispatcher and registers an ActionCommandFactory under that id, and detach
 * clears the dispatcher again. The application, workbook, active sheet and canvas accessors all go
 * through the dispatcher, so attach or setDispatcher must run first. openSheet passes the
 * lazyTransaction flag on to the dispatcher.
 */
package controller;

import actions.ActionCommandFactory;

import command.Transaction;

import rus.sketchpad.control.Controller;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.control.Releasable;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.view.InteractiveCanvasView;

public abstract class AbstractActionController 
	implements Controller, Releasable
{
	/**
	 * Key under which the command factory is registered; the constructor rejects null.
	 */
	protected final String typeId;
	
	/**
	 * Null until attach or setDispatcher, and null again after detach; isAttached tests exactly
	 * this.
	 */
	protected IActionDispatcher dispatcher;
	
	/**
	 * Forwarded to dispatcher.open by openSheet; true unless changed through setLazyTransaction.
	 */
	protected boolean lazyTransaction=true;
	
	public AbstractActionController(String typeId) {
		if(typeId==null)
			throw new IllegalArgumentException("typeID can't be null ("+this.getClass()+')');
		this.typeId = typeId;
	}

	public String getTypeID() {
		return typeId;
	}

	public void attach(IApplicationGlobal application,final IActionDispatcher dispatcher) {
		this.dispatcher=dispatcher;
		registerWithDispatcher();
	}
	/**
	 * Unlike attach, this only stores the dispatcher and registers no command factory.
	 */
	public void setDispatcher(IApplicationGlobal application,final IActionDispatcher dispatcher) {
		this.dispatcher=dispatcher;
	}
    public void detach() {
    	dispatcher=null;
    }
	/**
	 * attach calls this after storing the dispatcher, because the factory is created from
	 * getActionDispatcher().
	 */
	protected void registerWithDispatcher() {
		ActionCommandFactory.create(getActionDispatcher(),getTypeID());
	}
	/**
	 * Если контроллер обладает собственным инструментарием, то он должен быть
	 * разобран здесь
	 * @return true освобождение прошло успешно
	 */	
	public boolean release() {
		return false;
	}

	public IApplicationGlobal getApplication() {
		// Returns null when detached instead of throwing.
		return dispatcher!=null?dispatcher.getApplication():null;
	}
	
	public boolean isAttached() {
		return dispatcher!=null;
	}
	
	protected Transaction openSheet(final ISheet is) {
		// When detached, dispatcher is null and this throws NullPointerException.
		return dispatcher.open(is, this, lazyTransaction);
	}
	
	public IActionDispatcher getActionDispatcher() {
		return dispatcher;
	}
	public InteractiveCanvasView getViewCanvas() {
		// No detached check here, unlike getApplication; a detached controller gets a
		// NullPointerException.
		return getApplication().getViewManager().getViewCanvas();
	}
	public ISheet getActiveSheet() {
		return getApplication().getWorkbook().getActiveSheet();
	}
	
	protected IWorkbook getWorkbook() {
		// Checks only the dispatcher; a dispatcher whose application is null still fails here.
		return dispatcher!=null?getApplication().getWorkbook():null;
	}

	public boolean isLazyTransaction() {
		return lazyTransaction;
	}

	public void setLazyTransaction(boolean lazyCreateTransaction) {
		this.lazyTransaction = lazyCreateTransaction;
	}

}

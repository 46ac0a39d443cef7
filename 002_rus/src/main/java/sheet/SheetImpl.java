/*
 * Implements a sheet that owns a root frame, its coordinate space, settings, selection, tracer,
 * undo history and a scripting context derived from a parent one, and relays title changes to its
 * own listeners. It is built either from explicit arguments or from a StorageReader, and save
 * writes the same children the reading constructor reads back. In both constructors the scripting
 * context is set up and its script executed before the root frame is created or loaded, and
 * selection and tracer are made last. destroy tears these parts down in a fixed order and nulls
 * the root frame.
 */
package sheet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.events.EventDispatcher;
import restrictions.ModelRestrictionDefaults;
import command.UndoManager2;
import frame.FrameFactory;
import frame.FrameEmptyGlue;
import frame.FrameObjectImpl;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.global.ITracer;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.helpers.ChangeListenerList;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.scripting.ScriptException;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.helpers.scripting.rhino.SheetScriptHost;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.Size2D;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.equippedCanvasObjects.TransformedObjectCache;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ISpace;
import rus.sketchpad.view.MessageDialogs;
import rus.sketchpad.view.NestedSpace;
import rus.sketchpad.view.ScaleSpaceTransformer;
import rus.sketchpad.view.styles.FrameStyle;
import rus.sketchpad.view.styles.StyleFactory;

public final class SheetImpl implements ISheet {
    private static final Log log = LogFactory.getLog(SheetImpl.class);

    /**
     * Undo history created with the argument 100; destroy releases it.
     */
    private final UndoManager2 undoManager = new UndoManager2(100);

    private final IWorkbook workbook;
    private String name;
    private IFrameObject rootFrame;

    private final ISelection selection;
    private final ITracer tracer;

    /**
     * Package-private so other classes in this package can read it directly; it is the parent
     * context rebound to this sheet through a SheetScriptHost.
     */
    final ScriptingContext scriptingContext;

    /**
     * Stays Vector2D.ZERO in the argument constructor; the reading constructor restores it or
     * derives it from the space frame.
     */
    private Vector2D viewTopLeftCorner = Vector2D.ZERO;
    private final ScaleSpaceTransformer rootSpace;

    private final ISheetSettings settings;

    private final EventDispatcher eventTarget = new EventDispatcher(this);

    /**
     * A single listener registered on the root frame for both frame and state changes.
     */
    private final SheetChangeListener frameListener;
    private final ChangeListener scriptingListener;
    private final ChangeListener settingsListener;
    
    /**
     * destroy clears this cache only after the scripting context is detached.
     */
    private final TransformedObjectCache transformDictionary = new TransformedObjectCache();

    /**
     * Fired by setTitle with the shared changeEvent, whose source is this sheet.
     */
    final ChangeListenerList listeners = new ChangeListenerList(7);
    final ChangeEvent changeEvent = new ChangeEvent(this);


    public SheetImpl(IWorkbook workbook,
		  				ScaleSpaceTransformer rootSpace,
		  				Color settingsGridColor,
		  				boolean settingsGridVisible,
		  				boolean settingsGridEnabled,
						ScriptingContext scriptingContext,
						ScriptSource script) {
		// Created first so they exist when the scripting context, settings and root frame register
		// them below.
		this.frameListener = new SheetChangeListener(this);
		this.scriptingListener = new ScriptingRefreshListener(this);
    	this.settingsListener = new SheetForwardListener(this);

        this.workbook = workbook;

        // The passed context is not used as is: withNameContext yields the sheet's own context,
        // which is then named, scoped to this sheet and given the script.
        this.scriptingContext = scriptingContext.withNameContext(new SheetScriptHost(this));
		this.scriptingContext.setName(SheetStorageFactory.SHEET_TYPE_ID);
		this.scriptingContext.setScopeObject(this);
		this.scriptingContext.addChangeListener(scriptingListener);

		this.scriptingContext.setScriptSource(script);
		// Script errors do not abort construction; executeScript shows them in a dialog. This runs
		// before rootSpace, settings and rootFrame are assigned, so those fields are still null
		// here.
		executeScript(this.scriptingContext);

		this.rootSpace = rootSpace;

        settings = new SheetSettings(settingsGridColor, settingsGridVisible, settingsGridEnabled);
		settings.addChangeListener(settingsListener);

        // name is still null in this constructor, so createRootFrame titles the frame "root"; it
        // also attaches the frame to this sheet.
        rootFrame = createRootFrame(rootSpace);
        rootFrame.addFrameListener(frameListener);
		rootFrame.addStateChangeListener(frameListener);
		((FrameObjectImpl)rootFrame).attach(/*we do not have sheet yet*/(IFrame) null);

		selection = new SheetSelection(this);
		tracer = new ObjectTracer(this);

    }

    /**
     * Reads the children that save writes, plus "workbook" and "scripting-context" entries the
     * reader must already hold.
     */
    public SheetImpl(StorageReader reader) throws StorageException {
        this.frameListener = new SheetChangeListener(this);
        this.scriptingListener = new ScriptingRefreshListener(this);
		this.settingsListener = new SheetForwardListener(this);

        workbook = (IWorkbook) reader.getEntry("workbook");
        name = reader.getChild("name").getString();

		ScriptingContext parentContext = (ScriptingContext) reader.getEntry("scripting-context");
		ScriptSource script = ScriptSource.readFrom(reader.getChild("script"));
		scriptingContext = parentContext.withNameContext(new SheetScriptHost(this));
		// Replaces the reader's entry with this sheet's context, so objects read later from this
		// reader that look up that entry get the sheet's context rather than the parent's.
		reader.setEntry("scripting-context", scriptingContext);
        scriptingContext.setName(SheetStorageFactory.SHEET_TYPE_ID);
		scriptingContext.setScopeObject(this);
		scriptingContext.setScriptSource(script);
        scriptingContext.addChangeListener(scriptingListener);

		executeScript(scriptingContext);

		eventTarget.load(reader.getChild("listeners"));

        StorageReader sysStorage = reader.getChild("system");
		
        // getObjectOr(null) yields null when "space" is absent, which triggers the fallback; the
        // fallback uses getObject with no default.
        ScaleSpaceTransformer sp = (ScaleSpaceTransformer)sysStorage.getChild("space").getObjectOr(null);
		if(sp == null) {
			// fall back to the 'space-transformer' entry
			sp = (ScaleSpaceTransformer)sysStorage.getChild("space-transformer").getObject();
		}
		this.rootSpace = sp;

		{
	    	// restore view top left corner
            Rectangle2D r = this.rootSpace.getFrame();
            // Defaults to the frame's minimum corner, e.g. a frame at (-400,-300) sized 800x600
            // gives (-400,-300).
            viewTopLeftCorner = (Vector2D) sysStorage.getChild("view-top-left-corner").getObjectOr(new Vector2D(r.getMinX(), r.getMinY()));
		}

		{
			// restore sheet settings
            settings = (ISheetSettings)sysStorage.getChild("settings").getObject();
            settings.addChangeListener(settingsListener);
		}

        {
			// Unlike the argument constructor, this frame is attached to the sheet itself rather
			// than to null.
			rootFrame = (IFrameObject)reader.getChild("root-frame").getObject();
			rootFrame.addFrameListener(frameListener);
			rootFrame.addStateChangeListener(frameListener);
			((FrameObjectImpl)rootFrame).attach(this);
		}

		selection = new SheetSelection(this);
		tracer = new ObjectTracer(this);

		// Defaults to an empty list when "tracing-objects" is missing; it must come after tracer
		// is created because the objects go straight into it.
		List objects = (List)reader.getChild("tracing-objects").getObjectOr(Collections.EMPTY_LIST);
		tracer.add(objects);

    }

    /**
     * Bounds are the space frame passed through GeometryHelper.expand with -0.5; the frame gets an
     * empty glue and is attached before being returned.
     */
    private IFrameObject createRootFrame(ISpace space) {
		FrameObjectImpl frame = new FrameObjectImpl(
									   	FrameFactory.getInstance(),
									   	"root",
									   	(name != null) ? name : "root",
										GeometryHelper.expand(space.getFrame(), -0.5),
										space,
										scriptingContext,
										(FrameStyle)StyleFactory.getInstance().getStyle(FrameStyle.class),
									   	ModelRestrictionDefaults.getInstance().getRestrictions()
								   );
		frame.setGlue(new FrameEmptyGlue());
		frame.attach(this);
		
		return frame;
	}

	/**
	 * Only ScriptException is caught; any other exception from execute propagates, including out
	 * of the constructors.
	 */
	final void executeScript(ScriptingContext context) {
		try {
			context.execute();
		} catch (ScriptException e) {
			MessageDialogs.showScriptError(
					ResourceManager.format("invalid-script.sheet", this),
					e);
		}
	}


    /////////////////////////////////////////////////////////
	/////               ISheet implementation           /////
	/////////////////////////////////////////////////////////

    public String getTypeID() {
		return SheetStorageFactory.SHEET_TYPE_ID;
	}

    public String getTitle() {
		return name;
	}

    /**
     * Acts only when the title differs; value must be non-null since equals is called on it. It
     * keeps the root frame title and scripting context name in step, replacing the type id name
     * set at construction, then fires one event.
     */
    public void setTitle(String value) {
		if(!value.equals(name)) {
			name = value;
            rootFrame.setTitle(value);
            scriptingContext.setName(value);

			listeners.fireStateChanged(changeEvent);
		}
	}

    public ISheetSettings getSettings() {
		return settings;
	}

    public UndoManager2 getUndoManager() {
		return undoManager;
	}

    public ISpace getRootSpace() {
		return rootSpace;
	}

    public IFrameObject getRootFrame() {
		return rootFrame;
	}

    public Vector2D getViewTopLeftCorner() {
		return viewTopLeftCorner;
	}

    public void setViewTopLeftCorner(Vector2D vector2D) {
		this.viewTopLeftCorner = vector2D;
	}

    public IWorkbook getWorkbook() {
		return workbook;
	}

    public TransformedObjectCache getTransformDictionary() {
    	return transformDictionary;
    }

	public boolean contains(ICanvasObject canvasObject) {
		// root frame is always in
		return rootFrame.contains(canvasObject, true) || rootFrame == canvasObject;
	}

	/**
	 * Returns true for an empty collection and stops at the first object not contained; every
	 * element must be an ICanvasObject or the cast fails.
	 */
	public boolean containsAll(Collection canvasObjects) {
		for (Iterator i = canvasObjects.iterator(); i.hasNext();) {
			ICanvasObject canvasObject = (ICanvasObject) i.next();
			if(!contains(canvasObject)) {
				return false;
			}
		}
		return true;
	}

	public ScriptingContext getScriptingContext() {
		return scriptingContext;
	}

	public boolean isUidOccuped(String uid) {
		if(rootFrame != null) {
			return rootFrame.isUidOccuped(uid);
		} else {
			return false;
		}
	}

	public ICanvasObject getObjectByUid(String uid) {
		return rootFrame.getObjectByUid(uid);
	}

	public ISelection getSelection() {
		return selection;
	}

	public ITracer getTracer() {
		return tracer;
	}

    public Rectangle2D getLogicalCanvasBounds() {
        // A clone, so changing the returned rectangle does not change the space;
        // setLogicalCanvasBounds is the way to do that.
        return (Rectangle2D) rootSpace.getFrame().clone();
    }

    public void setLogicalCanvasBounds(Rectangle2D bounds) {
        rootSpace.setLogicalRect(bounds);
    }

    /**
     * Converts the screen size to logical units and centres it on the origin: a logical size of
     * 800x600 gives a rect from (-400,-300) to (400,300). The root frame's space must be a
     * NestedSpace, which receives the same rect as its parent frame.
     */
    public void setScreenSize(Dimension2D size) {
        Size2D logicalSize = rootSpace.toLogical(size);

        Rectangle2D.Double lb = new Rectangle2D.Double(-logicalSize.width / 2.0, -logicalSize.height / 2.0, logicalSize.width, logicalSize.height);
        rootSpace.setLogicalRect(lb);
        ((NestedSpace)rootFrame.getSpace()).setParentFrame(lb);
    }

    /**
     * Width and height are truncated to int, e.g. 799.7 becomes 799.
     */
    public Dimension2D getScreenSize() {
        Rectangle2D frame = rootSpace.toScreen(rootSpace.getFrame());
        return new Dimension((int) frame.getWidth(), (int) frame.getHeight());
    }
    //////////////////////////////////////////////////
	/////               Writeable               /////
	/////////////////////////////////////////////////

    public void save(StorageWriter writer) throws StorageException {
		// "workbook" and "scripting-context" are not written; the reading constructor expects them
		// as reader entries.
		writer.createChild("name").putString(name);

        writer.createChild("root-frame").put(rootFrame);

        writer.createChild("tracing-objects").put(tracer.all());

		StorageWriter sys = writer.createChild("system");
		{
			sys.createChild("space").put(rootSpace);
		}
		{
			sys.createChild("view-top-left-corner").put(viewTopLeftCorner);
		}
        {
			sys.createChild("settings").put(settings);
        }

        writer.createChild("script").put(scriptingContext.getScriptSource());
        
        // save event listeners
        eventTarget.save(writer.createChild("listeners"));
	}


	////////////////////////////////
	//////          General       //
	///////////////////////////////

	public void addChangeListener(ChangeListener listener) {
		listeners.addListener(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.removeListener(listener);
	}

    public String toString() {
		return getTitle();
	}

	/**
	 * Only adds a debug log line after the normal finalization.
	 */
	protected void finalize() throws Throwable {
		super.finalize();

		log.debug("Sheet '" + this + "' finalized");
	}

	public EventDispatcher getEventTarget() {
		return eventTarget;
	}
	
	/**
	 * Order matters: the scripting context detaches before the transform cache is cleared, and the
	 * root frame is detached last and then nulled, after which isUidOccuped returns false.
	 */
	public void destroy() {
		undoManager.destroy();
		eventTarget.clear();
		scriptingContext.detach();
		transformDictionary.clear(); // after script contexts already destroyed
		rootFrame.detach();
		rootFrame = null;
	}

}

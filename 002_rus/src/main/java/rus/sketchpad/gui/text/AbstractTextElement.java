/*
 * Base for text elements. It holds the block model, plus a names resolver and an object formatter
 * that are set after construction. It builds one CachedTextLayout per rendering context on first
 * request and reuses it on later calls. The constructor registers the element as a presentation
 * dependent of the model's dependency tracker.
 */
package rus.sketchpad.gui.text;

import java.util.Map;

import app.text.block.BlockContainer;

import org.apache.commons.collections.map.ReferenceMap;

import rus.sketchpad.helpers.ChangeListenerList;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyTrackerImpl;
import rus.sketchpad.model.dependencies.DependencyType;
import formatting.ObjectFormatter;
import textcompletion.TextLookup;

public abstract class AbstractTextElement
	implements TextElement
{

	/** text model not a GUI */
	protected BlockContainer model;
	
	/** used for resolving of references from text to objects */
	protected TextLookup namesResolver;
	
	protected ObjectFormatter objectFormatter;
	
	protected ChangeListenerList listeners;

	private final Map cache;

	protected final DependencyTracker dependencyTracker = new DependencyTrackerImpl(this);


    protected AbstractTextElement(BlockContainer model) {
		this.model = model;
		this.listeners = new ChangeListenerList();
	    // Keys are held weakly and layouts strongly, so an entry can be dropped once its context
	    // key is no longer reachable elsewhere.
	    cache = new ReferenceMap(ReferenceMap.WEAK, ReferenceMap.HARD);
		// The element passes itself to the model's tracker before any subclass constructor body
		// runs, so it is registered as a presentation dependent from the start.
		model.getDependencyTracker().addDependent(DependencyType.PRESENTATION, this);
	}

	public void setNamesResolver(TextLookup namesResolver) {
		this.namesResolver = namesResolver;
	}


	public void setObjectFormatter(ObjectFormatter objectFormatter) {
		this.objectFormatter = objectFormatter;
	}
	

	public TextLookup getNamesResolver() {
		return namesResolver;
	}


	public ObjectFormatter getObjectFormatter() {
		return objectFormatter;
	}
	

	public BlockContainer getModel() {
		return model;
	}


	/**
	 * A miss creates a layout and stores it under this context, so later calls with the same
	 * context return that same instance.
	 */
	public CachedTextLayout getLayout(RenderingContext context) {
		CachedTextLayout layout = (CachedTextLayout)cache.get(context);
		if (null == layout) {
			layout = new CachedTextLayout(this, context);
			cache.put(context, layout);
		}

		return layout;
	}

    public void hierarchyInvalidated(DependencyType type, DependencyTracker source) {
    }

	public DependencyTracker getDependencyTracker() {
		return dependencyTracker;
	}

}

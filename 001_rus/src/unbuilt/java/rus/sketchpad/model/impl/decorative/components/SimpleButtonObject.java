/*
 * A button that runs a script when it fires an action event, through a ScriptEventListener
 * registered for action on its event target. New buttons start with a default script taken from
 * global resources. Buttons loaded from storage reuse the first action listener restored by the
 * parent constructor. While the button is attached, every object uid named in its script is linked
 * as a USED_BY dependency on its tracker, and setScript, attach and detach keep those links in
 * line with the current script.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.GlobalResources;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.DialogLayout;
import rus.sketchpad.helpers.scripting.CantTransformSource;
import rus.sketchpad.helpers.scripting.ExpressionSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.Dependency;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageNode;
import rus.sketchpad.view.ObjectView;
import rus.sketchpad.view.styles.ComponentStyle;
import ui.ScriptEventListener;

@DialogLayout( layout = "/rus/sketchpad/model/impl/decorative/components/SimpleButtonObject.xml" )
public class SimpleButtonObject extends ComponentObjectBase
{
    private static final Log log = LogFactory.getLog(SimpleButtonObject.class);
    /**
     * Read once for the class and shared by the listener of every newly created button.
     */
    private static final ExpressionSource defaultScript = ExpressionSource.fromString( GlobalResources.getString( "default-script" ) );
    protected final ScriptEventListener scriptListener;

    public SimpleButtonObject( ModelContext model, ScriptingContext scriptingContext, String name, Vector2D pos, ComponentStyle style,
                               ObjectView view )
    {
        super(model,"simple-button", "Button", name, pos, style, view);
        scriptListener = new ScriptEventListener(scriptingContext,defaultScript);
        getEventTarget().addListener( "action", scriptListener, false, true );
    }

    protected SimpleButtonObject( ModelContext model, String type, String name, ScriptingContext scriptingContext, String id, Vector2D pos,
                               ComponentStyle style, ObjectView view )
    {
        super(model,type, name, id, pos, style, view);
        scriptListener = new ScriptEventListener(scriptingContext,defaultScript);
        getEventTarget().addListener( "action", scriptListener, false, true );
    }

    public SimpleButtonObject( ModelContext model, StorageNode node) throws StorageException
    {
        super(model,"simple-button","Button", node);
        // This expects the stored node to have restored at least one action listener, the first
        // being a ScriptEventListener. Otherwise the indexing or the cast throws.
        scriptListener = (ScriptEventListener) getEventTarget().getListeners( "action" )[0];
    }

    protected SimpleButtonObject( ModelContext model, String type, String name, StorageNode node) throws StorageException
    {
        super(model,type, name, node);
        scriptListener = (ScriptEventListener) getEventTarget().getListeners( "action" )[0];
    }

    public ExpressionSource getScript()
    {
        return scriptListener.getScript();
    }

    public void setScript(ExpressionSource script)
    {
        // Links for the old script's uids are removed before the script is replaced, and links for
        // the new script's uids are added afterwards. This drops links to objects the new script
        // no longer names.
        if (this.dependenciesAdded)
            removeDependencies( getOwner() );
        this.scriptListener.setScript( script);
        if (this.dependenciesAdded)
           addDependencies(getOwner());
        //dependencies uids changed: update
        invalidate();
    }

    public void setJavaScript( String script )
    {
        setScript( ExpressionSource.fromString( script ) );
    }

    public void attach( IFrame parent )
    {
        // Guarded by dependenciesAdded so that links are not added again. They are added using the
        // parent frame passed in, before super.attach runs.
        if (!this.dependenciesAdded)
            addDependencies(parent);
        super.attach( parent );
    }

    public void detach()
    {
        // The owner is read before super.detach runs, and its sheet is used to resolve the uids.
        if (this.dependenciesAdded)
           removeDependencies( getOwner() );
        super.detach();
    }

    private void addDependencies(IFrame root)
    {
        ISheet sheet = root.getSheet();
        Dependency myDeps = this.getDependencyTracker();
        try
        {
            // If getIds throws CantTransformSource, the error is logged and the loop ends, leaving
            // any links added so far in place.
            for (String uid : (Set<String>) scriptListener.getScript().getIds())
            {
                ICanvasObject obj = sheet.getObjectByUid( uid );
                // Uids that do not resolve on the sheet, and references to this button itself, are
                // skipped.
                if (obj != null && obj != this)
                {
                    Dependency dep = obj.getDependencyTracker();
                    // Links that already exist are skipped, so repeated calls do not add
                    // duplicates.
                    if (!myDeps.hasDependency( DependencyType.USED_BY, dep ))
                        myDeps.addDependency( DependencyType.USED_BY, dep );
                }
            }
        } catch( CantTransformSource x ) {
            log.warn("Error in parse script",x);
        }
    }

    private void removeDependencies(IFrame root)
    {
        ISheet sheet = root.getSheet();
        Dependency myDeps = this.getDependencyTracker();
        try
        {
            for (String uid : (Set<String>) scriptListener.getScript().getIds())
            {
                ICanvasObject obj = sheet.getObjectByUid( uid );
                if (obj != null && obj != this)
                {
                    Dependency dep = obj.getDependencyTracker();
                    // Removal has no presence check, so it also runs for uids that never got a
                    // link.
                    myDeps.removeDependency( DependencyType.USED_BY, dep );
                }
            }
        } catch( CantTransformSource x ) {
            log.warn("Error in parse script",x);
        }
    }

}

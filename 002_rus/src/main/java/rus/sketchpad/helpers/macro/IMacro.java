package rus.sketchpad.helpers.macro;

import java.util.List;

import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ObjectSerializer;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.ISpace;

/**
 * A recorded construction that is rebuilt on new arguments.
 */
public interface IMacro extends MacroItem {
    IMacroArgument[] getArguments();

    /**
     * Builds new copies of the recorded objects. The i-th argument object stands for the i-th
     * macro argument wherever the recorded objects referred to it.
     *
     * @return the new objects, not yet added to any frame
     */
    List instantiate(final List arguments, final ObjectSerializer factory, final ConstructionDefaults defaults,
            final ScriptingContext scriptingContext, final ISpace space) throws StorageException;

    /**
     * With false (the default) new objects take the model restriction of the construction defaults.
     */
    void setPreserveMR(final boolean preserveMR);

    /**
     * With false (the default) new objects take the style of the construction defaults.
     */
    void setPreserveStyle(final boolean preserveStyle);
}

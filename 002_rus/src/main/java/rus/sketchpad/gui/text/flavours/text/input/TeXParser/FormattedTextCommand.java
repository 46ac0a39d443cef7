/*
 * Turns a parsed TeX command into a square-root block built from the first argument's blocks. Each
 * option key/value pair is applied to that block as a format. The block is then wrapped in a
 * BoxBlockWrapper and pushed onto the parser state as a BoxList.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import java.util.List;
import java.util.Map;

import app.text.block.BoxBlockWrapper;
import radical.SqrtBlock;
import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import rus.sketchpad.gui.text.format.FormatUtils;

/**
 * Command definition wrapping its argument into a square root block.
 */
final class FormattedTextCommand extends CommandDefinition {
    FormattedTextCommand( final String command, final int numArguments ) {
        super( command, numArguments );
    }

    @Override
    @SuppressWarnings("unchecked")
    public void process( final ParserState state, final Map options, final List... arguments ) throws FromTeX.TeXParseException {
        // Only arguments[0] is read, so the command needs at least one argument list; any further
        // lists are ignored.
        final SqrtBlock sqrt=new SqrtBlock( arguments[0] );
        final BoxBlockWrapper pb=new BoxBlockWrapper( sqrt );

        // The options map is raw, so each entry is cast, and keys and values must be Strings.
        // Formats go onto the sqrt block itself, not onto the wrapper.
        for ( Object o : options.entrySet() ) {
            final Map.Entry e=(Map.Entry)o;
            FormatUtils.applyFormat( sqrt, (String)e.getKey(), (String)e.getValue(), false );
        }

        // The wrapper, not the bare sqrt block, is pushed.
        state.push( new BoxList( pb, false ) );
    }

}

/*
 * Turns a parsed TeX command into a VBox holding the first argument's blocks. Each option is
 * applied to the box as a format. The box is wrapped in a BoxBlockWrapper and pushed onto the
 * parser state.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import java.util.List;
import java.util.Map;

import app.text.block.BoxBlockWrapper;
import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import rus.sketchpad.gui.text.flavours.text.structure.VBox;
import rus.sketchpad.gui.text.format.FormatUtils;

/**
 * Command definition wrapping its argument into a vertical box.
 */
final class VBoxCommand extends CommandDefinition {
    VBoxCommand( final String command, final int numArguments ) {
        super( command, numArguments );
    }

    @Override
    public void process( final ParserState state, final Map options, final List... arguments ) throws FromTeX.TeXParseException {
        // An empty argument list is accepted: the VBox constructor substitutes one TextHolder, so
        // the box never has zero children.
        final VBox vbox=new VBox( arguments[0], true );
        final BoxBlockWrapper pb=new BoxBlockWrapper( vbox );
        // Option keys and values are cast to String and applied to the vbox, not to its wrapper.
        for ( Object o : options.entrySet() ) {
            final Map.Entry e=(Map.Entry)o;
            FormatUtils.applyFormat( vbox, (String)e.getKey(), (String)e.getValue(), false );
        }

        state.push( new BoxList( pb, false ) );
    }
}

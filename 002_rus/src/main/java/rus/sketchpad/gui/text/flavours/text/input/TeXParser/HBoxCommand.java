/*
 * Turns a parsed TeX command into an HBox holding the first argument's blocks. Each option is
 * applied to the box as a format. The box is wrapped in a BoxBlockWrapper and pushed onto the
 * parser state.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import java.util.List;
import java.util.Map;

import app.text.block.BoxBlockWrapper;
import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import rus.sketchpad.gui.text.flavours.text.structure.HBox;
import rus.sketchpad.gui.text.format.FormatUtils;

/**
 * Command definition wrapping its argument into a horizontal box.
 */
final class HBoxCommand extends CommandDefinition {
    HBoxCommand( final String command, final int numArguments ) {
        super( command, numArguments );
    }

    @Override
    public void process( final ParserState state, final Map options, final List... arguments ) throws FromTeX.TeXParseException {
        // An empty argument list still gives a usable box, because the HBox constructor puts a
        // single TextHolder in its place.
        final HBox hbox=new HBox( arguments[0], true );
        final BoxBlockWrapper pb=new BoxBlockWrapper( hbox );
        // Raw map entries are cast, so option keys and values must be Strings.
        for ( Object o : options.entrySet() ) {
            final Map.Entry e=( Map.Entry )o;
            FormatUtils.applyFormat( hbox, (String)e.getKey(), (String)e.getValue(), false );
        }

        state.push( new BoxList( pb, false ) );
    }
}

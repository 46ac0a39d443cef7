/*
 * Turns a parsed TeX command into a FractionBlock built from its first two argument lists, in that
 * order. Each option key/value pair is applied to the fraction as a format. The result is boxed in
 * a BoxBlockWrapper and pushed onto the parser state.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import java.util.List;
import java.util.Map;

import app.text.block.BoxBlockWrapper;
import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import rus.sketchpad.gui.text.flavours.text.structure.FractionBlock;
import rus.sketchpad.gui.text.format.FormatUtils;

/**
 * Command definition building a fraction block from two arguments.
 */
final class FractionCommand extends CommandDefinition {
    FractionCommand( final String command, final int numArguments ) {
        super( command, numArguments );
    }

    @Override
    @SuppressWarnings("unchecked")
    public void process( final ParserState state, final Map options, final List... arguments ) throws FromTeX.TeXParseException {
        // Both arguments[0] and arguments[1] are read, so fewer than two argument lists ends in an
        // ArrayIndexOutOfBoundsException rather than a parse exception.
        final FractionBlock mathFormula=new FractionBlock( arguments[0], arguments[1] );
        final BoxBlockWrapper pb=new BoxBlockWrapper( mathFormula );
        // Option entries are cast to String key and value and applied to the fraction, not to the
        // wrapper.
        for ( Object o : options.entrySet() ) {
            final Map.Entry e=(Map.Entry)o;
            FormatUtils.applyFormat( mathFormula, (String)e.getKey(), (String)e.getValue(), false );
        }
        state.push( new BoxList( pb, false ) );
    }


}

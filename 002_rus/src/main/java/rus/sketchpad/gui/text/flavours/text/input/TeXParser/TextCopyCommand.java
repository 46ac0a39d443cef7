package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import java.util.List;
import java.util.Map;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import rus.sketchpad.gui.text.flavours.text.structure.ScriptBlock;
import rus.sketchpad.gui.text.flavours.text.structure.TextBuffer;

/**
 * Command definition turning a single script block argument into a formatted text buffer.
 */
final class TextCopyCommand extends CommandDefinition {
    TextCopyCommand( final String command, final int numArguments ) {
        super( command, numArguments );
    }

    @Override
    public void process( final ParserState state, final Map options, final List... arguments ) throws FromTeX.TeXParseException {
        // The argument must be exactly one ScriptBlock. An empty list, several elements or another
        // type all raise a parse exception.
        if ( 1==arguments[0].size() && arguments[0].get( 0 ) instanceof ScriptBlock ) {
            ScriptBlock scriptBlock=(ScriptBlock)arguments[0].get( 0 );
            TextBuffer text=new TextBuffer( scriptBlock.getString() );
            // The block's format is applied over the whole copy, from 0 to length.
            text.applyFormat( scriptBlock.getFormat(), 0, text.length(), 0 );
            state.push( new BoxList( text, false ) );
        } else {
            throw new FromTeX.TeXParseException();
        }
    }
}

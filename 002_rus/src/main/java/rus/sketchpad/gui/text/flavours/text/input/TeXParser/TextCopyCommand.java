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
        // The argument must be text: in math mode a name comes as one ScriptBlock per letter or
        // number, which are joined. An empty list or another type raises a parse exception.
        if ( !arguments[0].isEmpty() && allScriptBlocks( arguments[0] ) ) {
            ScriptBlock scriptBlock=(ScriptBlock)arguments[0].get( 0 );
            StringBuilder name=new StringBuilder();
            for ( Object block : arguments[0] ) {
                name.append( ( (ScriptBlock)block ).getString() );
            }
            TextBuffer text=new TextBuffer( name.toString() );
            // The block's format is applied over the whole copy, from 0 to length.
            text.applyFormat( scriptBlock.getFormat(), 0, text.length(), 0 );
            state.push( new BoxList( text, false ) );
        } else {
            throw new FromTeX.TeXParseException();
        }
    }

    private static boolean allScriptBlocks( final List blocks ) {
        for ( Object block : blocks ) {
            if ( !( block instanceof ScriptBlock ) ) {
                return false;
            }
        }
        return true;
    }
}

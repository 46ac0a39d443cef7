/*
 * Collects written text in a buffer that toString returns, turning numeric character escapes back
 * into single characters. Each escape must arrive as three separate write calls: exactly "&#",
 * then the decimal number, then ";".
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.io.IOException;
import java.io.Writer;

public class EscapedCharacterWriter extends Writer
	{
		private boolean writingEscapedChar = false;
		private StringBuffer result = new StringBuffer();

		public void write(char[] charArray, int offset, int len) throws IOException
		{
			String str = new String(charArray, offset, len);
			if ("&#".equals(str) && !writingEscapedChar)
			{
				writingEscapedChar = true;
				return;
			}
			if (";".equals(str) && writingEscapedChar)
			{
				writingEscapedChar = false;
				return;
			}
			if (writingEscapedChar)
			{
				// For example, the calls "&#", "65", ";" append just "A". A chunk here that is not
				// a decimal number makes parseInt throw NumberFormatException.
				int num = Integer.parseInt(str);
				char chr = (char) num;
				result.append(chr);
				return;
			}

			result.append(str);
		}

		public void flush() throws IOException
		{
		}

		public void close() throws IOException
		{

		}

		public String toString()
		{
			return result.toString();
		}


	}

/*
 * Produces labels by walking an alphabet one letter at a time and then repeating it with a growing
 * index. Each label is formatted with the letter as %1$s and the index as %2$s. The letter
 * position and index are instance state shared by next and reset. generate works apart from that
 * state: it derives a label from an existing one by adding one to its trailing number.
 */
package app.uid;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rus.sketchpad.view.HtmlUtils;

public class PatternUidGenerator implements UidGenerator
{
  private final String alphabet;
  private final String format;

  /**
   * Position -1 means nothing has been generated yet; the index stays 0 during the first pass,
   * which prints no number.
   */
  private int letterPos = -1;
  private int index = 0;

  private final Pattern labelPattern = Pattern.compile("(?:<i>)?(\\p{L}+)(?:</i>)?(?:<sub>)?(\\d*)(?:</sub>)?");
  private final Pattern entityPattern = Pattern.compile(
    "((?:\\p{L}+)|(?:\\&\\#\\d{3,4}\\;))(\\d*)");

  public PatternUidGenerator(String alphabet, String format)
  {
    this.alphabet = alphabet;
    this.format = format;
  }

  public String next()
  {
    advance();
    return current();
  }

  public String generate(String base)
  {
    String label = HtmlUtils.extractBody(base);
    Matcher matcher = labelPattern.matcher(label);
    if (matcher.matches()) {
      String l = matcher.group(1);
      String n = matcher.group(2);

      if (n.length() == 0) {
        return String.format(format, l, "1");
      }

      int nn = Integer.parseInt(n);
      return String.format(format, l, nn + 1);
    }

    // Otherwise tags are stripped and letters or a three- or four-digit numeric entity are
    // accepted before the digits; null is returned if neither pattern matches. A digit run too
    // large for an int makes parseInt throw.
    label = HtmlUtils.stripTags(label);
    matcher = entityPattern.matcher(label);
    if (matcher.matches()) {
      String l = matcher.group(1);
      String n = matcher.group(2);

      if (n.length() == 0) {
        return String.format(format, l, "1");
      }

      int nn = Integer.parseInt(n);
      return String.format(format, l, nn + 1);
    }

    return null;
  }

  private void advance()
  {
    if (letterPos >= 0) {
      letterPos++;
      if (letterPos >= alphabet.length()) {
        letterPos = 0;
        index++;
      }
    } else {
      letterPos = 0;
    }
  }

  private String current()
  {
    String s = alphabet.substring(letterPos, letterPos + 1);
    if (index == 0) {
      // An empty index keeps the first pass free of numbers, so the subscript holds an empty
      // string.
      return String.format(format, s, "");
    }

    return String.format(format, s, index);
  }

  public void reset()
  {
    letterPos = -1;
    index = 0;
  }
}

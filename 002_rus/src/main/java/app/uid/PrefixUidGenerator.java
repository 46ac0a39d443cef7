/*
 * Generates the "_" prefix plus a name followed by a counter from 1, so name p gives _p1, _p2;
 * generate ignores its base and calls next.
 */
package app.uid;

public class PrefixUidGenerator implements UidGenerator
{
  public static final String PREFIX = "_";

  private String prefix;
  private int counter = 1;

  public PrefixUidGenerator(String name)
  {
    this.prefix = PREFIX + name;
    reset();
  }

  public String next()
  {
    return prefix + counter++;
  }

  public String generate(String base)
  {
    return next();
  }

  public void reset()
  {
    counter = 1;
  }
}

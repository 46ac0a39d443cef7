/*
 * Label source offering sequential labels, labels derived from a base, and a reset.
 */
package app.uid;

public interface UidGenerator
{
  public String next();

  public String generate(String base);

  public void reset();
}

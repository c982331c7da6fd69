/*
 * An empty package-private class with a no-argument constructor and no state.
 */
package unnamed;

final class Placeholder
{
  public Placeholder()
  {
  }
}

/*
 * Declares argument-less start and stop operations with no results or checked exceptions.
 */
package unnamed;

public abstract interface Startable
{
  public abstract void start();

  public abstract void stop();
}

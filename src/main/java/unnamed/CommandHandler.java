/*
 * Base for objects that act on a target, given a numeric code and a command source.
 */
package unnamed;

public abstract class CommandHandler extends ManagedObject {
   public abstract void handle(ManagedObject target, int code, CommandSource source);
}

/*
 * Sends one preset payload, with acknowledge and echo on and checking off.
 */
package unnamed;

final public class ConfigCommand extends CBusStatusCommandBase {
    public ConfigCommand() {
        super(null);
        this.acknowledge = true;
        this.echo = true;
        this.payload = "@A3420005A3300011";
        this.checked = false;
    }
}

/*
 * Registers itself as "vm", addresses its events as "vm" and exposes system properties.
 */
package unnamed;

public final class VmInitializer
    extends CBusObject
{
    public VmInitializer()
    {
        ObjectRegistry.register("vm", this);
        eventSource.setOwner("vm", null, false);
        properties = new SystemParameters();
    }
}

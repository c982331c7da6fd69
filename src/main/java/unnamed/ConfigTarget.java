/*
 * Declares what a configuration target offers: the Network2 it targets (settable), its owner and
 * registry, a label, an index and a count, three int arrays, readiness, active and enabled checks,
 * a reset, a flag setter per network, an apply step fed by a SeekerReply, and an Address filter.
 */
package unnamed;

public abstract interface ConfigTarget
{
    public abstract Network2 getTarget();

    public abstract void setTarget(Network2 parameterNetwork);

    public abstract ComponentRegistry getRegistry();

    public abstract boolean setFlag(Network2 parameterNetwork, boolean parameterRequest);

    public abstract String getLabel2();

    public abstract Network2 getOwner();

    public abstract int getIndex();

    public abstract int getCount();

    public abstract int[] getValues();

    public abstract int[] getBytes();

    public abstract int[] getData();

    public abstract boolean isReady();

    public abstract void reset();

    public abstract void apply(int parameterValue, SeekerReply parameterReply, int parameterDescriptor);

    public abstract boolean accept(Address parameterAddress);

    public abstract boolean isActive();

    public abstract boolean isEnabled();
}

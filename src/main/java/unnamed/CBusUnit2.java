/*
 * Models a unit on a network: an address, a network reference, names, and four parameters
 * registered in the inherited properties list, each given a hook built around this unit. The name
 * parameter is served by nameBacking through its hook, while the short name parameter reads the
 * public name field, so the two can differ. Address and network are assigned only from valid
 * arguments.
 */
package unnamed;

public class CBusUnit2
extends CBusObject {
    public int address;
    public Network2 network;
    public String name = "";
    protected String nameBacking = "";
    /**
     * Created in the field initializer, so it exists before either constructor adds it to
     * properties; the other three parameters are created in the constructor bodies.
     */
    StringParameter nameProperty = new StringParameter("Name", "The name of this object", 2, 3, new NameBinding(this), "unknown");
    StringParameter shortNameProperty;
    StringParameter classNameProperty;
    IntParameter addressProperty;

    public CBusUnit2() {
        properties.add(this.nameProperty);
        this.shortNameProperty = new StringParameter("ShortName", "The name of this object", 2, 8, new ShortNameBinding(this), "unknown");
        properties.add(this.shortNameProperty);
        this.classNameProperty = new StringParameter("ClassName", "The name of the class that implements this unit or application", 2, 8, new LevelSyncTask(this), "");
        properties.add(this.classNameProperty);
        this.addressProperty = new IntParameter("Address", "The C-Bus Address of this device", 2, 8, new DescSyncTask(this), 0, 0, 0);
        properties.add(this.addressProperty);
    }

    public CBusUnit2(int address, Network2 network) {
        properties.add(this.nameProperty);
        this.shortNameProperty = new StringParameter("ShortName", "The name of this object", 2, 8, new ShortNameBinding(this), "unknown");
        properties.add(this.shortNameProperty);
        this.classNameProperty = new StringParameter("ClassName", "The name of the class that implements this unit or application", 2, 8, new LevelSyncTask(this), "");
        properties.add(this.classNameProperty);
        this.addressProperty = new IntParameter("Address", "The C-Bus Address of this device", 2, 8, new DescSyncTask(this), 0, 0, 0);
        properties.add(this.addressProperty);
        // A null network leaves the field null, and an address outside 0 to 255 leaves it at 0;
        // for example, address 300 is ignored.
        if (network != null) {
            this.network = network;
        }
        if (address >= 0 && address <= 255) {
            this.address = address;
        }
    }

    private void setTarget(Network2 network) {
        if (network != null) {
            this.network = network;
        }
    }

    public final Network2 getTarget() {
        return this.network;
    }

    private void setAddress(int address) {
        if (address >= 0 && address <= 255) {
            this.address = address;
        }
    }

    /**
     * Returns the unit address, the same value the constructor and setAddress limit to 0 through
     * 255.
     */
    public final int getCount() {
        return this.address;
    }

    private String isReady() {
        return this.nameBacking;
    }

    public final String getNetworkName() {
        Network2 temp;
        return (temp = this.network).name;
    }

    public String getName2() {
        return this.name;
    }

    public String getNetworkDescription() {
        if (this.network != null) {
            return this.network.describe(false);
        }
        // No network has been set.
        return null;
    }

    private String getOwner() {
        return this.getClass().getName();
    }
}

/*
 * Before each read, fills the group's Units parameter with its comma-separated unit addresses.
 */
package unnamed;

final class UnitsAttrUpdater extends ParameterHook
{
    private Group2 group;

    UnitsAttrUpdater(Group2 group)
    {
        this.group = group;
    }

    public final void beforeRead()
    {
        this.group.unitsAttr.value = this.group.getUnitList();
    }
}

/*
 * Before each read, sets the group's Type parameter to area or group from areaFlag.
 */
package unnamed;

final class TypeAttrUpdater extends ParameterHook
{
    private Group2 group;

    TypeAttrUpdater(Group2 group)
    {
        this.group = group;
    }

    public final void beforeRead()
    {
        this.group.typeAttr.value = this.group.areaFlag ? "area" : "group";
    }
}

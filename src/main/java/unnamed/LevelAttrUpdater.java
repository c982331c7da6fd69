/*
 * Keeps the group's Level parameter in step: reads copy the current level in, and writes ramp the
 * group to the new value in zero time, unforced.
 */
package unnamed;

final class LevelAttrUpdater extends ParameterHook
{
    private Group2 group;

    LevelAttrUpdater(Group2 group)
    {
        this.group = group;
    }

    public final void beforeRead()
    {
        this.group.levelAttr.value = this.group.getPriority();
    }

    public final void afterWrite()
    {
        this.group.ramp(this.group.levelAttr.value, 0, false, null);
    }
}

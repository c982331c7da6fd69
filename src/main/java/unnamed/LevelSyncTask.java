package unnamed;

final class LevelSyncTask extends ParameterHook
{
    private CBusUnit2 unit;

    LevelSyncTask(CBusUnit2 unit)
    {
        this.unit = unit;
    }

    /** Just make this parameter up to date before it is read. */
    public final void beforeRead()
    {
        this.unit.classNameProperty.value = this.unit.getClass().getName();
    }
}

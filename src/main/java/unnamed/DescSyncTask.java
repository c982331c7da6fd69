package unnamed;

final class DescSyncTask extends ParameterHook
{
    private CBusUnit2 unit;

    DescSyncTask(CBusUnit2 unit)
    {
        this.unit = unit;
    }

    /** Make sure the address parameter is up to date when it is read. */
    public final void beforeRead()
    {
        this.unit.addressProperty.value = this.unit.address;
    }
}

/*
 * Keeps the setting parameter and the owning Network2's setting field in step. A read copies the
 * field into the parameter, and a write copies the value back and then calls applySetting.
 */
package unnamed;

final class SettingParameterHook extends ParameterHook
{
    private Network2 owner;

    SettingParameterHook(Network2 parameterOwner)
    {
        this.owner = parameterOwner;
    }

    @Override
    public final void beforeRead()
    {
        owner.settingParameter.value = owner.setting;
    }

    @Override
    public final void afterWrite()
    {
        owner.setting = owner.settingParameter.value;
        owner.applySetting();
    }
}

/*
 * beforeRead copies the manager's enabled field into serverMode.value, so that parameter tracks
 * the field each time the hook runs.
 */
package unnamed;

import com.brinono.cgate.CGateManager;

public final class ServerModeAccessor extends ParameterHook
{
	private CGateManager	manager;

	public ServerModeAccessor( CGateManager manager )
	{
		super();

		this.manager = manager;

		return;
	}

	@Override
	public final void beforeRead()
	{
		this.manager.serverMode.value = this.manager.enabled;

		return;
	}
}

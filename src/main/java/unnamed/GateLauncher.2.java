package unnamed;

import com.brinono.cgate.CGateManager;

public final class GateLauncher extends ParameterHook
{
	private CGateManager	manager;

	public GateLauncher( CGateManager manager )
	{
		super();

		this.manager = manager;

		return;
	}

	@Override
	public final void beforeRead()
	{
		this.manager.serverMode.enabled = this.manager.enabled;

		return;
	}
}

package unnamed;

import com.brinono.cgate.CGateManager;

public final class ManagerRefresher extends ParameterHook
{
	/* A CGateManager Object */
	private CGateManager manager;

	public ManagerRefresher(CGateManager manag)
	{
		this.manager = manag;
	}

	/**
	 * Overwrites the status holder on every refresh with a freshly computed value; nothing is
	 * cached.
	 */
	@Override
	public final void refresh()
	{
		// Store the manager's current status value in its status holder
		manager.status.value = CGateManager.currentStatus(manager);
	}
}

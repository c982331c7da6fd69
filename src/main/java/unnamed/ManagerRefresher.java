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
	public final void beforeRead()
	{
		// Store the manager's current status value in its status holder
		manager.threads.value = CGateManager.getThreadCount(manager);
	}
}

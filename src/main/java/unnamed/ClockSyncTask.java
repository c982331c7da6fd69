/*
 * Hook that copies the tag database's current version into the manager's database version
 * parameter just before a read.
 */
package unnamed;

import com.brinono.cgate.CGateManager;

public final class ClockSyncTask extends ParameterHook{

	private CGateManager manager;

	public ClockSyncTask(CGateManager aManager){
		super();
		this.manager = aManager;
	}

	@Override
	public final void beforeRead(){
		this.manager.databaseVersion.value = TagDatabase.getDbVersion();
	}

}

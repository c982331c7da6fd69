/*
 * Before the project's networks parameter is read, refreshes it with the current network names
 * when a network manager exists. Otherwise the earlier value stays.
 */
package unnamed;

import com.brinono.cgate.project.Project;

public final class ProjectSyncTask extends ParameterHook {
	private Project project;
	
	public ProjectSyncTask (Project project) {
		this.project = project;
	}
	
	@Override
	public final void beforeRead() {
		if (this.project.networkManager != null) {
			this.project.networks.value = this.project.networkManager.getNetworkNames();
		}
		
	}
}

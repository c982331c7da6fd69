/*
 * Before the project's session-lock parameter is read, rebuilds it as a comma-separated list of
 * the sessions bound to this project.
 */
package unnamed;

import com.brinono.cgate.project.Project;

import java.util.Iterator;

public final class SessionListTask extends ParameterHook {
	private Project project;
	
	public SessionListTask (Project project) {
		this.project = project;
	}
	
	@Override
	public final void beforeRead() {
		StringParameter locks = this.project.accessContextLocks;
		Project owner = this.project;
		BindingList sessions = ProjectManager.projectSessions;
		// Stale bindings are purged first, so the list is built from the remaining entries.
		sessions.purgeStale();
		String list = "";
		Iterator bindings = sessions.bindings.iterator();
		
		while (bindings.hasNext()) {
			ProjectBinding binding;
			// A binding counts only when it refers to this same project object and its session is
			// still present. For example, two such sessions give "s1,s2", using each session's
			// toString.
			if ((binding = (ProjectBinding) bindings.next()).projectRef.get() == owner && binding.sessionRef.get() != null) {
				ClientSession session = (ClientSession) binding.sessionRef.get();
				if (list != "") {
					list = list + ",";
				}
				
				list = list + session.toString();
			}
		}
		
		locks.value = list;
	}
}

/*
 * Pairs a client session with a project through weak references, so a binding does not keep either
 * one alive. isActive is true only while both referents remain, the session referent is a
 * ClientSession and its closed flag is false. A null argument leaves its reference null, which
 * makes the binding inactive.
 */
package unnamed;

import com.brinono.cgate.project.Project;

import java.lang.ref.WeakReference;

public final class ProjectBinding
{
	public WeakReference sessionRef = null;
	public WeakReference projectRef = null;

	public ProjectBinding(ClientSession session, Project project)
	{
		if (session != null)
		{
			this.sessionRef = new WeakReference(session);
		}
		
		if (project != null)
		{
			this.projectRef = new WeakReference(project);
		}
	}

	public final boolean isActive()
	{
		if (this.projectRef == null || this.projectRef.get() == null)
		{
			return false;
		}

		if (this.sessionRef == null || this.sessionRef.get() == null)
		{
			return false;
		}
		
		if (!(this.sessionRef.get() instanceof ClientSession))
		{
			return false;
		}
		
		ClientSession session = (ClientSession)this.sessionRef.get();
		if (session.closed)
		{
			return false;
		}
		
		return true;
	}
}

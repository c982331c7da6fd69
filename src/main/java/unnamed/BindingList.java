/*
 * Tracks which client sessions are bound to which projects, holding each pairing as a
 * ProjectBinding whose weak references may be cleared. Each public method other than purgeStale
 * first calls purgeStale to drop inactive bindings, then scans the Vector in order. bind adds a
 * pair only if it is not already present, and unbind removes the first matching pair.
 */
package unnamed;

import com.brinono.cgate.project.Project;

import java.util.Iterator;
import java.util.Vector;

public final class BindingList
{
	public Vector bindings = new Vector();

	public void purgeStale()
	{
		for (Iterator i = this.bindings.iterator(); i.hasNext();)
		{
			ProjectBinding binding = (ProjectBinding)i.next();
			if (!binding.isActive())
			{
				i.remove();
			}
		}
	}

	private boolean containsBinding(ClientSession session, Project project)
	{
		for (Iterator i = this.bindings.iterator(); i.hasNext();)
		{
			ProjectBinding binding = (ProjectBinding)i.next();
			if (binding.sessionRef.get() == session && binding.projectRef.get() == project)
			{
				return true;
			}
		}

		return false;
	}

	public final boolean isBound(Project project)
	{
		// Passing null as the excluded session means any remaining binding for the project counts,
		// because purging has already removed every binding whose session reference is null or
		// cleared.
		return this.isBoundByOther(project, null);
	}

	public final boolean isBoundByOther(Project project, ClientSession session)
	{
		this.purgeStale();

		for (Iterator i = this.bindings.iterator(); i.hasNext();)
		{
			ProjectBinding binding = (ProjectBinding)i.next();
			if (binding.projectRef.get() == project && binding.sessionRef.get() != session)
			{
				return true;
			}
		}

		return false;
	}

	public final void bind(ClientSession session, Project project)
	{
		this.purgeStale();

		// containsBinding does not purge on its own; it relies on the purgeStale call just above,
		// so an inactive copy of the pair cannot block a fresh binding.
		if (!this.containsBinding(session, project))
		{
			ProjectBinding binding = new ProjectBinding(session,project);
			this.bindings.add(binding);
		}
	}

	public final void unbind(ClientSession session, Project project)
	{
		this.purgeStale();

		for (Iterator i = this.bindings.iterator(); i.hasNext();)
		{
			ProjectBinding binding = (ProjectBinding)i.next();
			if ((binding.sessionRef.get() == session) && (binding.projectRef.get() == project))
			{
				i.remove();
				return;
			}
		}
	}

	public final String ownerList(Project project)
	{
		this.purgeStale();

		String list = "";

		for (Iterator i = this.bindings.iterator(); i.hasNext();)
		{
			ProjectBinding binding = (ProjectBinding)i.next();
			if (binding.projectRef.get() == project && binding.sessionRef.get() != null)
			{
				ClientSession session = (ClientSession)binding.sessionRef.get();
				if (list != "")
				{
					list += ",";
				}
				list += session.toString();
			}
		}

		return list;
	}
}

/*
 * Keeps the shared static state interval and the owner's option value in step. A read copies the
 * static value into the option, and a write copies the option back to the static value.
 */
package unnamed;

final class ProjectStateSwapTask extends ParameterHook {
	private ProjectManager owner;

	ProjectStateSwapTask (ProjectManager owner) {
		this.owner = owner;
	}

	@Override
	public final void beforeRead() {
		this.owner.netStateIntervalOption.value = ProjectManager.stateIntervalSeconds;
	}
	
	@Override
	public final void afterWrite() {
		ProjectManager.stateIntervalSeconds = this.owner.netStateIntervalOption.value;
	}
}

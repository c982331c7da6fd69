/*
 * Parameter hook that copies the owner's current state name into its State property just before a
 * read, so reads show the current state.
 */
package unnamed;

final class ManagedObjectRefresher extends ParameterHook {
   private ManagedObject owner;

   ManagedObjectRefresher(ManagedObject owner) {
      this.owner = owner;
   }

   @Override
   public final void beforeRead() {
      this.owner.stateProperty.value = this.owner.getStateName();
   }
}

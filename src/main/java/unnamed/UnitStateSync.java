/*
 * Keeps a unit's event-level property in step with its event source's depth. The depth is copied
 * into the property before a read and copied back to the source after a write.
 */
package unnamed;

final class UnitStateSync extends ParameterHook {
   private ManagedObject unit;

   UnitStateSync(ManagedObject unit) {
      this.unit = unit;
   }

   @Override
   public final void beforeRead() {
      this.unit.eventLevelProperty.value = this.unit.eventSource.depth;
   }

   @Override
   public final void afterWrite() {
      this.unit.eventSource.depth = this.unit.eventLevelProperty.value;
   }
}

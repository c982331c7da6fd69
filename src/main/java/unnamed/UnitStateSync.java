package unnamed;

final class UnitStateSync extends ParameterHook {
   private ManagedObject unit;

   UnitStateSync(ManagedObject unit) {
      this.unit = unit;
   }

   @Override
   public final void beforeRead() {
      this.unit.eventLevelProperty.value = this.unit.registry.depth;
   }

   @Override
   public final void afterWrite() {
      this.unit.registry.depth = this.unit.eventLevelProperty.value;
   }
}

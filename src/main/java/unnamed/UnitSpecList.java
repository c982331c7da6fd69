/*
 * Keeps two ArrayLists of ParamSetLoader entries, specs and pending, filled one at a time or
 * merged in bulk from another UnitSpecList.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The UnitSpecList class holds two lists of spec loaders, which can be
 * merged from another UnitSpecList.
 */

public class UnitSpecList
{
  private ArrayList specs, pending;
  private boolean closed;
  private NetworkSync2 context;

  private UnitSpecList(NetworkSync2 networkContext)
  {
    specs = new ArrayList();
    pending = new ArrayList();
  }

  private ParamSetLoader firstSpec()
  {
    // Returns null instead of throwing when specs is empty.
    return (specs.size() > 0)? (ParamSetLoader) specs.get(0): null;
  }

  private ArrayList getSpecs()
  {
    return specs;
  }

  /**
   * Appends the other list's specs and then its pending entries, in their existing order, leaving
   * usl itself unchanged.
   */
  private void absorb(UnitSpecList usl)
  {
    specs.addAll(usl.specs);
    pending.addAll(usl.pending);
  }

  private void addSpec(ParamSetLoader pl)
  {
    specs.add(pl);
  }

  private ArrayList getPending()
  {
    return pending;
  }

  private void addPending(ParamSetLoader pl)
  {
    pending.add(pl);
  }

  public UnitSpecList()
  {
  }
}

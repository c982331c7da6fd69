package com.brinono.cgate.cbus.core;

import com.brinono.cgate.project.Project;
import com.brinono.cgate.tag.model.Unit;

import java.util.Vector;

import unnamed.Network2;
import unnamed.ProjectNetwork;
import unnamed.TagDatabase;

public class CBusNetwork
  extends ProjectNetwork
{
  public CBusNetwork(Project project, String tag, String tcp_host, String tcp_port, String password)
  {
    super(project, tag, tcp_host, tcp_port, password);
  }
  
  /**
   * An unchecked cast. It throws ClassCastException when the Network2 is not a CBusNetwork.
   */
  public static CBusNetwork cast(Network2 network)
  {
    return (CBusNetwork)network;
  }

  /**
   * The last unit MMI value of each unit address (its slot's lastValue): 1 present, 3 error or
   * duplicate, 0 nothing there.
   */
  public final int[] getOnlineUnitFlags()
  {
    int[] flags = new int[UNIT_COUNT];
    for (int i = 0; i < UNIT_COUNT; i++)
      flags[i] = slotTable.slots[i].lastValue;
    return flags;
  }

  /**
   * Whether the unit address has a status: 0 new (online, not in the project's tag database),
   * 1 online, 2 missing (in the tag database, not online), 3 error (its unit is in state error),
   * 4 duplicate (flagged by the unit MMI). New and missing need a tag database.
   */
  public final boolean checkStatus(int unitAddress, int status, Boolean online)
  {
    switch (status)
    {
      case 0:
        return online.booleanValue() && projectHasUnit(unitAddress) == 0;
      case 1:
        return online.booleanValue();
      case 2:
        return !online.booleanValue() && projectHasUnit(unitAddress) == 1;
      case 3:
        CBusUnit unit = getUnit(unitAddress);
        return unit != null && unit.isState(4);
      case 4:
        return slotTable.slots[unitAddress].flagged;
      default:
        return false;
    }
  }

  /** 1 when the tag database holds a unit at the address on this network, 0 when not, -1 with no database. */
  private int projectHasUnit(int unitAddress)
  {
    TagDatabase db = (project != null) ? project.database : null;
    if (db == null)
      return -1;
    Vector found = db.tryFindObjects(name + "/p/" + unitAddress);
    if (found != null)
      for (int i = 0; i < found.size(); i++)
        if (found.elementAt(i) instanceof Unit)
          return 1;
    return 0;
  }
}

package com.brinono.cgate.cbus.core;

import com.brinono.cgate.project.Project;

import unnamed.Network2;
import unnamed.ProjectNetwork;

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
}

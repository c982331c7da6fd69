package com.brinono.cgate.cbus.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

import unnamed.UnitSlot;

/**
 * Works out how the networks of a site hang together through their bridges (the slot and link
 * tables refer back to it), and opens the server sockets of the server's listening ports.
 */
public class CBusNetworkUnraveller
{
  /**
   * Opens a listening socket. A plain one listens on port on all local interfaces. A secure
   * (SSL) one listens on secure.port-base plus port, on secure.bind-address when that is set, with
   * the key in secure.keystore-dir/secure.keystore-file and client authentication when
   * secure.client-auth is "yes".
   */
  public static ServerSocket openServerSocket(int port, boolean secure)
    throws IOException
  {
    if (!secure)
    {
      // A plain socket ignores every secure.* setting and listens on the given port itself.
      return new ServerSocket(port);
    }

    // Secure ports are on by default. Any value other than "yes" (in any case) makes every secure
    // open fail.
    if (!UnitSlot.getConfigValue("secure.enable", "yes").equalsIgnoreCase("yes"))
    {
      throw new IOException("secure ports are disabled (secure.enable)");
    }

    int base;
    try
    {
      // The secure port is the base plus the requested port. With the default base of 20123, port
      // 100 gives 20223. A non-numeric base is reported as an IOException.
      base = Integer.parseInt(UnitSlot.getConfigValue("secure.port-base", "20123").trim());
    }
    catch (NumberFormatException e)
    {
      throw new IOException("bad secure.port-base value");
    }

    File keystoreFile = new File(UnitSlot.getConfigValue("secure.keystore-dir", "key"),
                                 UnitSlot.getConfigValue("secure.keystore-file", "cis.ks"));
    // Both passwords default to empty and are read as given, without trimming.
    char[] storePassword = UnitSlot.getConfigValue("secure.keystore-password", "").toCharArray();
    char[] keyPassword = UnitSlot.getConfigValue("secure.key-password", "").toCharArray();

    try
    {
      KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
      InputStream in = new FileInputStream(keystoreFile);
      try
      {
        keystore.load(in, storePassword);
      }
      finally
      {
        // The stream is closed in finally, so the file handle is released even when load fails,
        // for example on a wrong store password.
        in.close();
      }

      KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      keys.init(keystore, keyPassword);
      TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // Trust comes from the same keystore, so client certificates are accepted only if that
      // keystore's certificates vouch for them.
      trust.init(keystore);

      SSLContext context = SSLContext.getInstance("TLS");
      // A null random source makes the context use its default one.
      context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

      String bindAddress = UnitSlot.getConfigValue("secure.bind-address", null);
      SSLServerSocket socket;
      if (bindAddress != null && bindAddress.length() > 0)
      {
        // The backlog is 50 pending connections, used only when a bind address is set.
        socket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(base + port, 50, InetAddress.getByName(bindAddress));
      }
      else
      {
        // Without a bind address the socket listens on all local interfaces.
        socket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(base + port);
      }
      // Client authentication is required unless secure.client-auth is set to something other than
      // "yes".
      socket.setNeedClientAuth(UnitSlot.getConfigValue("secure.client-auth", "yes").equalsIgnoreCase("yes"));
      return socket;
    }
    catch (IOException e)
    {
      // I/O errors pass through unchanged. Any other failure, such as a missing algorithm or an
      // out-of-range port, is wrapped in an IOException carrying only its message.
      throw e;
    }
    catch (Exception e)
    {
      throw new IOException("cannot set up secure socket: " + e.getMessage());
    }
  }

  /**
   * A Vector of Integer unit numbers that starts as a copy of an optional parent stack, so the two
   * lists change independently afterwards.
   */
  public static class UnitUnravelStack
    extends Vector
  {
    private static final long serialVersionUID = -8687459878320478477L;
    /**
     * This keeps the unraveller the stack was built for.
     */
    final CBusNetworkUnraveller unraveller;
    
    public UnitUnravelStack(CBusNetworkUnraveller nwc, UnitUnravelStack stack)
    {
      unraveller = nwc;
      if (stack != null) {
        // Each unit is copied into this Vector, so adding to or removing from either stack leaves
        // the other unchanged. A null parent gives an empty stack.
        for (Integer unit : (Iterable<Integer>) stack) {
          add(Integer.valueOf(unit.intValue()));
        }
      }
    }
    
    /**
     * Checks membership by Integer value.
     */
    private boolean containsUnit(int unit)
    {
      // contains compares with equals, so a unit matches by value and not by Integer identity.
      return contains(Integer.valueOf(unit));
    }
  }
}

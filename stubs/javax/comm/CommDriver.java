/*
 * Stand-in for the javax.comm library, which cannot be had here. Written from its callers in
 * com.brinono.portpower.plugin.javaxcomm.PortSupporterJavaxComm; the real work is handed on to
 * the jSerialComm library (com.fazecast.jSerialComm).
 */
package javax.comm;

/**
 * A platform driver that registers its ports when initialised. The caller loads one by class name
 * on Windows only; with jSerialComm doing the port work, no driver class is needed on any
 * platform.
 */
public interface CommDriver {

    /** Registers the driver's ports. */
    void initialize();
}

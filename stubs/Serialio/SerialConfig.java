/*
 * Stand-in for the Serialio library, which cannot be had here. Written from its caller
 * unnamed.SerialPortSupporter; the settings are applied through the jSerialComm library
 * (com.fazecast.jSerialComm) by SerialPortLocal.
 */
package Serialio;

/** The settings for one serial port: its name, bit rate and frame. Defaults are 9600 8N1. */
public class SerialConfig {

    final String portName;
    int bitRate = 9600;
    /** Number of data bits, 5 to 8. */
    int dataBits = 8;
    /** Number of stop bits, 1 or 2. */
    int stopBits = 1;
    /** 0 none, 1 odd, 2 even, 3 mark, 4 space (the same numbering as jSerialComm). */
    int parity = 0;

    public SerialConfig(String portName) {
        this.portName = portName;
    }

    public void setBitRate(int bitRate) {
        if (bitRate <= 0) {
            throw new IllegalArgumentException("bit rate " + bitRate);
        }
        this.bitRate = bitRate;
    }

    /** Takes a code 0 to 3 for 5 to 8 data bits (the caller passes 3 for 8), or the count 5 to 8. */
    public void setDataBits(int dataBits) {
        if (dataBits >= 0 && dataBits <= 3) {
            this.dataBits = dataBits + 5;
        } else if (dataBits >= 5 && dataBits <= 8) {
            this.dataBits = dataBits;
        } else {
            throw new IllegalArgumentException("data bits " + dataBits);
        }
    }

    /** 1 or 2 stop bits. */
    public void setStopBits(int stopBits) {
        if (stopBits != 1 && stopBits != 2) {
            throw new IllegalArgumentException("stop bits " + stopBits);
        }
        this.stopBits = stopBits;
    }

    /** 0 none, 1 odd, 2 even, 3 mark, 4 space. */
    public void setParity(int parity) {
        if (parity < 0 || parity > 4) {
            throw new IllegalArgumentException("parity " + parity);
        }
        this.parity = parity;
    }
}

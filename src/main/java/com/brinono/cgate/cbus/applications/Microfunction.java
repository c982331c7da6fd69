package com.brinono.cgate.cbus.applications;

import java.io.Serializable;

/**
 * Castor binding for a Microfunction element; its content is KeyMicrofunctionType.
 */
public class Microfunction extends KeyMicrofunctionType implements Serializable {
    /**
     * Castor builds a Microfunction through this no-argument constructor when it unmarshals one.
     */
    public Microfunction() {
        super();
    }
}

package com.brinono.cgate.cbus.applications;

import java.io.Serializable;

/**
 * Castor type for a microfunction of a key macrofunction: its name and the function it performs.
 */
public class KeyMicrofunctionType implements Serializable {
    /**
     * Both fields stay null until set. The setters store whatever they are given without checking
     * it.
     */
    private String name;
    private String function;

    public KeyMicrofunctionType() {
        super();
    }

    public String getFunction() {
        return this.function;
    }

    public String getName() {
        return this.name;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Holds a zone function byte both as one packed value and as its three bit fields, so it can be
 * built from either form and read back in either form.
 */
package com.brinono.cgate.cbus.app.audio;

/**
 * Zone function byte: two high bits, three middle bits and three low bits.
 */
public class AudioZoneFunction {
    int packedValue = 0;
    int highBits = 0;
    int midBits = 0;
    int lowBits = 0;

    public AudioZoneFunction(int packedValue) {
        this.packedValue = packedValue;
        // The masks take bits 7-6, 5-3 and 2-0; for example, 0x9D splits into 2, 3 and 5.
        this.highBits = (this.packedValue & 0xc0) >> 6;
        this.midBits = (this.packedValue & 56) >> 3;
        this.lowBits = this.packedValue & 7;
    }

    public AudioZoneFunction(int highBits, int midBits, int lowBits) {
        this.highBits = highBits;
        this.midBits = midBits;
        this.lowBits = lowBits;
        // Each part is masked to its width, so 2, 3 and 5 pack to 0x9D, while the fields keep the
        // arguments exactly as passed.
        this.packedValue = (((this.highBits & 3) << 6) + ((this.midBits & 7) << 3) + (this.lowBits & 7));
    }

    private void recomputeBits() {
        this.highBits = (this.packedValue & 0xc0) >> 6;
        this.midBits = (this.packedValue & 56) >> 3;
        this.lowBits = this.packedValue & 7;
    }

    private static int pack(int b1, int b2, int b3) {
        return (b1 & 3) << 6 | (b2 & 7) << 3 | b3 & 7;
    }

    public final int getPackedValue() {
        return this.packedValue;
    }

    public final int getHighBits() {
        return this.highBits;
    }

    public final int getMidBits() {
        return this.midBits;
    }

    public final int getLowBits() {
        return this.lowBits;
    }
}

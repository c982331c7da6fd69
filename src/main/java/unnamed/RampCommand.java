/*
 * Builds a three-byte ramp command: the address from n, then a rate code picked from n3 by a
 * threshold table, then n2 and n4 in hex.
 */
package unnamed;

final public class RampCommand extends QueuedCommand {
    public RampCommand(CommandSource commandSource) {
        super(commandSource);
    }

    public final void setupRamp(int n, int n2, int n3, int n4) {
        this.address = this.toHex(n);
        // The first bound that n3 is below picks the code: 25 is under 30, giving "22"; 1020 and
        // above give "7A", and anything under 4, negatives included, gives "02".
        this.data = (n3 < 4 ? "02" :
                n3 < 8 ? "0A" : n3 < 12 ?
                        "12" : n3 < 20 ? "1A" : n3 < 30 ?
                        "22" : n3 < 40 ? "2A" : n3 < 60 ?
                        "32" : n3 < 90 ? "3A" : n3 < 120 ?
                        "42" : n3 < 180 ? "4A" : n3 < 300 ?
                        "52" : n3 < 420 ? "5A" : n3 < 600 ?
                        "62" : n3 < 900 ? "6A" : n3 < 1020 ?
                        "72" : "7A") + this.toHex(n2) + this.toHex(n4);
        this.packet = "\\05" + this.address + "00" + this.data;
        this.responseLines = 0;
        // length counts data bytes, which QueuedCommand.append2 sums against its limit of 12 when
        // merging commands.
        this.length = 3;
    }

    /**
     * Uses the same thresholds as setupRamp's inline table; for example, 600 is not below 600, so
     * it returns "6A".
     */
    private static String rateCode(int n) {
        if (n < 4) {
            return "02";
        }
        if (n < 8) {
            return "0A";
        }
        if (n < 12) {
            return "12";
        }
        if (n < 20) {
            return "1A";
        }
        if (n < 30) {
            return "22";
        }
        if (n < 40) {
            return "2A";
        }
        if (n < 60) {
            return "32";
        }
        if (n < 90) {
            return "3A";
        }
        if (n < 120) {
            return "42";
        }
        if (n < 180) {
            return "4A";
        }
        if (n < 300) {
            return "52";
        }
        if (n < 420) {
            return "5A";
        }
        if (n < 600) {
            return "62";
        }
        if (n < 900) {
            return "6A";
        }
        if (n < 1020) {
            return "72";
        }
        return "7A";
    }
}

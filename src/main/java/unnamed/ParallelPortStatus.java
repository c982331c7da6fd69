package unnamed;

/**
 * All three flags default to false; clone() gives a shallow copy, which is enough because every
 * field is a primitive boolean.
 */
final public class ParallelPortStatus extends PortStatus implements Cloneable {
    public boolean paperEmpty;
    public boolean error;
    public boolean selected;

    /**
     * Constructor. The returned status object has all elements set to false.
     */
    public ParallelPortStatus() {
        selected = false;
        paperEmpty = false;
        error = false;
    }

    /**
     * Builds a string that displays the current status of a parallel port.
     *
     * @return The paper-empty, error, and selected status of a parallel port.
     */
    public String toString() {
        return "Paper Empty=" + (paperEmpty ? "Yes" : "No")
                + ", Error=" + (error ? "Yes" : "No")
                + ", Selected=" + (selected ? "Yes" : "No");
    }

    /**
     * Creates a copy of this ParallelPortStatus.
     *
     * @return A clone of this ParallelPortStatus.
     */
    public Object clone() {
        try {
            // Cloneable is implemented, so super.clone() should not throw here; the catch prints
            // the exception and returns null.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println("ParallelPortStatus: " + e);
            return null;
        }
    }
}

/*
 * Holds one cell-tower reading as public mutable fields with no validation, and formats them into
 * a single line through toString.
 */
package app.location.model;

public final class LocationCellInfo {
    public long time;
    public int mcc;
    public int mnc;
    public int lac;
    public int cid;
    public int signalStrength;
    public String radioType;
    public String generation;
    public String carrier;

    @Override
    public String toString() {
        // The printed label differs from the class name, and signalStrength appears under the key
        // bsss, so anything parsing this text must match these exact strings.
        return "JLocationCellInfo{" +
                "time=" + time +
                ", mcc=" + mcc +
                ", mnc=" + mnc +
                ", lac=" + lac +
                ", cid=" + cid +
                ", bsss=" + signalStrength +
                ", radioType='" + radioType + '\'' +
                ", generation='" + generation + '\'' +
                ", carrier='" + carrier + '\'' +
                '}';
    }
}

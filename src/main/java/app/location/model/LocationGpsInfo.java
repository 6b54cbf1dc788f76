/*
 * Holds one position fix as public mutable fields, with a free-form tag and coordinates stored as
 * doubles; toString prints every field in declaration order.
 */
package app.location.model;

public final class LocationGpsInfo {
    public long time;
    public String tag;
    public double latitude;
    public double longitude;
    public double altitude;
    public double bearing;
    public double accuracy;

    @Override
    public String toString() {
        // Only the tag is quoted, so a null tag prints as 'null' inside quotes.
        return "JLocationGpsInfo{" +
                "time=" + time +
                ", tag='" + tag + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                ", bearing=" + bearing +
                ", accuracy=" + accuracy +
                '}';
    }
}

/*
 * Holds one Wi-Fi entry as public mutable fields, with an int level and string descriptors that
 * toString prints quoted.
 */
package app.location.model;

public final class LocationWifiInfo {
    public long time;
    public String ssid;
    public String state;
    public int level;
    public String macAddress;


    @Override
    public String toString() {
        return "JLocationWifiInfo{" +
                "time=" + time +
                ", ssid='" + ssid + '\'' +
                ", state='" + state + '\'' +
                ", level=" + level +
                ", macAddress='" + macAddress + '\'' +
                '}';
    }

}

package com.brasaren.newfiveseven.integration.model;

/**
 * One paired Bluetooth printer as stored in the blueServiceList table: address, name and the
 * selected state (deviceState, 1 = selected).
 */
public class BondDeviceModel {
    private String address;
    private String deviceName;
    private int select;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int isSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}

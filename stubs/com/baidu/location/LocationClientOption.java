// Stand-in for the Baidu location SDK's LocationClientOption: keeps what the app asks for.
package com.baidu.location;

public class LocationClientOption {
    private String coorType = "gcj02";
    private int scanSpan;

    public void setOpenGps(boolean b) {}
    public void setCoorType(String type) { coorType = type; }
    public String getCoorType() { return coorType; }
    public void setScanSpan(int ms) { scanSpan = ms; }
    public int getScanSpan() { return scanSpan; }
}

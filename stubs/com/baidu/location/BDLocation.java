// Stand-in for Baidu Location's com.baidu.location.BDLocation: one position fix.
package com.baidu.location;

public class BDLocation {
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude, longitude;
    private final String addrStr;

    BDLocation(int locType, double latitude, double longitude, String addrStr) {
        this.locType = locType; this.latitude = latitude; this.longitude = longitude; this.addrStr = addrStr;
    }

    /** 161: a network fix. */
    public int getLocType() { return locType; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getAddrStr() { return addrStr; }
}

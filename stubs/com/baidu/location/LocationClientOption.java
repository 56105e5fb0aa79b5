// Stand-in for Baidu Location's com.baidu.location.LocationClientOption: request settings. The device stand-in
// (LocationClient) always answers with an address, so the settings change nothing.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    public void setIsNeedAddress(boolean need) { }
    public void setOpenGps(boolean open) { }
    public void setCoorType(String type) { }
    public void setAddrType(String type) { }
    public void setProdName(String name) { }
    public void setLocationMode(LocationMode mode) { }
}

// Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap; remove() takes it off its map.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    BaiduMap map;
    boolean visible = true;
    Bundle extraInfo;

    public void remove() {
        if (map != null) {
            BaiduMap m = map;
            map = null;
            m.removeOverlay(this);
        }
    }

    /** For tests: true once removed (or never added). */
    public boolean isRemoved() { return map == null; }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (map != null) map.repaint();
    }

    public boolean isVisible() { return visible; }

    public void setExtraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; }

    public Bundle getExtraInfo() { return extraInfo; }
}

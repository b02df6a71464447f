/*
 * Callback for live data changes; the map carries the changed values.
 */
package com.calnoto.ulive.listeneres;

import java.util.Map;

public interface OnLiveDataChangedListener {
    /**
     * 直播数据变化时的回调函数
     * 
     * @param map
     *            :变化的数据
     */
    public void OnLiveDataChanged(Map<String, Object> map);
}

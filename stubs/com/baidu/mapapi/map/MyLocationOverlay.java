// Stand-in for com.baidu.mapapi.map.MyLocationOverlay (Baidu map SDK): the callers only declare
// it, so it is a bare overlay that draws nothing.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
}

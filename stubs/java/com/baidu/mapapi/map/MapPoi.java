/* Stand-in for Baidu's MapPoi; the stand-in map has no points of interest. */
package com.baidu.mapapi.map;

public class MapPoi {
}

/* Stand-in for Baidu's GeoCodeResult; the app asks for no forward geocoding. */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}

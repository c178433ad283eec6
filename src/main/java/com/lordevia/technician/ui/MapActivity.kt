/*
 * Lets the user pick a point on a Baidu map and hands its coordinates and address back to the
 * caller. The start point comes from intent extras when a non-blank "city" extra is present, and
 * otherwise from a device location fix; either way addmarker centres the map there. Tapping the
 * map or dragging the marker updates lat and lng at once and starts a GeoCoder lookup, whose
 * answer later overwrites area in onGetReverseGeoCodeResult. The sure button returns whatever the
 * three fields hold at that moment.
 */
package com.lordevia.technician.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import butterknife.ButterKnife

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.lordevia.technician.R
import com.lordevia.technician.app.BaseActivity
import com.lordevia.technician.tools.StringUtils
import com.lordevia.technician.utils.BDLocation

import kotterknife.bindView

class MapActivity : BaseActivity(), OnGetGeoCoderResultListener {
    private val back by bindView<ImageView>(R.id.back)
    private val titleView by bindView<TextView>(R.id.title)
    private val map by bindView<MapView>(R.id.map)
    private val sure by bindView<TextView>(R.id.sure)
    private lateinit var activity: AppCompatActivity
    private lateinit var mBaiduMap:BaiduMap
    private var mSearch:GeoCoder?=null
    /**
     * lat and lng start at 0.0 and area starts empty, so confirming before any point is set
     * returns those values.
     */
    private var lat:Double=0.0
    private var lng:Double=0.0
    private var area:String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.map)
        ButterKnife.bind(this)
        activity = this
        init()
    }
    private fun init(){
        back.setOnClickListener { finish() }
        titleView.text = "地图"
        // Result code 666 carries the coordinates as strings, the same form init reads from the
        // lat and lng extras, so a caller can pass them straight back in.
        sure.setOnClickListener {
            // Hand the picked position and address back to the caller
            setResult(666, Intent().putExtra("lng",lng.toString()).putExtra("lat",lat.toString()).putExtra("area",area))
            finish()
        }
        mBaiduMap = map.map
        mBaiduMap.isMyLocationEnabled = true
        mBaiduMap.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapPoiClick(p0: MapPoi?) {
            }
            override fun onMapClick(p0: LatLng) {
                lat = p0.latitude
                lng = p0.longitude
                mSearch!!.reverseGeoCode(ReverseGeoCodeOption().location(LatLng(lat,lng)).newVersion(0))
                // Clearing first removes the previous marker, so one marker remains after a tap;
                // it is draggable so the drag listener can refine the point.
                mBaiduMap.clear()
                mBaiduMap.addOverlay(MarkerOptions().position(LatLng(lat,lng)).icon(BitmapDescriptorFactory.fromResource(R.drawable.location)).draggable(true))
            }
        })
        mBaiduMap.setOnMarkerDragListener(object : BaiduMap.OnMarkerDragListener {
            // Only the drop position counts, since the intermediate drag callbacks are empty, so
            // one lookup runs per drag.
            override fun onMarkerDragEnd(marker: Marker) {
                lat = marker.position.latitude
                lng = marker.position.longitude
                mSearch!!.reverseGeoCode(ReverseGeoCodeOption().location(LatLng(lat,lng)).newVersion(0))
            }

            override fun onMarkerDrag(marker: Marker) {

            }

            override fun onMarkerDragStart(marker: Marker) {

            }
        })
        // The GeoCoder is created after the listeners that dereference it with !!, which holds
        // because those listeners fire only on user input after init has returned.
        mSearch = GeoCoder.newInstance()
        mSearch!!.setOnGetGeoCodeResultListener(this)
        // A non-blank city extra means the caller supplies a saved point, so lat and lng must then
        // also be present as numeric strings; the city text becomes the initial address.
        if (!StringUtils.isSpace(intent.getStringExtra("city"))){
            lat = intent.getStringExtra("lat").toDouble()
            lng = intent.getStringExtra("lng").toDouble()
            area = intent.getStringExtra("city")
            addmarker()
        }else{
            location()
        }
    }

    /**
     * Takes both coordinates and the address from the location fix, so no reverse lookup runs for
     * this start point.
     */
    fun location(){
        BDLocation.getInstance().init(activity.applicationContext)
        BDLocation.getInstance().setLocation(object : BDLocation.Location{
            override fun result(result: com.baidu.location.BDLocation) {
                lat = result.latitude
                lng = result.longitude
                area = result.addrStr ?: ""
                addmarker()
            }
        })
    }

    fun addmarker(){
        // Clears any earlier marker, animates the camera to the point at zoom 19 and drops a
        // draggable marker there.
        mBaiduMap.clear()
        val builder = MapStatus.Builder()
        builder.target(LatLng(lat,lng)).zoom(19f)
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
        mBaiduMap.addOverlay(MarkerOptions().position(LatLng(lat,lng)).icon(BitmapDescriptorFactory.fromResource(R.drawable.location)).draggable(true))
    }


    override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult?) {

    }

    override fun onGetReverseGeoCodeResult(reverseGeoCodeResult: ReverseGeoCodeResult?) {
        // area changes only when this answer arrives, so until then it still holds the address for
        // the earlier point; a point with no known address leaves it blank.
        area = reverseGeoCodeResult!!.address ?: ""
    }

    override fun onResume() {
        super.onResume()
        map.onResume()
    }

    override fun onPause() {
        super.onPause()
        map.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mBaiduMap.isMyLocationEnabled = false
        map.onDestroy()
        // Releases the GeoCoder created in init, after the map view itself is destroyed.
        mSearch!!.destroy()
    }
}

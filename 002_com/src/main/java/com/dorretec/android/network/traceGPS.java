/*
 * Tracks the device location through static state. GetDeviceLocation stores the context and
 * subscribes one shared listener to network and GPS updates. The listener writes latitude and
 * longitude as strings, and each update starts a background geocoder lookup that stores a
 * hyphen-free postal code. GpsTraceStop unsubscribes that same listener and does nothing if
 * GetDeviceLocation never created the location manager.
 */
package com.dorretec.android.network;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class traceGPS 
{
	public static String m_strlatitude = "";
	public static String m_strlongitude = "";
	public static String mUzipcode = "";
	private static Context mContext;
	
	private static LocationManager mLocationManager = null;
	private static boolean mDebug = false;
	
	public traceGPS() {
	}
	
	public static void GpsTraceStop()
	{
		if( null != mLocationManager ) {
			mLocationManager.removeUpdates(mListener);
		}
	}
	
	public static void GetDeviceLocation( Context context, boolean debug) {
		
		mDebug = debug;
		mContext = context;
		
		// The manager is fetched once, from the first context, and then reused; later calls only
		// replace mContext, which the geocoder uses.
		if( null == mLocationManager )
			mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		// Each provider is requested separately; a failure is logged and does not stop the other
		// request.
		try 
		{
			// Requests updates at most every 1000 ms and only after at least 1 m of movement.
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, mListener);
		}catch (Exception e) 
		{
			Log.e("ADSDK", "network location request fail : " + e.toString());
		}
		try 
		{
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, mListener);
		}catch (Exception e) 
		{
			Log.e("ADSDK", "gps location request fail : " + e.toString());
		}
	}
	
	private static LocationListener mListener = new LocationListener() {
		public void onLocationChanged(Location location) 
		{
			// Both branches store the same coordinates; the provider check only decides whether
			// the values are logged in debug mode.
			if(location!=null && location.getProvider().equals("gps")) 
			{
				m_strlatitude = String.valueOf(location.getLatitude());
				m_strlongitude = String.valueOf(location.getLongitude());
				
				if( mDebug ) Log.i("ADSDK", "get onLocationChanged() m_strlatitude : " + m_strlatitude + ", m_strlongitude : " + m_strlongitude);
			}
			else
			{
				m_strlatitude = String.valueOf(location.getLatitude());
				m_strlongitude = String.valueOf(location.getLongitude());
			}
			
			try
			{
				getPostNumber(location.getLatitude(), location.getLongitude());
			}catch (Exception e) { }
			
		}

		public void onProviderDisabled(String provider) { }

		public void onProviderEnabled(String provider) { }

		public void onStatusChanged(String provider, int status, Bundle extras) { }
	};
	
	private static void getPostNumber(final double lat, final double longi)
	{
		new Thread(new Runnable() {
			public void run() {
				
				Geocoder geoCoder = new Geocoder(mContext, Locale.getDefault());
				if (geoCoder == null) {
					return;
				}
				List<Address> address = null;
				try {
					
					// Asks for at most one address. An empty result makes get(0) throw; the catch
					// logs this only in debug mode and otherwise ignores it, leaving mUzipcode as
					// it was.
					address = geoCoder.getFromLocation(lat, longi, 1);
					Address addresses = address.get(0);
					if( null != addresses.getPostalCode() ) {
						// Hyphens are removed, so "123-45" is stored as "12345"; a null postal
						// code keeps the old value.
						mUzipcode = addresses.getPostalCode().replace("-", "");
					}

				} catch (Exception e) {
					if( mDebug ) Log.e("ADSDK", "get postnumber fail : " + e.toString());
				}
			}
		}).start();
	}
}

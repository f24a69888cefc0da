/*
 * Gets one device location fix and hands it to a caller-set callback. execute checks
 * coarse-location permission, then asks the GPS provider (if present) and the network provider for
 * updates into one shared listener. The first non-null fix clears isEnableLocation, goes to
 * mOnLocation and stops updates, so later fixes are ignored. When permission is missing and no
 * rationale should be shown, mOnPermission is fired instead, so both callbacks should be set
 * before execute.
 */
package arb.mhm.arbstandard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import arb.mhm.arbactivity.ArbCompatActivity;

public class ArbLocation {
  private LocationManager mLocationManager;
  /**
   * Acts as a one-shot latch: set by execute, cleared by the first delivered fix.
   */
  private boolean isEnableLocation=false;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            try {
                if (location != null) {
                        // Both providers share this listener, so the latch makes sure only the
                        // first fix from either one is reported.
                        if (isEnableLocation) {
                            isEnableLocation=false;
                            ArbClass.ArbTLocation tLocation = new ArbClass.ArbTLocation();
                            tLocation.lat = location.getLatitude();
                            tLocation.lon = location.getLongitude();
                            setCurrentLocation(tLocation);
                            stopUpdate();
                        }

                }
            } catch (Exception ex) {

            }

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };


  /**
   * Returns true when update requests were made or a permission rationale should be shown. Returns
   * false after firing onPermission, or on a SecurityException.
   */
  public boolean execute(ArbCompatActivity activity)   {

      try {
          if (ContextCompat.checkSelfPermission(activity,
                  android.Manifest.permission.ACCESS_COARSE_LOCATION) ==  PackageManager.PERMISSION_GRANTED) {
              isEnableLocation=true;
              mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
              try {
                  if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
                      // Requests updates at most every 1000 ms and 10 metres. Each provider has
                      // its own try, so one failing does not stop the other.
                      mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                              1000, 10, mLocationListener);
                  }
              } catch (Exception ex) {

              }

              try {
                  mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                          1000, 10, mLocationListener);
              } catch (Exception ex) {

              }

              return true;
          } else {
              if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                      android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                  return true;
              } else {
                  setCurrentPermission();
              }
          }
      } catch (SecurityException ex) {

      }



      return false;
  }
  /**
   * Needs execute to have set mLocationManager first; otherwise the error is logged under
   * "Location Remove".
   */
  public void stopUpdate(){
      try {
         mLocationManager.removeUpdates(mLocationListener);
      } catch (Exception ex) {
          ArbGlobal.addError("Location Remove", ex);
      }
  }
  public OnLocation mOnLocation;
  public OnPermission mOnPermission;


  public interface OnLocation {void onLocation(ArbClass.ArbTLocation tLocation);}
  public void setOnLocation(OnLocation event)
  {
      mOnLocation = event;
  }
  public void setCurrentLocation(ArbClass.ArbTLocation tLocation)
  {
      mOnLocation.onLocation(tLocation);
  }



  public interface OnPermission {void onPermission();}
  public void setOnPermission(OnPermission event)
  {
      mOnPermission = event;
  }
  public void setCurrentPermission()
  {
      mOnPermission.onPermission();
  }

}

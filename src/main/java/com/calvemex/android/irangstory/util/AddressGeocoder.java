/*
 * Resolves a free-text place name to a map coordinate with the platform Geocoder, asking for up to
 * five candidates and keeping only the first.
 */
package com.calvemex.android.irangstory.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class AddressGeocoder {

    /**
     * Returns null when the lookup throws or yields no address, so callers must handle null;
     * otherwise the first match's latitude and longitude.
     */
    public LatLng geocodeAddress(Context context, String addressName){

        Geocoder geocoder = new Geocoder(context);
        List<Address> addressList = null;
        LatLng latlng = null;

        try {
            addressList = geocoder.getFromLocationName(addressName, 5);

            if (addressList != null && addressList.size() > 0) {
                Address addr = addressList.get(0);
                addr.getLatitude();
                addr.getLongitude();
                latlng = new LatLng(addr.getLatitude(), addr.getLongitude());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return latlng;
    }
}

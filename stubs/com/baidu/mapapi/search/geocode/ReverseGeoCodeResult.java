// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (coordinates -> address).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    LatLng location;
    String address = "";
    AddressComponent addressDetail = new AddressComponent();

    public LatLng getLocation() { return location; }
    public String getAddress() { return address; }
    public AddressComponent getAddressDetail() { return addressDetail; }

    public static class AddressComponent {
        public String city = "";
        public String street = "";
    }
}

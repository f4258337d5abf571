// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (coordinates -> address).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Holds an address and a city, both initially empty.
 */
public class ReverseGeoCodeResult extends SearchResult {
    String address = "";
    AddressComponent addressDetail = new AddressComponent();

    public String getAddress() { return address; }
    public AddressComponent getAddressDetail() { return addressDetail; }

    public static class AddressComponent {
        public String city = "";
    }
}

package com.obvarex.android.familytrackerbd;

import android.util.Log;

import com.obvarex.android.familytrackerbd.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static cache of the all-groups JSON. groups and groupMembers are parallel lists: index i of
 * each describes the same group, and groupNames[i] is that group's name.
 */
public class AllGroupsStore {
    private static ArrayList groups;
    private static ArrayList groupMembers;
    private static String[] groupNames;
    private static String json;

    /**
     * A missing or empty "all" array returns before the MyApp name maps are cleared, so
     * the old names stay. Any other failure stops the parse partway: the lists keep what was added
     * before it, and the raw JSON is logged.
     */
    private static void parseJson() {
        try {
            JSONObject jsonResponse = new JSONObject(json);
            if (jsonResponse.isNull("all")) {
                return;
            }
            JSONArray jsonArray = jsonResponse.getJSONArray("all");
            int totalGroupsNumber = jsonArray.length();
            if (totalGroupsNumber < 1) {
                return;
            }
            groupNames = new String[totalGroupsNumber];
            MyApp.getInstance().clearGroupNames();
            MyApp.getInstance().clearMemberNames();
            for (int i = 0; i<totalGroupsNumber; i++) {
                JSONObject group = (JSONObject) jsonArray.get(i);
                String gnm = group.getString("gnm");
                groupNames[i] = gnm;
                Map<String, String> groupMap = new HashMap<>();
                groupMap.put("gnm", gnm);
                groupMap.put("gno", group.getString("gno"));
                groupMap.put("gpd", group.getString("gpd"));
                groupMap.put("gai", group.getString("gai"));
                // Keeps the first 16 characters, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd
                // HH:mm". A shorter value throws and ends the whole parse.
                groupMap.put("gmt", group.getString("gmt").substring(0,16)); //date of the group
                if (group.has("hid")) {
                    String hidstring =  group.getString("hid");
                    groupMap.put("hid", hidstring);
                    MyApp.getInstance().putGroupName(hidstring, gnm);
                }
                // The group is added before its members are read. If a member fails, groups ends
                // up one entry longer than groupMembers.
                groups.add(groupMap);
                JSONArray jsonLocations = group.getJSONArray("ms");
                int totalLocationsNumber = jsonLocations.length();
                ArrayList groupLocations = new ArrayList();
                for (int j = 0; j < totalLocationsNumber; j++) {
                    JSONObject location = (JSONObject) jsonLocations.get(j);
                    String nn = location.getString("nn"); //nick name
                    String ph = location.getString("ph"); //phone number
                    String ai = location.getString("ai"); //android id
                    Map<String, Object> locationMap = new HashMap<>();
                    locationMap.put("nn", nn);
                    locationMap.put("ai", ai);
                    locationMap.put("mt", location.getString("mt").substring(0,16)); //time of the location
                    locationMap.put("ph", ph);
                    locationMap.put("np", location.getInt("np"));
                    // These fields are read in order. If one is missing, the ones before it stay
                    // in the map, e.g. "rt" is kept without "lat". The member is still added.
                    try {
                        locationMap.put("rt", location.getString("rt"));
                        locationMap.put("lat", location.getDouble("l1")); //latitude
                        locationMap.put("lng", location.getDouble("l2")); //longitude
                        locationMap.put("spd", location.getDouble("sp")); //speed
                        locationMap.put("drt", location.getInt("dr")); //direction
                        locationMap.put("acc", location.getDouble("ac")); //location accuracy
                    } catch (Exception e) {
                        //no real time location for this member. do nothing
                    }
                    groupLocations.add(locationMap);
                    MyApp.getInstance().putMemberName(ai, nn);
                }
                groupMembers.add(groupLocations);
            }
        } catch (Exception e) {
            Log.e("FamilyTrackerBD", "AllGroups:parse JSON error:" + json);
            e.printStackTrace();
        }
    }

    /**
     * The same list instances are cleared and reused, so references already taken from getGroups
     * see the new content. groupNames stays null if parsing adds no group.
     */
    public static void load(String jsonString) {
        json = jsonString;
        groupNames = null;
        if (groups == null) {
            groups = new ArrayList();
        } else {
            groups.clear();
        }
        if (groupMembers == null) {
            groupMembers = new ArrayList();
        } else {
            groupMembers.clear();
        }
        parseJson();
    }

    public static ArrayList getGroups() {
        return groups;
    }
    public static ArrayList getGroupMembers() {
        return groupMembers;
    }
    public static String[] getGroupNames() {
        return groupNames;
    }
}

package com.zenlabex.bustracker.model;

import java.util.List;

public class BusLocations {

    /**
     * Used when no refresh interval was set.
     */
    public static final Integer DEFAULT_REFRESH_INTERVAL = 60;

    private List<BusLocation> locations;
    private Integer refreshInterval;

    /**
     * Get a bus location from the supplied bus UUID.
     *
     * @param busId the bus UUID
     * @return a bus location, or null if no bus location was found.
     */
    public BusLocation getLocation(String busId) {
        // If two locations share a uuid, the first one wins. A null busId throws.
        for (BusLocation location : locations) {
            if (busId.equals(location.getUuid())) {
                return location;
            }
        }
        return null;
    }

    public List<BusLocation> getLocations() {
        return locations;
    }

    /**
     * Never returns null or less than 1: null gives 60, 0 or -5 gives 1, and 30 stays 30.
     */
    public Integer getRefreshInterval() {
        if (refreshInterval == null) {
            return DEFAULT_REFRESH_INTERVAL;
        } else if (refreshInterval < 1) {
            return 1;
        }
        return refreshInterval;
    }

    public BusLocations() {
    }

    public void setLocations(List<BusLocation> locations) {
        this.locations = locations;
    }

    public void setRefreshInterval(Integer refreshInterval) {
        this.refreshInterval = refreshInterval;
    }
}

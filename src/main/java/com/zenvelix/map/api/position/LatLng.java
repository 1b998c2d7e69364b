package com.zenvelix.map.api.position;

import java.io.Serializable;

/**
 * A map position in degrees.
 */
public class LatLng implements Serializable {
    private final double latitude;
    private final double longitude;

    /**
     * No range check: latitudes beyond ±90 and longitudes beyond ±180 are kept as given.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, consistent with hashCode
        // below.
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        // Uses the same per-field hashes as equals uses for comparing, so equal positions hash
        // alike.
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "LatLng(" + latitude + ", " + longitude + ")";
    }
}

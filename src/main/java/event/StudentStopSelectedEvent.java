package event;

import com.zenlabex.bustracker.model.Location;

/**
 * Posted when a student's stop is picked, so the map can move to its location.
 */
public class StudentStopSelectedEvent {
    private final Location location;

    public StudentStopSelectedEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}

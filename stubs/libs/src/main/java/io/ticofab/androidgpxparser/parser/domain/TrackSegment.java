// Stand-in for androidgpxparser: a track segment (trkseg) and its points in file order.
package io.ticofab.androidgpxparser.parser.domain;

import java.util.Collections;
import java.util.List;

public class TrackSegment {

    private final List<TrackPoint> trackPoints;

    public TrackSegment(List<TrackPoint> trackPoints) {
        this.trackPoints = Collections.unmodifiableList(trackPoints);
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }
}

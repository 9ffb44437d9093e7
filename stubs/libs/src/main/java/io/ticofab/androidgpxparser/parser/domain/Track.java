// Stand-in for androidgpxparser: a track (trk) and its segments in file order.
package io.ticofab.androidgpxparser.parser.domain;

import java.util.Collections;
import java.util.List;

public class Track {

    private final List<TrackSegment> trackSegments;

    public Track(List<TrackSegment> trackSegments) {
        this.trackSegments = Collections.unmodifiableList(trackSegments);
    }

    public List<TrackSegment> getTrackSegments() {
        return trackSegments;
    }
}

// Stand-in for androidgpxparser: a parsed GPX document (its tracks in file order).
package io.ticofab.androidgpxparser.parser.domain;

import java.util.Collections;
import java.util.List;

public class Gpx {

    private final List<Track> tracks;

    public Gpx(List<Track> tracks) {
        this.tracks = Collections.unmodifiableList(tracks);
    }

    public List<Track> getTracks() {
        return tracks;
    }
}

// Stand-in for androidgpxparser: reads the tracks, segments and points (lat/lon) of a GPX file with XmlPullParser.
package io.ticofab.androidgpxparser.parser;

import android.util.Xml;

import io.ticofab.androidgpxparser.parser.domain.Gpx;
import io.ticofab.androidgpxparser.parser.domain.Track;
import io.ticofab.androidgpxparser.parser.domain.TrackPoint;
import io.ticofab.androidgpxparser.parser.domain.TrackSegment;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GPXParser {

    public Gpx parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);

            List<Track> tracks = new ArrayList<>();
            List<TrackSegment> segments = null;
            List<TrackPoint> points = null;

            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    switch (parser.getName()) {
                        case "trk":
                            segments = new ArrayList<>();
                            break;
                        case "trkseg":
                            if (segments == null) throw new XmlPullParserException("trkseg outside trk", parser, null);
                            points = new ArrayList<>();
                            break;
                        case "trkpt":
                            if (points == null) throw new XmlPullParserException("trkpt outside trkseg", parser, null);
                            points.add(new TrackPoint(coordinate(parser, "lat"), coordinate(parser, "lon")));
                            break;
                        default:
                            break;
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("trkseg".equals(parser.getName()) && segments != null && points != null) {
                        segments.add(new TrackSegment(points));
                        points = null;
                    } else if ("trk".equals(parser.getName()) && segments != null) {
                        tracks.add(new Track(segments));
                        segments = null;
                    }
                }
            }
            return new Gpx(tracks);
        } finally {
            in.close();
        }
    }

    private static Double coordinate(XmlPullParser parser, String name) throws XmlPullParserException {
        String value = parser.getAttributeValue(null, name);
        if (value == null) return null;
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            throw new XmlPullParserException("bad " + name + " value: " + value, parser, e);
        }
    }
}

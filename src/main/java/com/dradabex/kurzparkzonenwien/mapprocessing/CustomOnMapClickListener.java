/*
 * Answers a tap on the map, or a point handed to the public check method, by finding the parking
 * shape at that point and opening the snippet panel for it. onMapClick first hides any open
 * snippet, then runs checkAddressInsideParkingZone. That method reads the app mode and the shape
 * lists from the static DataHolder and tests the shapes with the ray-casting contains and the
 * planar distanceInMetres. It then calls back into the activity to show the snippet and draw the
 * matched shape. The only shared state is the activity reference; after clear() both entry points
 * return at once.
 */
package com.dradabex.kurzparkzonenwien.mapprocessing;

import com.androidmapsextensions.GoogleMap;
import com.dradabex.kurzparkzonenwien.MainActivity;
import com.dradabex.kurzparkzonenwien.R;
import com.dradabex.kurzparkzonenwien.dataprocessing.model.AppMode;
import com.dradabex.kurzparkzonenwien.dataprocessing.model.DataHolder;
import com.dradabex.kurzparkzonenwien.dataprocessing.util.SnippetModifier;
import com.dradabex.kurzparkzonenwien.datatypes.ExtendedPolygonOptions;
import com.dradabex.kurzparkzonenwien.datatypes.ExtendedPolylineOptions;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Zone check at a tapped or searched point. In PPZ mode every permit area containing the point is
 * listed. In KPZ mode a street strip or resident parking line within 20 m wins over a zone
 * containing the point. Where nothing matches, a "no zone here" snippet opens.
 */
public class CustomOnMapClickListener implements GoogleMap.OnMapClickListener {
    /**
     * A line counts as hit when any of its segments passes within this many metres of the point;
     * the test is inclusive, so exactly 20 m still matches.
     */
    private static final double MAX_LINE_DISTANCE_IN_METRES = 20;
    /**
     * Mean earth radius; distanceInMetres turns it into metres per degree of latitude.
     */
    private static final double EARTH_RADIUS_IN_METRES = 6371000;
    private MainActivity mainActivity;

    public CustomOnMapClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onMapClick(LatLng point) {
        // Null after clear(), so a tap that arrives after teardown is ignored.
        if (mainActivity == null) return;
        mainActivity.hideSnippetView();
        checkAddressInsideParkingZone(point);
    }

    public void checkAddressInsideParkingZone(LatLng point) {
        // Checked again because this method is public and can be called on its own after clear().
        if (mainActivity == null) return;
        if (DataHolder.getAppMode() == AppMode.PPZ) {
            SnippetModifier snippetModifier = new SnippetModifier(mainActivity);
            StringBuilder snippet = new StringBuilder();
            ExtendedPolygonOptions found = null;
            // Every permit area that contains the point appends its text to one shared builder, so
            // overlapping areas all appear in the snippet; only the last match in list order
            // supplies the title and is drawn.
            for (ExtendedPolygonOptions area : DataHolder.getGeltungsbereicheItemList()) {
                if (contains(area.getPoints(), point)) {
                    snippetModifier.rebuildSnippetData(area, snippet);
                    found = area;
                }
            }
            // With no area found, control falls through to the no-zone snippet at the end.
            if (found != null) {
                mainActivity.onSnippetVisible(DisplayType.POLYGON, point, true, found.getTitle(), snippet.toString(), null);
                mainActivity.drawPolygon(found);
                return;
            }
        } else {
            // Copied into a new list so that adding the resident lines leaves the DataHolder list
            // unchanged; short-term strips come first, so where both kinds lie within 20 m the
            // strip is shown.
            List<ExtendedPolylineOptions> lines = new ArrayList<>(DataHolder.getKurzparkstreifenItems());
            lines.addAll(DataHolder.getAnrainerparkplaetzeItems());
            // The first line within range in list order wins, not the nearest one.
            for (ExtendedPolylineOptions line : lines) {
                if (distanceInMetres(point, line.getPoints()) <= MAX_LINE_DISTANCE_IN_METRES) {
                    mainActivity.onSnippetVisible(DisplayType.POLYLINE, point, true, line.getTitle(), line.getSnippetData(), null);
                    mainActivity.drawPolyline(line);
                    return;
                }
            }
            // Zones are tried only when no line is near; the first containing zone wins, and its
            // stored snippet is shown as it is, unlike the rebuilt PPZ text.
            for (ExtendedPolygonOptions zone : DataHolder.getKurzparkzonenItemList()) {
                if (contains(zone.getPoints(), point)) {
                    mainActivity.onSnippetVisible(DisplayType.POLYGON, point, true, zone.getTitle(), zone.getSnippetData(), null);
                    mainActivity.drawPolygon(zone);
                    return;
                }
            }
        }
        // Reached when no shape matched in either mode; the message is chosen by the mode again,
        // and no shape is drawn.
        mainActivity.onSnippetVisible(DisplayType.FINGERPRESS, point, true, mainActivity.getString(R.string.no_zone_found_title),
                mainActivity.getString(DataHolder.getAppMode() == AppMode.PPZ ? R.string.no_geltungsbereich_found : R.string.no_kurzparkzone_found), null);
    }

    /**
     * Ray casting: counts the polygon edges that a ray from the point towards east crosses.
     */
    static boolean contains(List<LatLng> polygon, LatLng point) {
        boolean inside = false;
        // j trails i by one and starts at the last vertex, so the edge from the last point back to
        // the first is tested too and the polygon need not repeat its first point.
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            LatLng a = polygon.get(i);
            LatLng b = polygon.get(j);
            // The first test passes only for an edge that straddles the point's latitude, which
            // also keeps the division below from dividing by zero; the second works out the edge's
            // longitude at that latitude. An odd number of crossings means inside.
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * Shortest distance from the point to the line, in metres, on a plane tangent at the point.
     */
    static double distanceInMetres(LatLng point, List<LatLng> line) {
        // toRadians of the radius is R·π/180, the length of one degree of arc: 6371000 × π / 180 ≈
        // 111195 m.
        double metresPerDegree = Math.toRadians(EARTH_RADIUS_IN_METRES);
        // Degrees of longitude shrink with latitude: at 48.2° the cosine is about 0.667, so one
        // degree east is about 74,100 m.
        double cosLatitude = Math.cos(Math.toRadians(point.latitude));
        // A line with fewer than two points never enters the loop and returns Double.MAX_VALUE, so
        // it never counts as near.
        double shortest = Double.MAX_VALUE;
        for (int i = 1; i < line.size(); i++) {
            // Both segment ends are shifted so that the tapped point sits at the origin, with x
            // east and y north, in metres.
            double ax = (line.get(i - 1).longitude - point.longitude) * cosLatitude * metresPerDegree;
            double ay = (line.get(i - 1).latitude - point.latitude) * metresPerDegree;
            double bx = (line.get(i).longitude - point.longitude) * cosLatitude * metresPerDegree;
            double by = (line.get(i).latitude - point.latitude) * metresPerDegree;
            double lengthSquared = (bx - ax) * (bx - ax) + (by - ay) * (by - ay);
            // t is the origin's projection onto the segment as a fraction of its length, clamped
            // to 0..1 so the nearest point stays on the segment; a zero-length segment uses its
            // first end.
            double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, -(ax * (bx - ax) + ay * (by - ay)) / lengthSquared));
            // With the point at the origin, the length of the nearest segment point is the
            // distance itself.
            shortest = Math.min(shortest, Math.hypot(ax + t * (bx - ax), ay + t * (by - ay)));
        }
        return shortest;
    }

    /**
     * Drops the activity reference; later taps and checks then return without doing anything.
     */
    public void clear() {
        mainActivity = null;
    }
}

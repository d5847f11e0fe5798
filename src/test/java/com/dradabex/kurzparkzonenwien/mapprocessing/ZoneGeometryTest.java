/*
 * These tests check the static geometry helpers of CustomOnMapClickListener. contains is run on a
 * concave L-shaped polygon, including a point on the latitude of a vertex and points a hair inside
 * and outside an edge. distanceInMetres is checked against a two-segment line, with the nearest
 * point on a segment interior in two cases and at an endpoint in one.
 */
package com.dradabex.kurzparkzonenwien.mapprocessing;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZoneGeometryTest {

    @Test
    public void pointInPolygonHandlesEdgesAndConcaveCorners() {
        // An L-shaped zone: the notch at the upper right lies outside.
        List<LatLng> lShape = Arrays.asList(new LatLng(48.20, 16.30), new LatLng(48.20, 16.40), new LatLng(48.25, 16.40),
                new LatLng(48.25, 16.35), new LatLng(48.30, 16.35), new LatLng(48.30, 16.30));
        // This point is in the upper-left arm, since latitude 48.28 > 48.25 and longitude 16.32 <
        // 16.35.
        assertTrue(CustomOnMapClickListener.contains(lShape, new LatLng(48.28, 16.32)));
        // This point is in the lower band, which spans 48.20 to 48.25 across the whole width.
        assertTrue(CustomOnMapClickListener.contains(lShape, new LatLng(48.22, 16.38)));
        // This point is in the notch, since 48.28 > 48.25 and 16.38 > 16.35, so it is outside.
        assertFalse(CustomOnMapClickListener.contains(lShape, new LatLng(48.28, 16.38)));
        // On the latitude of the concave corner, where the ray runs through a vertex.
        assertTrue(CustomOnMapClickListener.contains(lShape, new LatLng(48.25, 16.32)));
        // This point is on the same vertex latitude but east of every edge, so it is outside.
        assertFalse(CustomOnMapClickListener.contains(lShape, new LatLng(48.25, 16.45)));
        // Just inside and just outside the western edge.
        assertTrue(CustomOnMapClickListener.contains(lShape, new LatLng(48.22, 16.30001)));
        // The points lie 0.00001 degrees on either side of the western edge at 16.30.
        assertFalse(CustomOnMapClickListener.contains(lShape, new LatLng(48.22, 16.29999)));
    }

    @Test
    public void distanceToALineIsMeasuredToTheNearestSegmentOrEnd() {
        // The line runs east along latitude 48.20 to 16.31, then north along 16.31 to 48.21.
        List<LatLng> line = Arrays.asList(new LatLng(48.2000, 16.3000), new LatLng(48.2000, 16.3100), new LatLng(48.2100, 16.3100));
        // 0.0001 degrees of latitude are about 11.1 m.
        assertEquals(11.1, CustomOnMapClickListener.distanceInMetres(new LatLng(48.2001, 16.3050), line), 0.1);
        // Dividing 0.0001 by cos(48.205°) turns it into an east offset of about 11.1 m from the
        // northbound segment, whose interior contains latitude 48.205.
        assertEquals(11.1, CustomOnMapClickListener.distanceInMetres(new LatLng(48.2050, 16.3100 + 0.0001 / Math.cos(Math.toRadians(48.205))), line), 0.1);
        // This point lies 0.0002° south of the first vertex, so the nearest point is that
        // endpoint, at 2 × 11.1 = 22.2 m.
        assertEquals(22.2, CustomOnMapClickListener.distanceInMetres(new LatLng(48.1998, 16.3000), line), 0.1);
    }
}

// Stand-in for Google Maps' Projection: it keeps state in memory and renders or fetches nothing.
// It is a Web Mercator projection of a screen of the given size in pixels, with the camera's
// target at the screen centre. Screen y grows downward.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Maps between screen pixels and LatLng by offsetting Web Mercator world pixels from the camera
 * target, with the world 256 × density × 2^zoom pixels wide. It reads only the camera's target and
 * zoom and ignores its bearing and tilt, unlike Google Maps, whose projection follows both.
 */
public class Projection {

    private static final double MAX_LATITUDE = 85.05112878;

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double worldSize;

    public Projection(CameraPosition camera, int widthPixels, int heightPixels, float density) {
        this.camera = camera;
        this.width = widthPixels;
        this.height = heightPixels;
        this.worldSize = 256.0 * density * Math.pow(2.0, camera.zoom);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(new Point(0, height));
        LatLng northeast = fromScreenLocation(new Point(width, 0));
        if (width >= worldSize) {
            southwest = new LatLng(southwest.latitude, -180.0);
            northeast = new LatLng(northeast.latitude, 180.0);
        }
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    public Point toScreenLocation(LatLng location) {
        double x = width / 2.0 + worldX(location.longitude) - worldX(camera.target.longitude);
        double y = height / 2.0 + worldY(location.latitude) - worldY(camera.target.latitude);
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = worldX(camera.target.longitude) + point.x - width / 2.0;
        double y = worldY(camera.target.latitude) + point.y - height / 2.0;

        double longitude = x / worldSize * 360.0 - 180.0;
        while (longitude > 180.0) {
            longitude -= 360.0;
        }
        while (longitude < -180.0) {
            longitude += 360.0;
        }

        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / worldSize))));
        return new LatLng(clampLatitude(latitude), longitude);
    }

    private double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    private double worldY(double latitude) {
        double radians = Math.toRadians(clampLatitude(latitude));
        double mercator = Math.log(Math.tan(Math.PI / 4.0 + radians / 2.0));
        return (0.5 - mercator / (2.0 * Math.PI)) * worldSize;
    }

    private static double clampLatitude(double latitude) {
        return Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
    }
}

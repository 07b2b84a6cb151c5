// Stand-in for Google Play services' MapView, written from this app's calls; not the library.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * A view showing a GoogleMap: no tiles, only a plain background with the markers' icons, the
 * my-location position and the info window, placed by a Web Mercator projection of the camera.
 * The owner forwards onCreate, onResume, onPause and onDestroy; getMap works after onCreate.
 */
public class MapView extends FrameLayout {

    /** Width in dp of the whole world at zoom 0. */
    static final double TILE_DP = 256;

    private static final int BACKGROUND = Color.rgb(229, 227, 223);
    private static final int MY_LOCATION = Color.rgb(66, 133, 244);
    private static final int DEFAULT_MARKER = Color.rgb(234, 67, 53);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GoogleMap map;
    private boolean shown;
    private View infoWindow;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** Creates the map. */
    public void onCreate(Bundle savedInstanceState) {
        // The saved state is ignored here, unlike the library, which restores the map's camera
        // from it, so the camera always starts at its default.
        map = new GoogleMap(this);
    }

    /** While resumed the map may use its location source. */
    public void onResume() {
        map.setResumed(true);
    }

    public void onPause() {
        map.setResumed(false);
    }

    /** Deactivates the location source and drops the markers. */
    public void onDestroy() {
        map.destroy();
    }

    /** The map, or null before onCreate. */
    public GoogleMap getMap() {
        return map;
    }

    /** Fraction (0 to 1) of the world's width at which a longitude lies. */
    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Fraction (0 at the north edge, 1 at the south edge) of the world's height at which a latitude lies. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** Shows the info window's view (null hides it). */
    void setInfoWindow(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null) {
            // The adapter's view is added as a live child here, unlike the library, which renders
            // the info window once to an image, so later changes to the view show only in this
            // stub.
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first size means the map is on screen: its camera is reported once laid out.
        if (!shown && w > 0 && h > 0 && map != null) {
            shown = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.onShown();
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = map == null ? null : map.getInfoWindowMarker();
        if (infoWindow != null && marker != null) {
            // The window stands centred above the marker's icon.
            float[] point = project(marker.getPosition());
            Drawable icon = iconOf(marker);
            int iconHeight = icon == null ? 0 : icon.getIntrinsicHeight();
            int width = infoWindow.getMeasuredWidth();
            int height = infoWindow.getMeasuredHeight();
            int x = Math.round(point[0] - width / 2f);
            int y = Math.round(point[1] - marker.getAnchorV() * iconHeight) - height;
            infoWindow.layout(x, y, x + width, y + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a flat background is drawn, with no map tiles, unlike the library's map.
        canvas.drawColor(BACKGROUND);
        if (map == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (Marker marker : map.markers()) {
            float[] point = project(marker.getPosition());
            Drawable icon = iconOf(marker);
            if (icon != null) {
                int w = icon.getIntrinsicWidth();
                int h = icon.getIntrinsicHeight();
                int x = Math.round(point[0] - marker.getAnchorU() * w);
                int y = Math.round(point[1] - marker.getAnchorV() * h);
                icon.setBounds(x, y, x + w, y + h);
                icon.draw(canvas);
            } else {
                // A marker with no icon is drawn as a plain circle here, where the library draws
                // its default pin.
                paint.setColor(DEFAULT_MARKER);
                canvas.drawCircle(point[0], point[1], 6 * density, paint);
            }
        }
        if (map.getMyLocation() != null) {
            float[] point = project(new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude()));
            paint.setColor(MY_LOCATION);
            canvas.drawCircle(point[0], point[1], 7 * density, paint);
        }
    }

    /** Screen position (x, y) of a position under the map's camera. */
    private float[] project(LatLng position) {
        LatLng target = map.getCameraPosition().target;
        double world = TILE_DP * getResources().getDisplayMetrics().density
                * Math.pow(2, map.getCameraPosition().zoom);
        double x = (mercatorX(position.longitude) - mercatorX(target.longitude)) * world + getWidth() / 2.0;
        double y = (mercatorY(position.latitude) - mercatorY(target.latitude)) * world + getHeight() / 2.0;
        return new float[] { (float) x, (float) y };
    }

    private Drawable iconOf(Marker marker) {
        return marker.getIcon() == null ? null : getContext().getDrawable(marker.getIcon().getResourceId());
    }

}

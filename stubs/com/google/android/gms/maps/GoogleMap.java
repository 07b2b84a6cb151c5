// Stand-in for Google Play services' GoogleMap, written from this app's calls; not the library.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map of a MapView: keeps its markers, camera, listeners and my-location state; the MapView
 * draws them. Camera moves happen at once (animateCamera does not animate). The camera-change
 * listener is called on every camera move and when the map view first gets a size.
 */
public final class GoogleMap {

    /** Called after the camera has moved. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /** Called when the shown info window is clicked. */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** Makes the view of a marker's info window: getInfoWindow, or getInfoContents if that gives null. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);

    private OnCameraChangeListener cameraChangeListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindowView;

    private LocationSource locationSource;
    private LocationSource activeSource;
    private boolean myLocationEnabled;
    private boolean resumed;
    private Location myLocation;
    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            view.postInvalidate();
        }
    };

    GoogleMap(MapView view) {
        this.view = view;
    }

    /** Moves the camera and calls the camera-change listener. */
    public void moveCamera(CameraUpdate update) {
        float density = view.getResources().getDisplayMetrics().density;
        camera = update.apply(camera, view.getWidth(), view.getHeight(), density);
        view.requestLayout();
        view.invalidate();
        notifyCameraChange();
    }

    /** Same as moveCamera: the move is not animated. */
    public void animateCamera(CameraUpdate update) {
        // The move happens at once in this stub, unlike the library, which animates the camera
        // over time.
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    /** Drops all markers and the info window. */
    public void clear() {
        markers.clear();
        setInfoWindow(null, null);
        view.invalidate();
    }

    /** The source is activated while my-location is enabled and the map view is resumed. */
    public void setLocationSource(LocationSource source) {
        if (activeSource != null) {
            activeSource.deactivate();
            activeSource = null;
        }
        locationSource = source;
        updateLocationSource();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationSource();
    }

    /** The last position the location source reported, or null. */
    public Location getMyLocation() {
        return myLocation;
    }

    /** The view of the info window shown, or null. */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    /** Clicks the info window shown: its marker goes to the info-window click listener. */
    public void performInfoWindowClick() {
        if (infoWindowMarker != null && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    /** Called by Marker.showInfoWindow: asks the adapter for the window's view and shows it. */
    public void showInfoWindow(Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window != null) {
            window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performInfoWindowClick();
                }
            });
            setInfoWindow(marker, window);
        } else {
            setInfoWindow(null, null);
        }
    }

    /** Called by Marker when it changes: the map is redrawn. */
    public void refresh() {
        view.postInvalidate();
    }

    void setResumed(boolean isResumed) {
        resumed = isResumed;
        updateLocationSource();
    }

    /** The map view is gone: the location source is deactivated and the markers dropped. */
    void destroy() {
        setResumed(false);
        clear();
    }

    /** The map view got its first size: the map is shown with its camera. */
    void onShown() {
        notifyCameraChange();
    }

    Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    List<Marker> markers() {
        return markers;
    }

    private void setInfoWindow(Marker marker, View window) {
        infoWindowMarker = marker;
        infoWindowView = window;
        view.setInfoWindow(window);
    }

    private void notifyCameraChange() {
        OnCameraChangeListener listener = cameraChangeListener;
        if (listener != null) {
            listener.onCameraChange(camera);
        }
    }

    private void updateLocationSource() {
        // With my-location enabled but no source set, this stub never reports a position, unlike
        // the library, which then falls back to its built-in location provider.
        boolean active = resumed && myLocationEnabled && locationSource != null;
        if (active && activeSource == null) {
            activeSource = locationSource;
            activeSource.activate(locationListener);
        } else if (!active && activeSource != null) {
            activeSource.deactivate();
            activeSource = null;
            myLocation = null;
            view.postInvalidate();
        }
    }

}

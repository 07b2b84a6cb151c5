/*
 * Places map markers for paged points of interest and builds their info windows. Points at the
 * same coordinate share one marker: a LatLng-to-marker map finds the existing marker, and a
 * multimap from marker to points collects everything placed there, so one tap can offer a choice.
 * The camera is fitted only on the first non-empty updatePois after construction or clearMarkers,
 * because the bounds builder is nulled after that call. The click listener and info window adapter
 * installed in the constructor read the same multimap, and choosing a point opens a detail
 * fragment in the hosting fragment's container.
 */
package com.welroro.android.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Lists;
import com.welroro.android.Constants;
import com.welroro.android.R;
import com.welroro.android.fragments.DetailFragment;
import com.welroro.android.helpers.FragmentHelper;
import com.welroro.android.helpers.MapUtils;
import com.welroro.android.model.entities.Feed;
import com.welroro.android.model.entities.Locateable;
import com.welroro.android.model.entities.Pagination;
import com.welroro.android.model.entities.Place;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PoiHandler {

	/**
	 * Insertion-ordered, so each marker's list holds its points in the order updatePois added
	 * them, which is also the order of titles and dialog entries.
	 */
	private LinkedListMultimap<Marker, Locateable> markerPoiMapping;
	/**
	 * Keyed by LatLng equality, so only points with identical coordinates share a marker.
	 */
	private Map<LatLng, Marker> latlngMarkerMapping;
	private MapView mapView;
	private Context ctx;
	private Fragment fragment;
	/**
	 * Collects the positions of newly created markers for camera fitting; it is null once the
	 * first batch has been shown, so later pages add markers without moving the camera.
	 */
	private LatLngBounds.Builder builder;
	private int mapPadding;
	private static final Logger LOGGER = LoggerFactory
			.getLogger(PoiHandler.class);

	public PoiHandler(MapView mapView, Fragment fragment) {
		this.mapView = mapView;
		this.ctx = mapView.getContext();
		this.fragment = fragment;
		this.markerPoiMapping = LinkedListMultimap.create();
		this.latlngMarkerMapping = new HashMap<LatLng, Marker>();
		this.builder = new LatLngBounds.Builder();
		mapPadding = mapView.getResources().getDimensionPixelSize(
				R.dimen.mapview_padding);
		mapView.getMap().setOnInfoWindowClickListener(
				new OnInfoWindowClickListenerImpl());
		mapView.getMap().setInfoWindowAdapter(new InfoWindowAdapterImpl());
	}

	/**
	 * Removes every marker from the map, empties both mappings and starts a fresh bounds builder,
	 * so the next non-empty page fits the camera again.
	 */
	public synchronized void clearMarkers() {
		mapView.getMap().clear();
		markerPoiMapping.clear();
		latlngMarkerMapping.clear();
		builder = new LatLngBounds.Builder();
	}

	public synchronized void updatePois(Pagination<? extends Locateable> pois) {
		// An empty page leaves the builder untouched, so the next non-empty page still fits the
		// camera; building bounds with no points would throw.
		if (pois.getValues().size() == 0) {
			return;
		}
		for (Locateable m : pois.getValues()) {
			Marker marker = getMarker(m);
			// The point joins its marker's list only after getMarker has compared it with the
			// points already there.
			markerPoiMapping.put(marker, m);
		}
		// Example: a first page of 10 points fits the camera to all their new markers, and a
		// second page then only adds markers.
		if (builder != null) {
			mapView.getMap().moveCamera(
					CameraUpdateFactory.newLatLngBounds(builder.build(),
							mapPadding));
		}
		builder = null;
	}

	/**
	 * Returns the marker at the point's coordinate, creating it with the point's own pin if none
	 * exists. For an existing marker, the icon switches to pin_more when the point's pin differs
	 * from those already there. It also switches whenever the point is a Place joining a non-empty
	 * marker. This must run before the point is added to markerPoiMapping, since the check reads
	 * the current list.
	 */
	private Marker getMarker(Locateable point) {
		// check if a marker already exists
		Marker marker = latlngMarkerMapping.get(point.getLatLng());
		if (marker == null) {
			// no existing marker found, create a new one
			marker = createMarker(point);
			latlngMarkerMapping.put(point.getLatLng(), marker);
			if (builder != null) {
				builder.include(marker.getPosition());
			}
		} else {
			boolean different = false;
			if (!samePin(marker, point)) {
				different = true;
			}
			// A Place joining any existing entry forces the combined pin even when the pins match,
			// while a Feed keeps the shared pin only if all pins agree.
			if (point instanceof Place) {
				List<Locateable> pois = markerPoiMapping.get(marker);
				if (pois != null && pois.size() > 0) {
					different = true;
				}
			}
			if (different) {
				marker.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.pin_more));
			}
		}
		return marker;
	}

	/**
	 * True when the marker has no points yet or when every point on it maps to the same pin
	 * resource as poi.
	 */
	private boolean samePin(Marker existing, Locateable poi) {
		int pinRes = getPinRes(poi);
		List<Locateable> pois = markerPoiMapping.get(existing);
		if (pois == null || pois.size() <= 0) {
			return true;
		}
		for (Locateable p : pois) {
			if (getPinRes(p) != pinRes) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns 0 for anything but a Feed, and the info window treats 0 as no icon.
	 */
	private int getIconRes(Locateable m) {
		int iconRes = 0;
		if (m instanceof Feed) {
			Feed f = (Feed) m;
			iconRes = f.getType().getIconRes();
		}
		return iconRes;
	}

	/**
	 * Non-Feed points are cast to Place. The order of priority is deals, then events, then news,
	 * then plain place, each with a member variant. For example, a member place with 0 deals and 2
	 * events gets pin_member_event.
	 */
	private int getPinRes(Locateable m) {
		int pinRes;
		if (m instanceof Feed) {
			Feed f = (Feed) m;
			pinRes = f.getType().getPinRes();
		} else {
			Place p = (Place) m;
			if (p.getActiveDealsCount() > 0) {
				pinRes = p.isMember() ? R.drawable.pin_member_deal
						: R.drawable.pin_deal;
			} else if (p.getActiveEventsCount() > 0) {
				pinRes = p.isMember() ? R.drawable.pin_member_event
						: R.drawable.pin_event;
			} else if (p.getActiveNewsCount() > 0) {
				pinRes = p.isMember() ? R.drawable.pin_member_news
						: R.drawable.pin_news;
			} else {
				// has no active activities so treat as place (default)
				pinRes = p.isMember() ? R.drawable.pin_member
						: R.drawable.pin_place;
			}
		}
		return pinRes;
	}

	private Marker createMarker(Locateable point) {
		MarkerOptions markerOpts = MapUtils.createMarker(point.getLat(),
				point.getLng(), getPinRes(point), 0.5f, 1.0f);
		return mapView.getMap().addMarker(markerOpts);
	}

	private class OnInfoWindowClickListenerImpl implements
			GoogleMap.OnInfoWindowClickListener {

		@Override
		public void onInfoWindowClick(Marker marker) {
			// More than one point on the marker opens a chooser; a single point opens its detail
			// directly.
			List<Locateable> ms = markerPoiMapping.get(marker);
			if (ms.size() > 1) {
				showDialog(ms);
			} else {
				launchLocateable(ms.get(0));
			}
		}
	}

	private class InfoWindowAdapterImpl implements GoogleMap.InfoWindowAdapter {

		@Override
		public View getInfoContents(Marker marker) {
			// Not used while getInfoWindow returns a view, since the map asks for contents only
			// when the full window is null.
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			List<Locateable> ms = markerPoiMapping.get(marker);
			View view = LayoutInflater.from(mapView.getContext()).inflate(
					R.layout.view_infowindow, null);
			String title = getTitle(ms);
			String subtitle = getSubtitle(view.getContext(), ms);
			// The icon appears only for a marker with a single Feed; grouped markers and places
			// hide it.
			int iconRes = ms.size() > 1 ? 0 : getIconRes(ms.get(0));
			((TextView) view.findViewById(R.id.view_map_title)).setText(title);
			((TextView) view.findViewById(R.id.view_map_subtitle))
					.setText(subtitle);
			ImageView icon = (ImageView) view.findViewById(R.id.view_map_icon);
			if (iconRes == 0) {
				icon.setVisibility(View.GONE);
			} else {
				icon.setImageResource(iconRes);
			}
			return view;
		}

		/**
		 * Joins all titles and names with commas; for example, feed "A" and place "B" give "A, B".
		 */
		private String getTitle(List<Locateable> ls) {
			return Joiner.on(", ").join(
					Lists.transform(ls, new Function<Locateable, String>() {
						@Override
						public String apply(Locateable poi) {
							return poi instanceof Feed ? ((Feed) poi)
									.getTitle() : ((Place) poi).getName();
						}
					}));
		}

		/**
		 * A grouped marker is described by its first point's kind. Feeds show their shared
		 * subtitle when every entry is a feed with an equal subtitle, and a generic string
		 * otherwise. A single point shows its feed subtitle or its place address.
		 */
		private String getSubtitle(Context ctx, List<Locateable> ms) {
			Locateable p = ms.get(0);
			if (ms.size() > 1) {
				if (p instanceof Feed) {
					return sameCompany(ms) ? ((Feed) p).getSubtitle() : ctx
							.getString(R.string.map_pin_more_feeds);
				} else {
					return ctx.getString(R.string.map_pin_more_places);
				}
			} else {
				return p instanceof Feed ? ((Feed) p).getSubtitle()
						: ((Place) p).getAddress();
			}
		}

		/**
		 * Each subtitle is compared with the previous one, so all must equal the first; any
		 * non-Feed entry makes the result false.
		 */
		private boolean sameCompany(List<Locateable> ls) {
			String previousSubtitle = null;
			for (Locateable poi : ls) {
				if (!(poi instanceof Feed)) {
					return false;
				}
				String subtitle = ((Feed) poi).getSubtitle();
				if (previousSubtitle != null && !previousSubtitle.equals(subtitle)) {
					return false;
				}
				previousSubtitle = subtitle;
			}
			return true;
		}
	}

	/**
	 * Lists each point's title or name in the order given; choosing an entry opens that point's
	 * detail, and cancel just dismisses the dialog.
	 */
	public void showDialog(final List<Locateable> ls) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		String[] strings = new String[ls.size()];
		for (int i = 0; i < ls.size(); i++) {
			Locateable p = ls.get(i);
			strings[i] = p instanceof Feed ? ((Feed) p).getTitle()
					: ((Place) p).getName();
			LOGGER.trace("Poi clicked: {}, location: {}, uri: {}",
					strings[i], p.getLatLng(), p.getUri());
		}
		builder.setNegativeButton(R.string.cancel_button, null);
		builder.setItems(strings, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				launchLocateable(ls.get(which));
			}
		});
		builder.show();
	}

	/**
	 * Builds the API URL from the point's URI, wraps it in a new detail fragment and passes it to
	 * FragmentHelper with the hosting fragment's manager and id.
	 */
	private void launchLocateable(Locateable m) {
		FragmentHelper.launchFragment(fragment.getFragmentManager(),
				DetailFragment.newInstance(Constants.getApiBuilder(m.getUri())
						.toString()), fragment.getId());
	}
}

/*
 * Holds a route parsed from a directions JSON response: total duration, total distance and a list
 * of points along the way. fillFromJSON reads only the first route and its first leg. Each step
 * contributes its start and end coordinates, and repeated coordinates are dropped.
 */
package com.zenvavo.android.library.location;

import android.location.Location;

import com.zenvavo.android.library.rest.IJsonable2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Route implements IJsonable2 {
	private static final Logger LOGGER = LoggerFactory.getLogger(Route.class);
	
	/**
	 * Marked transient, so Java serialization skips it. It is filled only by fillFromJSON, and
	 * getGeoPoints hands out this same list.
	 */
	private transient List<Location> geoPoints;
	
	/**
	 * A value of -1 means it has not yet been read from JSON or set.
	 */
	private int timeInSeconds = -1;
	private int distanceInMeters = -1;
	
	public Route() {
		this.geoPoints = new ArrayList<Location>();
	}

	@Override
	public void fillFromJSON(JSONObject obj) throws JSONException {
		JSONArray routes = obj.getJSONArray("routes");
		JSONObject route = routes.getJSONObject(0);
		JSONArray legs = route.getJSONArray("legs");
		LOGGER.info("RouteCalculator - Found "+legs.length()+" legs!");
		
		JSONObject legsFirst = legs.getJSONObject(0);
		JSONObject duration = legsFirst.getJSONObject("duration");
		this.timeInSeconds = duration.getInt("value"); 
		JSONObject distance = legsFirst.getJSONObject("distance");
		this.distanceInMeters = distance.getInt("value");
		
		JSONArray steps = legsFirst.getJSONArray("steps");
		// When a step begins where the previous one ended, addPoint's duplicate check keeps the
		// shared point once; steps A→B and B→C yield the list A, B, C.
		for(int i=0; i < steps.length(); i++) {
			JSONObject current = steps.getJSONObject(i);
			addPoint(current.getJSONObject("start_location"));
			addPoint(current.getJSONObject("end_location"));
		}
		
		LOGGER.info("Calculated route: "+distanceInMeters+" meters and eta "+timeInSeconds+" seconds.");
	}

	/**
	 * Each added point is checked against every stored point, so building n points costs O(n²)
	 * comparisons.
	 */
	private void addPoint(JSONObject obj) throws JSONException {
		Location location = new Location("");
		location.setLatitude(obj.getDouble("lat"));
		location.setLongitude(obj.getDouble("lng"));
		// Compared by coordinates: Location has no value equality before Android 12.
		for(Location point : geoPoints) {
			if(point.getLatitude() == location.getLatitude() && point.getLongitude() == location.getLongitude()) {
				return;
			}
		}
		geoPoints.add(location);
	}
	
	
	public List<Location> getGeoPoints() {
		return geoPoints;
	}

	public int getTimeInSeconds() {
		return timeInSeconds;
	}

	public int getDistanceInMeters() {
		return distanceInMeters;
	}

	public void setTimeInSeconds(int timeInSeconds) {
		this.timeInSeconds = timeInSeconds;
	}

	public void setDistanceInMeters(int distanceInMeters) {
		this.distanceInMeters = distanceInMeters;
	}

	@Override
	public String toString() {
		return "Route [geoPoints=" + geoPoints.size() + ", timeInSeconds=" + timeInSeconds
				+ ", distanceInMeters=" + distanceInMeters + "]";
	}
	
	
}

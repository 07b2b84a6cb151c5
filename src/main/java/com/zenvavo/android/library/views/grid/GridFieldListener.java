/*
 * Turns pixel points into grid cell coordinates and passes each new cell on to registered
 * observers. Cell size comes from integer division of the area by the column and row counts, so
 * cols and rowsPerPage must be nonzero.
 */
package com.zenvavo.android.library.views.grid;

import android.database.Observable;
import android.graphics.Point;

import com.zenvavo.android.library.views.listeners.IResourceListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GridFieldListener extends Observable<IResourceListener<Point>> implements IResourceListener<Point> {
	private static final Logger LOGGER = LoggerFactory.getLogger(GridFieldListener.class);
	private int width;
	private int heigth;
	private int cols;
	private int rowsPerPage;
	private int colWidth;
	private int rowHeight;
	private Point currentGridCoordinate = new Point();

	public GridFieldListener(int width, int height, int cols, int rowsPerPage) {
		this.width = width;
		this.heigth = height;
		this.cols = cols;
		this.rowsPerPage = rowsPerPage;
		// Example: width 1000 and 3 columns give colWidth 333, so x 700 falls in column 2.
		colWidth = width / cols;
		rowHeight = heigth / rowsPerPage;
	}

	@Override
	public void action(Point res) {
		int x = res.x / colWidth;
		int y = res.y / rowHeight;
		LOGGER.debug("Point: " + res + " x: " + x + " y: " + y);

		// notify observers only when the grid cell changes
		if (!currentGridCoordinate.equals(x, y)) {
			currentGridCoordinate.set(x, y);
			LOGGER.debug("New grid coordinate: " + currentGridCoordinate);
			for (IResourceListener<Point> observer : mObservers) {
				// Every observer receives the same Point instance, which is changed in place on
				// the next cell change; observers must copy it to keep a value.
				observer.action(currentGridCoordinate);
			}
		}
	}
}

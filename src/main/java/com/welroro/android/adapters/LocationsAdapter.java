/*
 * Backs a location picker whose data is one flat list: a current-position entry, then areas, then
 * other locations. setData must run before any filtering with text, because the filter scans the
 * stored list. Each filter run starts again from that full list and passes its result to the base
 * class, so the rows shown may be a subset while combined stays whole. Areas and the current
 * position share one section key, other locations are grouped by their first letter, and the row
 * whose id equals a stored value is marked as checked.
 */
package com.welroro.android.adapters;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welroro.android.R;
import com.welroro.android.model.MyLocation;
import com.welroro.android.model.entities.Area;
import com.welroro.android.model.entities.Nameable;
import com.zenvavo.android.library.views.adapters.SectionIndexAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LocationsAdapter extends SectionIndexAdapter<Nameable, LocationsAdapter.ViewHolder> implements Filterable {

	/**
	 * Attributes
	 */
	private List<Nameable> combined;
    /**
     * Stable id of the row to mark; it is compared with getId on every bind, so each row with that
     * id shows the mark.
     */
    private long checkedIndex;
    
    /**
     * Constructor
     */
    public LocationsAdapter() {
    	super(R.layout.list_item_location);
    }
	
	/**
	 * Sets the data for this adapter. The data list is combined out of three items:
	 * <ul>
	 * <li>A current location object</li>
	 * <li>All given areas</li>
	 * <li>All other locations</li>
	 * </ul>
	 * @param	popularAreas					The areas
	 * @param	otherLocations					The other locations
	 * @param	checkedIndex					The stable id of the item to be marked as checked
	 */
	public void setData(List<Area> popularAreas, List<Nameable> otherLocations, long checkedIndex) {
		// The extra slot is for the MyLocation entry, which is added first and so sits at position
		// 0.
		this.combined = new ArrayList<Nameable>(popularAreas.size()+otherLocations.size()+1);
		
		this.combined.add(new MyLocation());
		combined.addAll(popularAreas);
		combined.addAll(otherLocations);
		this.checkedIndex = checkedIndex;
	
		super.setObjects(this.combined);
	}
    
    @Override
	protected String getType(Nameable object) {
    	// Keys are single case-sensitive characters, so Berlin and bonn fall under B and b
    	// separately; names of other locations must be non-empty because charAt(0) is read.
    	return (object instanceof Area || object instanceof MyLocation) ? "#" : Character.toString(object.getName().charAt(0));
	}

	@Override
	public void fillViewHolder(Nameable object, int position, ViewHolder holder, boolean top) {
		// After setData, position 0 holds the current-position entry and areas share its # key, so
		// neither shows a header; after filtering, the first match sits at position 0 and its
		// header is hidden too.
		if(object instanceof Area || position==0) {
			holder.header.setVisibility(View.GONE);
		}
		else if(top) {
			holder.header.setText(getSections()[getSectionForPosition(position)].toString());
			holder.header.setVisibility(View.VISIBLE);
		}
		else {
			holder.header.setVisibility(View.GONE);
		}
		
		// The row's own view supplies the resources for the two text colours.
		Resources res = holder.name.getResources();
		
		if(object instanceof MyLocation) {
			holder.name.setTextColor(res.getColor(R.color.Welroro_Button_Background));
			holder.name.setText(R.string.locations_current_position);
		}
		else {
			holder.name.setTextColor(res.getColor(R.color.Welroro_Black));
			holder.name.setText(object.getName());
		}
		
		// The check mark is set on every bind, because holders are reused across rows.
		holder.checked.setVisibility((object.getId()==checkedIndex) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void initViewholder(View view, ViewHolder holder) {
		holder.checked = view.findViewById(R.id.list_item_location_ischecked);
		holder.name = (TextView) view.findViewById(R.id.list_item_location_name);
		holder.header = (TextView) view.findViewById(R.id.list_item_location_header);
	}

	@Override
	public ViewHolder createHolder() {
		return new ViewHolder();
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
			      
				FilterResults results = new FilterResults();
		        
				// Empty text restores the full list from setData, and count falls back to 0 if
				// setData has not been called.
				if(TextUtils.isEmpty(constraint)) {
					results.values = combined;
					results.count = (combined==null) ? 0 : combined.size();
				}
				else {
					// Matching is a lower-cased substring test, so ber matches Berlin and Oberhof,
					// and items with a null name are skipped.
					String normalizedSearch = constraint.toString().toLowerCase();
					List<Nameable> filtered = new LinkedList<Nameable>();
					
					for(Nameable i : combined) {
						if(i.getName()!=null&&i.getName().toLowerCase().contains(normalizedSearch)) {
							filtered.add(i);
						}
					}
	
					results.values = filtered;
					results.count = filtered.size();
				}
	            
	            return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
	            // A null value becomes an empty list before it is handed to the base class.
	            LocationsAdapter.super.setObjects((results.values==null) ? new ArrayList<Nameable>() : (List<Nameable>)results.values);
			}
		};
	}
	
	/**
	 * View holder used in this adapter
	 */
	class ViewHolder {
		private View checked;
		private TextView name;
		private TextView header;
	}
}

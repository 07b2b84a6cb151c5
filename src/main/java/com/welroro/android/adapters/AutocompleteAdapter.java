/*
 * Fills an autocomplete list with categories and places that match the typed text, grouped under
 * two headings read from string resources. The filter fetches matches from the storage model on
 * the filter's worker thread. The loading panel is started by a post to its view and stopped when
 * results are published on the UI thread. Each published result replaces the adapter's objects
 * through the base class, and fillViewHolder binds each row by the item's type.
 */
package com.welroro.android.adapters;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welroro.android.Constants;
import com.welroro.android.WelroroApplication;
import com.welroro.android.R;
import com.welroro.android.model.entities.AutocompletePlace;
import com.welroro.android.model.entities.Category;
import com.welroro.android.model.entities.Nameable;
import com.zenvavo.android.library.storage.StorageException;
import com.zenvavo.android.library.views.LoadingPanel;
import com.zenvavo.android.library.views.adapters.SectionIndexAdapter;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteAdapter extends SectionIndexAdapter<Nameable, AutocompleteAdapter.ViewHolder> implements Filterable {

	/**
	 * Attributes
	 */
	private LoadingPanel panel;
	/**
	 * Heading label for Category items, and company the label for every other item; both are read
	 * once in the constructor.
	 */
	private String category;
	private String company;
	
	/** Constructor
	 */
	public AutocompleteAdapter(Resources resources, LoadingPanel panel) {
		super(R.layout.list_item_autocompletion);
		
		this.panel = panel;
		this.category = resources.getString(R.string.search_categories);
		this.company = resources.getString(R.string.search_places);
	}
	
	@Override
	protected String getType(Nameable object) {
		// Only Category is tested here, so an AutocompletePlace or any other Nameable falls under
		// the places heading.
		return (object instanceof Category) ? category : company;
	}

	@Override
	public void fillViewHolder(Nameable object, int position, ViewHolder holder, boolean top) {
		// Visibility is set on every bind because holders are reused; only the top row of a group
		// shows the header, and its text comes from the section that holds this position.
		holder.header.setVisibility(top ? View.VISIBLE : View.GONE);
		holder.title.setText(object.getName());
		
		if(top) {
			holder.header.setText(getSections()[getSectionForPosition(position)].toString());
		}
		
		// If an item is neither type, neither branch runs and the subtitle keeps the state left by
		// the holder's previous row.
		if(object instanceof Category) {
			holder.subtitle.setVisibility(View.GONE);
		}
		else if(object instanceof AutocompletePlace) {
			holder.subtitle.setVisibility(View.VISIBLE);
			holder.subtitle.setText(((AutocompletePlace)object).getAddress());
		}
	}

	@Override
	public void initViewholder(View view, ViewHolder holder) {
		holder.header = (TextView) view.findViewById(R.id.list_item_autocompletion_header);
		holder.title = (TextView) view.findViewById(R.id.list_item_autocompletion_title);
		holder.subtitle = (TextView) view.findViewById(R.id.list_item_autocompletion_subtitle);
	}

	@Override
	public ViewHolder createHolder() {
		return new ViewHolder();
	}

	@SuppressLint("DefaultLocale")
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
			      
				FilterResults results = new FilterResults();
		        
				// Text that is null, empty or shorter than Constants.MIN_AUTO_COMPLETION skips
				// storage and yields an empty result, which still reaches publishResults and stops
				// the panel.
				if(!TextUtils.isEmpty(constraint)&&constraint.length()>=Constants.MIN_AUTO_COMPLETION) {
						
					// Typing Caf searches for caf; the SuppressLint above silences the
					// default-locale warning for this call.
					String normalizedSearch = constraint.toString().toLowerCase();

					try {
						// performFiltering runs off the UI thread, so the panel is started through
						// a post rather than directly.
						startLoading();
						List<Nameable> completions = WelroroApplication.getStorageModel().getSearch(normalizedSearch).getCombined();
						results.values = completions;
						results.count = completions.size();
					} catch (StorageException e) {
						results.values = null;
						results.count = 0;
					}
				}
				else {
					results.values = null;
					results.count = 0;
				}
	            
	            return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
	            // A null value is replaced by an empty list, so the base class is always handed a
	            // list.
	            AutocompleteAdapter.super.setObjects((results.values==null) ? new ArrayList<Nameable>() : (List<Nameable>)results.values);
	            panel.stopLoading();
			}
		};
	}
	
	private void startLoading() {
		panel.post(new Runnable() {
			@Override
			public void run() {
				panel.startLoading();
			}
		});
	}
	
	/**
	 * View holder used by this adapter
	 */
	class ViewHolder {
		private TextView header;
		private TextView title;
		private TextView subtitle;
	}
}

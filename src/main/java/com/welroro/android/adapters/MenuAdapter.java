package com.welroro.android.adapters;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.welroro.android.WelroroApplication;
import com.welroro.android.R;
import com.welroro.android.fragments.AboutFragment;
import com.welroro.android.fragments.CompanyFragment;
import com.welroro.android.fragments.ConversationsFragment;
import com.welroro.android.fragments.LoginFragment;
import com.welroro.android.fragments.WelroroShopsFragment;
import com.welroro.android.fragments.LotteryFragment;
import com.welroro.android.fragments.NewsfeedFragment;
import com.welroro.android.fragments.NotificationsFragment;
import com.welroro.android.fragments.ProfileFragment;
import com.welroro.android.fragments.PromoteFragment;
import com.welroro.android.fragments.RegisterFragment;
import com.welroro.android.model.entities.Profile;
import com.zenvavo.android.library.views.adapters.LazyListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation menu. One master list of items backs two visible variants, one for logged-in and one
 * for logged-out users.
 */
public class MenuAdapter extends LazyListAdapter<MenuAdapter.MenuItem, MenuAdapter.ViewHolder> {
	
	/**
	 * Attributes
	 */
	private List<MenuItem> loggedIn;
	private List<MenuItem> loggedOut;
	private List<MenuItem> items;
	private List<MenuItem> currentItems;
	
	private Profile profile;
	
	/**
	 * Constructor
	 * @param	loggedIn							True iff. the user is logged in
	 */
	public MenuAdapter(boolean loggedIn) {
		super(R.layout.list_item_navigation);
		createMenuList();
		setLoggedIn(loggedIn);
	}
	
	/**
	 * Creates the menu lists
	 */
	private void createMenuList() {

		// Order matters here: the removals below go by index into this list, so inserting or
		// moving an item changes which entries are dropped.
		items = new ArrayList<MenuItem>();
        items.add(new MenuItem(NewsfeedFragment.class, R.string.menu_feed));
        items.add(new MenuItem(CompanyFragment.class, R.string.menu_places));
        items.add(new MenuItem(LoginFragment.class, R.string.menu_login));
        items.add(new MenuItem(RegisterFragment.class, R.string.menu_register));
        items.add(new MenuItem(ProfileFragment.class, R.string.menu_profile));
        items.add(new MenuItem(NotificationsFragment.class, R.string.menu_notifications));
        items.add(new MenuItem(ConversationsFragment.class, R.string.menu_conversations));
        items.add(new MenuItem(AboutFragment.class, R.string.menu_about));
        items.add(new MenuItem(LotteryFragment.class, R.string.menu_lottery));
        items.add(new MenuItem(WelroroShopsFragment.class, R.string.menu_shops));
        items.add(new MenuItem(PromoteFragment.class, R.string.menu_recommend));
        
        // Only the list is copied, so all three lists share the same MenuItem objects. Removing
        // index 2 twice drops Login, then Register, which has shifted down to index 2.
        loggedIn = Lists.newArrayList(items);
        
        loggedIn.remove(2);
        loggedIn.remove(2);
        
        // Removing index 4 three times drops Profile, Notifications and Conversations in turn,
        // each shifting into index 4 after the previous removal.
        loggedOut = Lists.newArrayList(items);
        
        loggedOut.remove(4);
        loggedOut.remove(4);
        loggedOut.remove(4);
	}
	
	/**
	 * Sets the current profile
	 * @param	profile								The current profile
	 */
	public void setProfile(Profile profile) {
		this.profile = profile;
		notifyDataSetChanged();
	}
	
	/**
	 * Sets whether the user is logged in
	 * @param	loggedIn							True iff. the user is logged in
	 */
	public void setLoggedIn(boolean loggedIn) {
		// Switches between the prebuilt lists without recreating items, so the selection flags
		// survive a login change.
		currentItems = loggedIn ? this.loggedIn : this.loggedOut;
		super.setObjects(currentItems);
	}
	
	/**
	 * Sets the current fragment. The current fragment must be selected.
	 * @param	fragmentCls					The new fragment
	 */
	public void setCurrentFragment(Class<? extends Fragment> fragmentCls) {
		// Every item is reset, so only the item whose class matches stays selected; with no match,
		// none is. Items are shared, so this covers both lists.
		for(MenuItem i : items) {
			i.isSelected = i.fragment.equals(fragmentCls);
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Same as the class variant, but matches on Class.getName(), the fully qualified class name.
	 */
	public void setCurrentFragment(String fragmentName) {
		for(MenuItem i : items) {
			i.isSelected = (i.fragment.getName().equals(fragmentName));
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public void initViewholder(View view, ViewHolder holder) {
		holder.container = view.findViewById(R.id.list_item_navigation_container);
		holder.imageContainer = view.findViewById(R.id.list_item_navigation_imagecontainer);
		holder.title = (TextView) view.findViewById(R.id.list_item_navigation_text);
		holder.header = view.findViewById(R.id.list_item_navigation_header);
		holder.footer = view.findViewById(R.id.list_item_navigation_footer);
		holder.image = (ImageView) view.findViewById(R.id.list_item_navigation_image);
		holder.points = (TextView) view.findViewById(R.id.list_item_navigation_points);
		holder.imageMask = view.findViewById(R.id.list_item_navigation_image_mask);
	}

	@Override
	public void fillViewholder(MenuItem object, int position, ViewHolder holder) {

		// For the profile row updateProfile below overwrites this title with the display name, so
		// that call must stay after this line.
		holder.title.setText(object.titleRes);
		
		// Both backgrounds are set in each branch because rows are recycled.
		if(object.isSelected) {
			holder.container.setBackgroundResource(R.color.Welroro_Selected_Background);
			holder.imageMask.setBackgroundResource(R.drawable.avatar_mask_selected);
		}
		else {
			holder.container.setBackgroundResource(R.drawable.default_list_selector);
			holder.imageMask.setBackgroundResource(R.drawable.avatar_mask);
		}
		
		// Each branch passes every visibility to show, so a recycled row drops views left over
		// from its previous item.
		if(object.getFragment()==LoginFragment.class) {
			show(holder, false, true, false, 0);
		}
		else if(object.getFragment()==RegisterFragment.class) {
			show(holder, true, false, false, 0);
		}
		else if(object.getFragment()==ProfileFragment.class) {
			show(holder, false, true, true, R.drawable.points);
			updateProfile(holder);
		}
		else if(object.getFragment()==NotificationsFragment.class) {
			show(holder, false, false, false, R.drawable.notifications);
			updateNotifications(holder, (profile!=null) ? profile.getNotifications() : 0);
		}
		else if(object.getFragment()==ConversationsFragment.class) {
			show(holder, true, false, false, R.drawable.conversations);
			updateNotifications(holder, (profile!=null) ? profile.getMessages() : 0);
		}
		else {
			show(holder, false, false, false, 0);
		}
	}

	/**
	 * Updates the profile. Shows the placeholder avatar if the profile is null. 
	 * @param	holder							The view holder
	 */
	private void updateProfile(ViewHolder holder) {

		int points = (profile!=null) ? profile.getPoints() : 0;
		// Without a profile the row shows the placeholder avatar, 0 points and an empty title.
		String title = (profile!=null) ? profile.getDisplayName() : "";
		
		if(profile!=null) {
			if(!TextUtils.isEmpty(profile.getImage())) {
				Uri image = Uri.parse(profile.getImage());
				WelroroApplication.getImageCache().loadImage(image, holder.image, null, null, null);
			}
			else {
				holder.image.setImageResource(R.drawable.avatar_placeholder);
			}
		}
		else {
			holder.image.setImageResource(R.drawable.avatar_placeholder);
		}
		
		holder.points.setText(Integer.toString(points));
		holder.title.setText(title);
	}
	
	/**
	 * Updates the notifications icon
	 * @param	holder								The view holder
	 * @param	value								The value to display in the right image
	 */
	private void updateNotifications(ViewHolder holder, int value) {

		holder.points.setText(Integer.toString(value));
		
		// A zero count uses the points color, any other count the notification color.
		if(value==0) {
			holder.points.setTextColor(holder.points.getResources().getColor(R.color.Welroro_Points));
		}
		else {
			holder.points.setTextColor(holder.points.getResources().getColor(R.color.Welroro_Notification));
		}
	}
	
	/**
	 * Shows/hides the views defined by the given parameters
	 * @param	holder								The view holder
	 * @param	showFooter							True iff. the footer should be shown
	 * @param	showHeader							True iff. the header should be shown
	 * @param	image								True iff. the avatar should be shown
	 * @param	rightImageRes						The right image's resource id
	 */
	private void show(ViewHolder holder, boolean showFooter, boolean showHeader, boolean image, int rightImageRes) {
		holder.footer.setVisibility(showFooter ? View.VISIBLE : View.GONE);
		holder.header.setVisibility(showHeader ? View.VISIBLE : View.GONE);
		
		// Zero means no right-hand badge. Otherwise the points view shows the given drawable as
		// its background, and it also carries the counter or points text.
		if(rightImageRes==0) {
			holder.points.setVisibility(View.GONE);
		}
		else {
			holder.points.setVisibility(View.VISIBLE);
			holder.points.setBackgroundResource(rightImageRes);
		}
		
		holder.imageContainer.setVisibility(image ? View.VISIBLE : View.GONE);
	}

	@Override
	public ViewHolder createHolder() {
		return new ViewHolder();
	}

	/**
	 * View holder used in this adapter
	 */
	class ViewHolder {
		private View container;
		private View imageMask;
		private TextView title;
		private View header;
		private View footer;
		private ImageView image;
		private TextView points;
		private View imageContainer;
	}
	
	/**
	 * Menu item representing a simple title and an fragment attribute
	 * @see	MenuItem#MenuItem(Class, int)
	 */
	public class MenuItem {
		private Class<? extends Fragment> fragment;
		private int titleRes;
		private boolean isSelected;
		
		/**
		 * Constructor
		 * @param	fragment						The fragment this item opens
		 * @param	titleRes						The resource id of a string resource for this item
		 */
		public MenuItem(Class<? extends Fragment> fragment, int titleRes) {
			this.fragment = fragment;
			this.titleRes = titleRes;
		}

		/**
		 * @return the fragment
		 */
		public Class<? extends Fragment> getFragment() {
			return fragment;
		}
	}
}

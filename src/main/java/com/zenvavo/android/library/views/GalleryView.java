/*
 * A Gallery that shows the drawables from an array resource named by the imageArrayRes attribute.
 * The attribute constructors read that array into images, and every constructor installs an
 * adapter that turns each position into a padded, fit-centred ImageView. With no array, the count
 * is zero and the gallery stays empty.
 */
package com.zenvavo.android.library.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zenvavo.android.library.R;

public class GalleryView extends Gallery {
    
    private TypedArray images;
    
    public GalleryView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init(attrs);
    }
    
    public GalleryView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init(attrs);
    }
    
    public GalleryView(Context context) {
	super(context);
	init();
    }
    
    /**
     * The resource id is read only when the attribute is present. The styled array is recycled at
     * once, but the image array it names is kept, because the adapter reads from it for as long as
     * the view lives.
     */
    public void init(AttributeSet attrs) {
	TypedArray array = getContext()
	        .obtainStyledAttributes(attrs, R.styleable.PictureGallery);
	if (array.hasValue(R.styleable.PictureGallery_imageArrayRes)) {
	    int arrayRes = array.getResourceId(R.styleable.PictureGallery_imageArrayRes, 0);
	    images = getContext().getResources().obtainTypedArray(arrayRes);
	}
	array.recycle();
	init();
    }
    
    public void init() {
	// The adapter reads images through the outer instance on every call, so it always uses the
	// current field value.
	setAdapter(new BaseAdapter() {
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // always create a new view for the image.
	        ImageView imageView = new ImageView(GalleryView.this.getContext());
	        // set the image for the imageview.
	        imageView.setImageDrawable(images.getDrawable(position));
	        // set the layout params.
	        imageView.setLayoutParams(
	                new Gallery.LayoutParams(
	        	        LayoutParams.MATCH_PARENT,
	        	        LayoutParams.MATCH_PARENT));
	        // shrink to fit the view area
	        int padding = 20; // 20 px
	        // With FIT_CENTER the image scales inside the 20 px inset on every side and keeps its
	        // aspect ratio.
	        imageView.setPadding(padding, padding, padding, padding);
	        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        return imageView;
	    }
	    
	    @Override
	    public long getItemId(int position) {
	        // Both the item id and the item are simply the position.
	        return position;
	    }
	    
	    @Override
	    public Object getItem(int position) {
	        return position;
	    }
	    
	    @Override
	    public int getCount() {
	        // Null images, as with the context-only constructor, gives zero items, so getView is
	        // not asked for a view.
	        return GalleryView.this.images == null ? 0
	        	: GalleryView.this.images.length();
	    }
	});
    }
}

/*
 * Shows a horizontally scrolling strip of clip-shape thumbnails from one of two groups and reports
 * the chosen shape to a listener. clipDrawables and clipSvgs are parallel tables: the same group
 * and index give a thumbnail image and the raw resource id passed to onClipSelected.
 * setThumbsGroup rebuilds the strip when a different group is asked for, restores that group's
 * remembered selection and scrolls to it. Asking again for the group already shown clears its
 * selection instead. The listener must be set before setThumbsGroup or any click, and clicks are
 * ignored while it reports busy.
 */
package com.gallevio.imagelib.freecrop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallevio.imagelib.R;

import java.util.ArrayList;
import java.util.List;

public class TemplateClipView extends HorizontalScrollView implements View.OnClickListener {
	  private Context context;
	  
	  private LayoutInflater inflater;
	  
	  private View rootView;
	  
	  private TemplateClipListener listener; 
	  
	  /**
	   * Index into clipDrawables, clipSvgs and selectedIndex.
	   */
	  int currentGroup = 0;
	  
	  /**
	   * Group whose thumbnails are currently built. A value of -1 forces the next setThumbsGroup
	   * to rebuild.
	   */
	  private int loadedGroup = -1;
	  
	  /**
	   * Selected thumbnail index for each group, or -1 for none. init sizes it to 2, one entry per
	   * group.
	   */
	  int[] selectedIndex;
	  
	  /**
	   * Thumbnail views in index order, so a tag or selectedIndex value is also a list position.
	   * Access is synchronized on the list itself.
	   */
	  List<View> thumbViews = new ArrayList<View>();
	  
	  private Handler h = new Handler();
	  
	  
	public TemplateClipView(Context context) {
		super(context);
		init(context);
	}

	public TemplateClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.gallevio_imagelib_template_view, this, true);
        selectedIndex = new int[2];
        selectedIndex[0] = -1;
        selectedIndex[1] = -1;
	}

	  /**
	   * Throws ClassCastException when the fragment does not implement TemplateClipListener.
	   */
	  public void setOnTemplateClipListener(Fragment fragment)
	  {
	    if (!(fragment instanceof TemplateClipListener))
	    {
	      throw new ClassCastException(fragment.toString() + " must implemenet ImageEditFreeCropFragment.OnTemplateClipListener");
	    }
	    this.listener = ((TemplateClipListener)fragment);
	  }
	  
	  public final void clearLoadedGroup()
	  {
	    this.loadedGroup = -1;
	  }
	  public void setThumbsGroup(int group) {

		    // Requesting the loaded group again acts as a deselect: the mark is hidden, the
		    // listener gets -1 and the stored index is cleared. Nothing happens if nothing was
		    // selected.
		    if (loadedGroup == group) {
		    	if (selectedIndex[currentGroup] != -1  && !thumbViews.isEmpty()) {
			        ((ImageView)(thumbViews.get(selectedIndex[currentGroup])).findViewById(R.id.gridselected)).setVisibility(View.GONE);
		    		listener.onClipSelected(-1);
		    		selectedIndex[currentGroup] = -1;	    		
		    	}
		    } else {    

		    	// Old thumbnails are removed before the new group's views are inflated.
		    	currentGroup = group;
		    	this.clearThumbs();
			    ViewGroup frameView = (ViewGroup)rootView.findViewById(R.id.thumb_panel);
			    int thumbSize = (int)getResources().getDimension(R.dimen.thumbnail_layout_item);
			    
			    int[] drawables = clipDrawables[currentGroup];

			    int size = drawables.length;	 
			  
			    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(thumbSize, thumbSize);
			    	
			    synchronized (thumbViews) {
			    	for (int index = 0; index < size; index++){
						  View view = inflater.inflate(R.layout.gallevio_imagelib_thumbnail_item, null);
						  ImageView thumbnail = (ImageView) view.findViewById(R.id.bgthumb);
						  // On OutOfMemoryError the bitmap load is retried once after asking for
						  // garbage collection. A second failure propagates.
						  try {
							  thumbnail.setImageBitmap(((BitmapDrawable)context.getResources().getDrawable(drawables[index])).getBitmap());
						  }catch(OutOfMemoryError e) {
							  System.gc();
							  System.gc();
							  thumbnail.setImageBitmap(((BitmapDrawable)context.getResources().getDrawable(drawables[index])).getBitmap());
							  e.printStackTrace();
						  }
						  view.setLayoutParams(params);
						  // The tag holds the thumbnail index, which onClick reads back.
						  view.setTag(index);
						  frameView.addView(view);
						  view.setOnClickListener(this);
						  thumbViews.add(view);
					}
					// Restores the group's previous selection and reports its svg id, or -1 when
					// there is none, so the listener always learns the current choice.
					if (selectedIndex[currentGroup] != -1) {
				        ((ImageView)(thumbViews.get(selectedIndex[currentGroup])).findViewById(R.id.gridselected)).setVisibility(View.VISIBLE);
				        int[] svgs = clipSvgs[currentGroup];
				        listener.onClipSelected(svgs[selectedIndex[currentGroup]]);
					} else {
						listener.onClipSelected(-1);
					}
			    }
				
			    // After 50 ms, scrolls so that the selected thumbnail's parent layout sits at the
			    // left edge, or to the start when there is none. The index is first checked
			    // against the list's current size.
			    h.postDelayed(new Runnable() {
					@Override
					public void run() {
						synchronized (thumbViews) {
							if (!thumbViews.isEmpty() && selectedIndex[currentGroup] != -1 && selectedIndex[currentGroup] < thumbViews.size()) {
								RelativeLayout relative = (RelativeLayout) ((ImageView)thumbViews.get(selectedIndex[currentGroup]).findViewById(R.id.gridselected)).getParent();
								if (relative != null) {
									TemplateClipView.this.scrollTo(relative.getLeft(), 0);
								} else {
									TemplateClipView.this.scrollTo(0,0); 
								}
	
							} else {
								TemplateClipView.this.scrollTo(0,0); 
							}
						}
					}
				}, 50);
			    
			    // Recorded only after the views and the selection report are in place.
			    loadedGroup = currentGroup;
		    }
	  }
	  
	  
	  /**
	   * Empties both the panel and the list, so indices start again at 0.
	   */
	  final public void clearThumbs() {
		   ((ViewGroup) rootView.findViewById(R.id.thumb_panel)).removeAllViews();
		   synchronized (thumbViews) {
			   thumbViews.clear();
		   }
	  }
	
	@Override
	public void onClick(View v) {

		if (!listener.isBusy()) {
			synchronized (thumbViews) {
				// The tag is the thumbnail index. The old mark is hidden before the new one is
				// shown and reported.
				int position = (Integer) v.getTag();
				int[] svgs = clipSvgs[currentGroup];
				if (selectedIndex[currentGroup] != -1) {
					  ImageView previousIv = (ImageView)(thumbViews.get(selectedIndex[currentGroup])).findViewById(R.id.gridselected);
					  previousIv.setVisibility(View.GONE);
				}
				  
				ImageView iv = (ImageView)thumbViews.get(position).findViewById(R.id.gridselected);
				iv.setVisibility(View.VISIBLE);	
				listener.onClipSelected(svgs[position]);
				selectedIndex[currentGroup] = (Integer) v.getTag();
			}
	
		}
	}

	 public int[][] clipDrawables = {
			 { R.drawable.gallevio_imagelib_clip_1, R.drawable.gallevio_imagelib_clip_2,
               R.drawable.gallevio_imagelib_clip_3, R.drawable.gallevio_imagelib_clip_4,
               R.drawable.gallevio_imagelib_clip_5, R.drawable.gallevio_imagelib_clip_6,
               R.drawable.gallevio_imagelib_clip_7, R.drawable.gallevio_imagelib_clip_8,
               R.drawable.gallevio_imagelib_clip_9, R.drawable.gallevio_imagelib_clip_10,
               R.drawable.gallevio_imagelib_clip_11, R.drawable.gallevio_imagelib_clip_12,
               R.drawable.gallevio_imagelib_clip_13, R.drawable.gallevio_imagelib_clip_14,
               R.drawable.gallevio_imagelib_clip_15, R.drawable.gallevio_imagelib_clip_16,
               R.drawable.gallevio_imagelib_clip_17, R.drawable.gallevio_imagelib_clip_18,
               R.drawable.gallevio_imagelib_clip_19, R.drawable.gallevio_imagelib_clip_20
             },
             { R.drawable.gallevio_imagelib_clip_21, R.drawable.gallevio_imagelib_clip_22,
            	 R.drawable.gallevio_imagelib_clip_23, R.drawable.gallevio_imagelib_clip_24,
            	 R.drawable.gallevio_imagelib_clip_25, R.drawable.gallevio_imagelib_clip_26,
		         R.drawable.gallevio_imagelib_clip_27, R.drawable.gallevio_imagelib_clip_28,
		         R.drawable.gallevio_imagelib_clip_29, R.drawable.gallevio_imagelib_clip_30,
		         R.drawable.gallevio_imagelib_clip_31, R.drawable.gallevio_imagelib_clip_32}};

	 public int[][] clipSvgs = {
			 { R.raw.svg_1, R.raw.svg_2, R.raw.svg_3, R.raw.svg_4,
               R.raw.svg_5, R.raw.svg_6, R.raw.svg_7, R.raw.svg_8,
               R.raw.svg_9, R.raw.svg_10, R.raw.svg_11, R.raw.svg_12,
               R.raw.svg_13, R.raw.svg_14, R.raw.svg_15, R.raw.svg_16,
               R.raw.svg_17, R.raw.svg_18, R.raw.svg_19, R.raw.svg_20
             },{R.raw.svg_21, R.raw.svg_22, R.raw.svg_23, R.raw.svg_24,
	           R.raw.svg_25, R.raw.svg_26, R.raw.svg_27, R.raw.svg_28,
	           R.raw.svg_29, R.raw.svg_30, R.raw.svg_31, R.raw.svg_32}};

	 
	
}

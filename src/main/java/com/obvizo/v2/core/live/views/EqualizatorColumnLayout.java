/*
 * Draws one equalizer bar as an ImageView whose ClipDrawable reveals a colored image from the
 * bottom up, and steps it through the numeric strings in its value list. setColorColumn installs
 * the clipped drawable and calls createColumn, which sizes the column from the screen height and
 * resource dimensions and jumps straight to the first value. startAnimation then chains 200 ms
 * ShowAnim steps, and each step's listener starts the next one. The value index wraps at the end
 * of the list and survives stop and start, so a restarted column resumes where it stopped.
 * setColorColumn must come before any animation, since ShowAnim reads the drawable's current
 * level.
 */
package com.obvizo.v2.core.live.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;

import java.util.ArrayList;

public class EqualizatorColumnLayout extends ImageView
{
	/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
   	/*                                  Fields                                   */
   	/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
	
	// all the values for this column
	ArrayList result;
	// the max of each column
	ArrayList maxList;
	// time to go from 1 square to another
	int animationTime = 200;
	// getting values in the text file
	int countFromFile = 0;
	/**
	 * Checked only when a step ends, so stopAnimation lets the running step finish before the
	 * chain ends.
	 */
	Boolean isStop = false;
	// screen size
	private int screenHeight;
	// column size
	private int heightColumn;
	// square size
	private int squareDimenHeight;
	// square margin top
	private int squareMarginTop;
	// square count
	private int numberSquareTotal;
	// visible square count
	private int numberSquareCurrent;
	// column margin
	private int columnMargin;
	
	/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
   	/*                            Constructors                                   */
   	/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
	
	 public EqualizatorColumnLayout(Context context) 
	 {
	    super(context);
	 }

	 public EqualizatorColumnLayout(Context context, AttributeSet attrs) 
	 {
	    super(context, attrs);
	 }

	 public EqualizatorColumnLayout(Context context, AttributeSet attrs, int defStyle) 
	 {
	    super(context, attrs, defStyle);
	 }
	 
	 /**
	  * Only this constructor sets result and screenHeight, which createColumn and startAnimation2
	  * read.
	  */
	 public EqualizatorColumnLayout(Context context, ArrayList result, ArrayList maxList)
	 {
		super(context);
		 
		// Stored here; createColumn later derives the column height as a quarter of this value.
		this.screenHeight = getResources().getDisplayMetrics().heightPixels;
		this.result = result;
		this.maxList = maxList;
	 }
	 
	 
	 /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
   	 /*                              Methods                                      */
   	 /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
	 
	 /**
	  * Initialize progression view
	  * @param defaultBackgroundLevel : Initial progression value
	  */
	 private void initLayout(int defaultBackgroundLevel)
	 {
		// Zero width with weight 1 makes the parent LinearLayout share its width equally among the
		// columns, and the right margin spaces them apart.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f); 
		params.setMargins(0, 0, columnMargin, 0);
		params.gravity = Gravity.CENTER_VERTICAL;
		setLayoutParams(params);
		setScaleType(ScaleType.MATRIX);
		setPadding(0, 0, 0, 0);	
		
		// A zero-duration step with fill-after sets the drawable level to the initial value at
		// once and keeps it after the animation ends.
		ShowAnim anim = new ShowAnim(this, defaultBackgroundLevel);
		anim.setDuration(0);
		anim.setInterpolator(new LinearInterpolator());
		anim.setFillAfter(true);
		anim.setStartOffset(0);
    	startAnimation(anim);
	 }
	 
	private void startAnimation2()
	{
    	ShowAnim anim = null;
    	// Entries must be decimal integer strings; Integer.valueOf throws NumberFormatException
    	// otherwise.
    	anim = new ShowAnim(this, Integer.valueOf((String) result.get(countFromFile)));
    	anim.setDuration(animationTime);
    	anim.setInterpolator(new LinearInterpolator());
    	anim.setFillAfter(true);
    	anim.setStartOffset(0);
    	startAnimation(anim);	  
    	// getCurrentNumberSquare() reports the squares shown at this step's target level as soon as
    	// the step starts.
    	numberSquareCurrent = numberSquareTotal * anim.targetedDrawableLevel / 10000;    	
    	anim.setAnimationListener(new Animation.AnimationListener() {
    		  public void onAnimationEnd(Animation a) 
    		  {  
    			  // Advance and wrap: with three values the index goes 0, 1, 2, 0, so the column
    			  // loops through its list.
    			  countFromFile++;
    			  if(countFromFile == result.size())
    			  {
    				  countFromFile = 0;
    			  }
    			  
    			  if(!isStop)
    			  {
    				  // The next step starts from the listener callback, not from a nested call on
    				  // the stack, so the chain runs until isStop is set.
    				  startAnimation2();
    			  }
    		  }
    		  public void onAnimationRepeat(Animation a) {
    		  }   

    		  public void onAnimationStart(Animation a) {
    		  }
    	  });
    	 
	}
	
	public void createColumn()
	{
	   	// Example: a 1920 px tall screen gives a 480 px column; with 20 px squares and 4 px top
	   	// margins that is 480 / 24 = 20 squares.
	   	heightColumn = (screenHeight / 4);
	   	
	   	// get dimensions of square
	   	squareMarginTop = (int) getResources().getDimension(R.dimen.equalizator_square_margin_top);
	   	squareDimenHeight = (int) getResources().getDimension(R.dimen.equalizator_square_dimen_height);
	   	columnMargin = (int) getResources().getDimension(R.dimen.equalizator_column_margin);
	   		   	   	
	   	// total number of square in a potential columne
	   	numberSquareTotal = heightColumn / (squareDimenHeight + squareMarginTop);

	   	// The bar starts at the first value of its list; the animation loop begins at the same
	   	// index.
	   	int animationRandomValue = Integer.valueOf((String) result.get(0));
	   	initLayout(animationRandomValue);
	}
	
	public int getCurrentNumberSquare()
	{
		return numberSquareCurrent;
	}
	
	public int getHeightColumn()
	{
		return heightColumn;
	}
	
	public int getNumberSquareTotal()
	{
		return numberSquareTotal;
	}
	
	public void setColorColumn(int color)
	{		
		Drawable colorDrawable = getResources().getDrawable(R.drawable.equalizator_column);		
		colorDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		// Clipped from the bottom along the vertical axis, so level 0 hides the image and 10000
		// shows all of it; the color filter tints the whole image with the given color.
		ClipDrawable mImageDrawable = new ClipDrawable(colorDrawable, Gravity.BOTTOM, ClipDrawable.VERTICAL);
		setImageDrawable(mImageDrawable);	
		
		// Running createColumn on every color change also resets the layout params and snaps the
		// bar back to the first value.
		createColumn();
	}
	
	public void startAnimation()
	{
		isStop = false;
		startAnimation2();
	}
	
	public void stopAnimation()
	{
		isStop = true;
	}
	
	 /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
   	 /*                            Inner classes                                  */
   	 /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
	
	public class ShowAnim extends Animation
    {
    	int targetedDrawableLevel;
    	int initialDrawableLevel;
    	ImageView imageView;
  
	    public ShowAnim(ImageView imageView, int targetDrawableLevel) 
	    {
	    	this.imageView = imageView;
	    	// Value times 50: 200 maps to level 10000 (full bar), 100 to 5000 (half bar).
	    	this.targetedDrawableLevel = (targetDrawableLevel * 100) / 2;
	    	// The start level is read when the animation is built, so each step begins from
	    	// wherever the previous one left the drawable.
	    	this.initialDrawableLevel = imageView.getDrawable().getLevel();		    	
	    }
  
	    @Override
	    protected void applyTransformation(float interpolatedTime, Transformation t) 
	    { 
	    	// Linear blend between the two levels: from 2000 to 6000, an interpolatedTime of 0.25
	    	// gives 3000.
	    	int newDrawableLevel = (int)(initialDrawableLevel + 
	    			(interpolatedTime *(targetedDrawableLevel-initialDrawableLevel)));
	    	imageView.getDrawable().setLevel(newDrawableLevel);		    	
	    }
  
	    @Override
	    public boolean willChangeBounds() 
	    {
	    	return true;
	    }
    }
}

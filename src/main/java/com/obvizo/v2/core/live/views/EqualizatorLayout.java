/*
 * Builds a row of equalizer columns from a text asset and drives them together. On construction,
 * init reads the asset, splits it into lines and each line into '/'-separated strings, and records
 * the largest number on each line. It then transposes the table so that column i holds the i-th
 * entry of every line. createEqualizator computes how many columns fit the screen width and adds
 * one EqualizatorColumnLayout for each index that has data. Callers then set a color with
 * setColorEqualizator, which also installs each column's drawable, before start and stop fan out
 * to the children.
 */
package com.obvizo.v2.core.live.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EqualizatorLayout extends LinearLayout 
{
	/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
   	/*                                  Fields                                   */
   	/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
	private final static String TAG = "EqualizatorLayout";
	// all the values for all columns
	private ArrayList result;
	// the max of each column
	ArrayList maxList;
	// screen size
	private int screenWidth;
	private int nColumn;
	boolean isEqualizatorSet = false;
	private Context context;
	
	/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
   	/*                            Constructors                                   */
   	/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
	
	public EqualizatorLayout(Context context) 
	{
		super(context);
		init(context);
	}
	
	public EqualizatorLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}
	
	public EqualizatorLayout(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	
	/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
   	/*                            Methods                                        */
   	/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
	
	private ArrayList getArrayForColumn(ArrayList result2) 
    {
		ArrayList resultFinal = new ArrayList();
		// The first line fixes the column count; every other line needs at least as many entries
		// or get(i) throws IndexOutOfBoundsException. Example: lines "10/20" and "30/40" give the
		// columns [10, 30] and [20, 40].
		for(int i = 0 ; i < ((ArrayList) result2.get(0)).size() ; i++)
    	{
			ArrayList resultForOneColumn = new ArrayList();
    		for(int j = 0 ; j < result2.size() ; j++)
    		{
    			resultForOneColumn.add(((ArrayList)result2.get(j)).get(i));
    		}
    		
    		resultFinal.add(resultForOneColumn);
    	}
		return resultFinal;
	}

	private ArrayList getArrayFromFile(String result) 
    {
    	ArrayList resultList = new ArrayList();
    	// String.split drops trailing empty strings, so a trailing blank line adds no row.
    	String[] result2 = result.split("\\n");
    	for(int i = 0; i < result2.length; i++)
    	{
    		String[] result3 = null;
    		// Entries stay strings here; the columns parse them when they animate.
    		result3 = result2[i].split("/");
    		
    		ArrayList result4 = new ArrayList();
    		for(int j = 0; j < result3.length; j++)
    		{
    			result4.add(result3[j]);
    		}
    		resultList.add(result4);
    	}
    	
		return resultList;
	}
	
    private ArrayList<Integer> getMaxList() 
    {
    	ArrayList resultList = new ArrayList();
    	int max = 0;
    	for(int i = 0; i < result.size(); i++)
    	{
    		// Each line starts at 0, so a line holding only negative or unparsable values records
    		// 0.
    		max = 0;
    		for(int j = 0; j < ((ArrayList) result.get(i)).size(); j++)
    		{
	    		try 
	    		{
	    		  if(Integer.valueOf((String) ((ArrayList) result.get(i)).get(j)) > max)
	    		  {
	    			  max = Integer.valueOf((String) ((ArrayList) result.get(i)).get(j));
	    		  }
	    		} catch (NumberFormatException e) 
	    		{
	    			// An unparsable entry is logged and skipped, so it doesn't change the maximum.
	    			GBLog.e(TAG, e.getMessage(), e);
	    		}
    		}
			resultList.add(max);  
    	}
		return resultList;
	}
    
	
	 /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
   	 /*                              Methods                                      */
   	 /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    
   	/**
   	 * Initialize component
   	 * @param context : Context
   	 */
   	private void init(Context context)
   	{
   		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    	
    	this.context = context;
    	
       	screenWidth = getResources().getDisplayMetrics().widthPixels;
       	
       	result = getArrayFromFile(readFromFile());   	
       	// The maxima are taken over each file line before transposing, so maxList holds one entry
       	// per line rather than per column.
       	maxList = getMaxList();
       	result = getArrayForColumn(result);

       	// create the columns only once
       	if(isEqualizatorSet == false)
       	{
           	isEqualizatorSet = true;
           	createEqualizator();
       	}
   	}
   	
   	/**
   	 * Get file content
   	 * @return String
   	 */
	private String readFromFile()
	{
		InputStream is = null;
		try {
			is = this.context.getAssets().open("equalizatordata.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
		int b;	
		System.out.println(is);
		ByteArrayOutputStream fileContent = new ByteArrayOutputStream();
		try {
			// Bytes are copied one at a time; toString decodes them with the platform default
			// charset.
			while ((b = is.read()) != -1) {
				fileContent.write(b);  

			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileContent.toString();
	}
	
	/**
	 * Stop all column animation
	 */
	private void resetFromFile()
	{
		for(int i = 0; i < nColumn; i++)
		{
			// getChildAt returns null past the last child, which happens when the file has fewer
			// columns than nColumn.
			final EqualizatorColumnLayout column = (EqualizatorColumnLayout) getChildAt(i);
			if(column != null)
			{
				// Each column finishes its current step before it stops.
				column.stopAnimation();	
			}
		}		
	}
	
	/**
	 * Create column for the equalizator
	 */
	public void createEqualizator()
	{ 
	    int columnMargin = (int) getResources().getDimension(R.dimen.equalizator_column_margin);
	   	int squareDimenWidth = (int) getResources().getDimension(R.dimen.equalizator_square_dimen_width);
	   	// Example: a width of 1080 px, a 4 px margin and a 40 px square width give 1076 / 44 = 24
	   	// columns, plus one makes 25.
	   	nColumn = (screenWidth - columnMargin) / (squareDimenWidth + columnMargin);
	   	nColumn = nColumn + 1;
	   	
	   	// Clearing first lets createEqualizator be called again without duplicating columns.
	   	removeAllViews();
	   	// Each column has weight 1; the sum stays nColumn even when fewer columns are added,
	   	// leaving the unused share empty.
	   	setWeightSum(nColumn);
	    
	    // add column to the layout
	   	for (int i = 0; i < nColumn; i++) 
	   	{
	   		// Only indexes that have data in the file get a column.
	   		if(i >= 0 && i < result.size())
	   		{
	   			final EqualizatorColumnLayout column = new EqualizatorColumnLayout(context, (ArrayList)result.get(i), 
	   					maxList);
	   			addView(column, i);
	   		}
		}
	   	
	   	isEqualizatorSet = true;
	}
	
	
	 /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
   	 /*                             Getter/Setter                                 */
   	 /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
	
	public int getNumberColumn() 
	{
		return nColumn;
	}

	/**
	 * Set the color of the equalizator
	 * @param color : int
	 */
	public void setColorEqualizator(int color)
	{
		for(int i = 0; i < nColumn; i++)
		{
			final EqualizatorColumnLayout column = (EqualizatorColumnLayout) getChildAt(i);
			if(column != null)
			{
				// This must run before start, since setColorColumn installs the drawable that
				// ShowAnim reads and sizes the column.
				column.setColorColumn(color);	
			}
		}
	}
	
   	public void start() 
   	{
   		startAnimationFromFile();
	}
	
	public void startAnimationFromFile()
	{		
		for(int i = 0; i < nColumn; i++)
		{
			final EqualizatorColumnLayout column = (EqualizatorColumnLayout) getChildAt(i);
			if(column != null)
			{
				// Each column runs its own chain of steps over its own values; the columns aren't
				// synchronized after they start.
				column.startAnimation();	
			}
		}
	}

    public void stop() 
    {
    	resetFromFile();
    }
}

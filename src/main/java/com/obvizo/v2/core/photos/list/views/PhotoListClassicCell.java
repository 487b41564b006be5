/*
 * Lays out the classic photo list cell by letting the CommonCell2 constructor build the generic
 * cell, then inflating the classic photo layout into that cell's content container.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;

/** Regroupement de la mise en forme d'une cellule générique*/
public class PhotoListClassicCell extends CommonCell2 {
	
	private static final int ID = R.layout.photo_listclassic_cell;
		
	public PhotoListClassicCell(Context context) {
		super(context);
		// The container with id cell_content is looked up after the super constructor has run, and
		// the inflated views become its children.
		ViewGroup mContent = (ViewGroup) findViewById(R.id.cell_content);

		LayoutInflater.from(context).inflate(ID, mContent, true);
    }
	
    public PhotoListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup mContent = (ViewGroup) findViewById(R.id.cell_content);
		
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public PhotoListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewGroup mContent = (ViewGroup) findViewById(R.id.cell_content);
		
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }
    
}

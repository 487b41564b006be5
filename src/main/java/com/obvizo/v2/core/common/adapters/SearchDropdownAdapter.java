/*
 * Renders the items of a search spinner as Strings in a custom dropdown row with a tinted icon.
 * The first position uses the configured text colour and the others use black. Any item equal to
 * the localized "all" tab text is shown as the placeholder instead.
 */
package com.obvizo.v2.core.common.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.languages.Languages;

import java.util.List;

public class SearchDropdownAdapter extends ArrayAdapter {
	private int mTextColor;
	private LayoutInflater mInflater;
	private String mPlaceholder;

	public SearchDropdownAdapter(Context context, int textViewResourceId,
			List objects, int textColor, String placeholder) {
		super(context, textViewResourceId, objects);
		mTextColor = textColor;
		// The inflater is fetched once here and reused for every row that has to be inflated.
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPlaceholder = placeholder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate the view from the layout

		// Try to recycle the view if possible
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.search_custom_dropdown, parent, false);

		TextView text = (TextView) convertView.findViewById(R.id.spinner_dropdown_text);
		// Only position 0 gets mTextColor, so a list where "all" is not first still colours its
		// first item that way.
		text.setTextColor(position > 0 ? Color.BLACK : mTextColor);
		// Every item must be a String, because the cast would fail for any other type.
		String textItem = (String) getItem(position);
		text.setText(textItem.equals(Languages.getTabText("all")) ? mPlaceholder : textItem);
		ImageView image = (ImageView) convertView.findViewById(R.id.spinner_dropdown_image);
		// The icon is tinted with mTextColor on every row, whatever its position.
		image.setColorFilter(mTextColor, PorterDuff.Mode.SRC_IN);
		return convertView;
	}
}

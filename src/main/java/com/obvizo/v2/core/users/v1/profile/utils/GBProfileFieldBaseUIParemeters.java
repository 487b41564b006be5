/*
 * Reads a field's text colours, sizes and typefaces, its border colour and its right-to-left flag
 * from Settings for a single id, and copies them into a new instance. The two static factories
 * differ only in where the fonts come from: one uses the section fonts and the other uses the
 * detail fonts. Both factories read the border colour and the RTL flag through the section
 * getters. Callers read the public fields directly after creation.
 */
package com.obvizo.v2.core.users.v1.profile.utils;

import android.graphics.Typeface;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class GBProfileFieldBaseUIParemeters {
	public int mFieldEntitledColor;
	public int mFieldEntitledSize;
	public Typeface mFieldEntitledTypeface;
	
	public int mFieldInfosColor;
	public int mFieldInfosSize;
	public Typeface mFieldInfosTypeface;
	
	public int mFieldBorderColor;

	public boolean mFieldisRtl;
	
	/**
	 * Private, so instances come only from the two factories below.
	 */
	private GBProfileFieldBaseUIParemeters() {
		super();
	}
	
	public static GBProfileFieldBaseUIParemeters generateParametersForSection(String sectionId) {
		
		GBProfileFieldBaseUIParemeters params = new GBProfileFieldBaseUIParemeters();
		
		// A single font object supplies colour, size and typeface, then the variable is reused for
		// the infos font.
		GBSettingsFont font = Settings.getGbsettingsSectionsEntitledfont(sectionId);
		params.mFieldEntitledColor = font.getColor();
		params.mFieldEntitledSize = font.getSize();
		params.mFieldEntitledTypeface = font.getTypeFace();
		
		font = Settings.getGbsettingsSectionsInfosfont(sectionId);
		params.mFieldInfosColor = font.getColor();
		params.mFieldInfosSize = font.getSize();
		params.mFieldInfosTypeface = font.getTypeFace();
		
		params.mFieldBorderColor = Settings.getGbsettingsSectionsFieldbordercolor(sectionId);
		
		params.mFieldisRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
		
		return params;
	}
		
	public static GBProfileFieldBaseUIParemeters generateParametersForDetail(String detailId) {
		
		GBProfileFieldBaseUIParemeters params = new GBProfileFieldBaseUIParemeters();
		
		GBSettingsFont font = Settings.getGbsettingsSectionDetailEntitledfont(detailId);
		params.mFieldEntitledColor = font.getColor();
		params.mFieldEntitledSize = font.getSize();
		params.mFieldEntitledTypeface = font.getTypeFace();
		
		font = Settings.getGbsettingsSectionDetailInfosfont(detailId);
		params.mFieldInfosColor = font.getColor();
		params.mFieldInfosSize = font.getSize();
		params.mFieldInfosTypeface = font.getTypeFace();
		
		// The detail id is passed to the section-keyed getters here, so a detail gets whatever
		// border colour and RTL flag Settings holds for that id as a section.
		params.mFieldBorderColor = Settings.getGbsettingsSectionsFieldbordercolor(detailId);
		
		params.mFieldisRtl = Settings.getGbsettingsSectionsIsrtl(detailId);
		
		return params;
	}
	
}

/*
 * Maps every ISO country code known to the platform to its name in the default locale, and answers
 * lookups in both directions as well as giving a sorted list of names. The map is built once, in
 * the private constructor on first use, and kept for the life of the process, so a later change of
 * default locale is not reflected.
 */
package com.obvizo.v2.core.forms.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class is a singleton and is used as a Utility.
 * It aims at providing localized country names.
 */
public class LocalizedCountries {
    /**
     * Keyed by localized display name, with the two-letter code as the value; if two codes share a
     * display name, the one met later replaces the earlier.
     */
    private Map mCountriesNameAndCodeMap;
    private static LocalizedCountries mInstance = null;

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized LocalizedCountries getInstance() {
        if (mInstance == null) {
            mInstance = new LocalizedCountries();
        }

        return mInstance;
    }

    private LocalizedCountries() {
        final Locale currentLocale = Locale.getDefault();
        final String[] isoCountries = Locale.getISOCountries();
        final int size = isoCountries.length;
        mCountriesNameAndCodeMap = new HashMap(size);
        for (String isoCountry : isoCountries) {
            final String code = isoCountry;
            final Locale locale = new Locale("", code);
            final String countryName = locale.getDisplayCountry(currentLocale);
            // hashmap lookup by country name or get a sorted list based on localized country names
            mCountriesNameAndCodeMap.put(countryName, code);
        }
    }

    public String getCodeByCountryName(String countryName) {
        return (String) mCountriesNameAndCodeMap.get(countryName);
    }

    /**
     * Does a linear scan over all names with a case-insensitive code match; for example, "fr"
     * finds the name stored for "FR". An unknown code returns an empty string.
     */
    public String getCountryNameByCode (String countryCode) {
        final Iterator iterator = mCountriesNameAndCodeMap.keySet().iterator();

        while (iterator.hasNext()) {
            final String countryName = (String) iterator.next();

            if (countryName != null && countryCode.equalsIgnoreCase((String) mCountriesNameAndCodeMap.get(countryName))) {
                return countryName;
            }
        }
        return "";
    }

    public List getCountryNamesSorted() {
        List list = new ArrayList(mCountriesNameAndCodeMap.size());
        for (Iterator it = mCountriesNameAndCodeMap.keySet().iterator(); it.hasNext(); ) {
            list.add((String) it.next());
        }
        // Sorted with String.compareTo, that is by character code rather than locale collation, so
        // accented names can sort after unaccented ones.
        Collections.sort(list);
        return list;
    }
}

/*
 * Groups a form's field contents, a field map and its JSON string in one object.
 */
package com.obvizo.v2.core.forms

class GBFormData(
    val fieldsContent: ArrayList<GBFormFieldData>?,
    val fieldsMap: Map<*, *>,
    val jsonDataString: String
) {
}

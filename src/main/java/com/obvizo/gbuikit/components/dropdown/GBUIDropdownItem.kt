package com.obvizo.gbuikit.components.dropdown

/**
 * One entry of a dropdown list; [value] is the text shown and matched.
 */
data class GBUIDropdownItem(val value: String)

/*
 * Base class for selectors, each built around one store given at construction.
 */
package com.obvizo.redux

abstract class BaseStoreSelector(private val store: BaseStoreManagement)

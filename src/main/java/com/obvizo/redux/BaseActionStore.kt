/*
 * Base for actions that turns nullable constructor flags into fixed values: a null name falls back
 * to the subclass's simple class name, a null cacheable flag means true, and every other null flag
 * means false.
 */
package com.obvizo.redux

abstract class BaseActionStore(
        actionName: String? = null,
        sideEffect: Boolean? = false,
        canListen: Boolean? = false,
        cacheable: Boolean? = true,
        forceFullPayload: Boolean? = false
){
    val actionName: String = actionName ?: this::class.java.simpleName
    val hasSideEffect: Boolean = sideEffect ?: false
    val canListenExternally: Boolean = canListen ?: false
    private val companionAppCacheable: Boolean = cacheable ?: true
    val forceCompanionCacheFullPayload = forceFullPayload ?: false

    fun isCompanionAppCacheable() = companionAppCacheable
}

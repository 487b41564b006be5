package com.obvizo.v2.core.common.utils.ui

/*
 * Kotlin forms of the dp and px conversions in UiUtilsExtKt (a Java class, which Kotlin files
 * cannot import as functions): plain functions, getPx(8), and extensions, 8.getPx(). Both forms
 * give the same value.
 */

/**
 * Pixels to dp, e.g. 30f at density 3 gives 10f.
 */
fun getDp(pixels: Float): Float = UiUtilsExtKt.getDp(pixels)

/**
 * Pixels to dp, truncated toward zero.
 */
@JvmName("intGetDp")
fun Int.getDp(): Int = UiUtilsExtKt.getDp(this)

/**
 * Dp to pixels, e.g. 16 at density 3 gives 48.
 */
fun getPx(dp: Int): Int = UiUtilsExtKt.getPx(dp)

@JvmName("intGetPx")
fun Int.getPx(): Int = UiUtilsExtKt.getPx(this)

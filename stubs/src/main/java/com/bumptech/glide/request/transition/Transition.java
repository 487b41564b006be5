/*
 * Stand-in for Glide's Transition (com.bumptech.glide.request.transition), which the Maven
 * registry does not serve. This stand-in runs no transition and always passes null.
 */
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}

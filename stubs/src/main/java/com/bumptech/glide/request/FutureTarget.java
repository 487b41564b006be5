/*
 * Stand-in for Glide's FutureTarget (com.bumptech.glide.request), which the Maven registry does
 * not serve: the Future returned by RequestBuilder.submit().
 */
package com.bumptech.glide.request;

import java.util.concurrent.Future;

public interface FutureTarget<R> extends Future<R> {
}

/*
 * Tags an image request with its URL and a weakly held coroutine job.
 */
package com.obvizo.v2.core.data.images.models

import java.lang.ref.WeakReference

import kotlinx.coroutines.Job

class GBImageRequestTag(job: Job, val mUrl: String?) {

    private val mJob: WeakReference<Job> = WeakReference(job)

}

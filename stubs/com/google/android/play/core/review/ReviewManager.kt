// Stand-in for Play in-app review (ReviewManagerFactory, ReviewManager, ReviewInfo): the flow opens the review screen once per ReviewInfo.
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class ReviewInfo {
    internal var used = false
}

class ReviewManager(private val context: Context) {
    fun requestReviewFlow(): Task<ReviewInfo> = Tasks.forResult(ReviewInfo())

    fun launchReviewFlow(activity: Activity, info: ReviewInfo): Task<Void?> {
        if (info.used) return Tasks.forException(IllegalStateException("ReviewInfo already used"))
        info.used = true
        activity.startActivity(Intent("com.google.android.play.core.review.REVIEW").setPackage(context.packageName))
        // This task completes at once, while in Play Core it completes only once the review flow
        // has finished.
        return Tasks.forResult(null)
    }
}

object ReviewManagerFactory {
    @JvmStatic fun create(context: Context) = ReviewManager(context)
}

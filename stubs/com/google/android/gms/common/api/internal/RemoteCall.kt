// Stand-in for Play services' RemoteCall: a call made on a connected client that completes a task.
package com.google.android.gms.common.api.internal

import com.google.android.gms.tasks.TaskCompletionSource

interface RemoteCall<T, R> {
    fun accept(client: T, source: TaskCompletionSource<R>)
}

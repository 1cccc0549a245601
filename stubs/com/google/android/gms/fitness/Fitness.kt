// Stand-in for Google Fit's Fitness, FitnessOptions and its history, sessions and recording clients: an in-memory store per application keeps what was inserted and answers reads from it.
package com.google.android.gms.fitness

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension
import com.google.android.gms.fitness.data.*
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.request.SessionReadRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.fitness.result.SessionReadResponse
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit.MILLISECONDS

class FitStore {
    val points = mutableListOf<DataPoint>()
    val sessions = mutableListOf<Session>()
    val subscriptions = mutableSetOf<DataType>()
}

object Fitness {
    private val stores = WeakHashMap<Context, FitStore>()
    /**
     * All accounts share one store per application, because the account given to the client
     * getters is ignored; Google Fit keeps data per signed-in account.
     */
    private fun store(context: Context) = synchronized(stores) { stores.getOrPut(context.applicationContext) { FitStore() } }

    @JvmStatic fun getHistoryClient(context: Context, account: GoogleSignInAccount) = HistoryClient(store(context))
    @JvmStatic fun getSessionsClient(context: Context, account: GoogleSignInAccount) = SessionsClient(store(context))
    @JvmStatic fun getRecordingClient(context: Context, account: GoogleSignInAccount) = RecordingClient(store(context))
}

class FitnessOptions(types: Set<DataType>) : GoogleSignInOptionsExtension {
    override val impliedTypes = types.map { it.name }.toSet()
}

/**
 * The work runs on the calling thread, so the task is already complete when returned, unlike
 * Google Fit, which answers later.
 */
private fun <T> task(store: FitStore, work: () -> T): Task<T> = try {
    Tasks.forResult(synchronized(store) { work() })
} catch (e: Exception) {
    Tasks.forException(e)
}

class HistoryClient(private val store: FitStore) {
    fun insertData(set: DataSet): Task<Void?> = task(store) { store.points += set.dataPoints; null }

    /** Buckets the stored points of the read types by time, or by the activity segments they fall in. */
    fun readData(request: DataReadRequest): Task<DataReadResponse> = task(store) {
        fun sets(from: (Long) -> Boolean) = request.types.map { type ->
            val source = DataSource.Builder().setDataType(type).setType(DataSource.TYPE_DERIVED).setStreamName("merged").build()
            store.points.filter { it.dataType == type && from(it.getStartTime(MILLISECONDS)) }.fold(DataSet.builder(source)) { b, p -> b.add(p) }.build()
        }
        val buckets = if (request.bucketMillis > 0) {
            (request.start until request.end step request.bucketMillis).map { t ->
                val end = minOf(t + request.bucketMillis, request.end)
                Bucket(t, end, "unknown", sets { it in t until end })
            }
        } else {
            store.points.filter { it.dataType == DataType.TYPE_ACTIVITY_SEGMENT }
                .map { Triple(it.getValue(Field.FIELD_ACTIVITY).asActivity(), maxOf(it.getStartTime(MILLISECONDS), request.start), minOf(it.getEndTime(MILLISECONDS), request.end)) }
                .filter { it.third - it.second >= maxOf(request.minActivityMillis, 1) }
                .groupBy { it.first }
                .map { (activity, segments) -> Bucket(segments.minOf { it.second }, segments.maxOf { it.third }, activity, sets { t -> segments.any { t in it.second until it.third } }) }
        }
        DataReadResponse(buckets)
    }
}

class SessionsClient(private val store: FitStore) {
    fun insertSession(session: Session): Task<Void?> = task(store) { store.sessions += session; null }

    fun readSession(request: SessionReadRequest): Task<SessionReadResponse> = task(store) {
        SessionReadResponse(store.sessions.filter { it.getStartTime(MILLISECONDS) < request.end && it.getEndTime(MILLISECONDS) > request.start }.sortedBy { it.getStartTime(MILLISECONDS) })
    }
}

class RecordingClient(private val store: FitStore) {
    fun subscribe(type: DataType): Task<Void?> = task(store) { store.subscriptions += type; null }
    fun listSubscriptions(type: DataType): Task<List<Subscription>> = task(store) { store.subscriptions.filter { it == type }.map { Subscription(it) } }
}

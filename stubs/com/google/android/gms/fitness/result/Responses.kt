// Stand-ins for Google Fit's DataReadResponse and SessionReadResponse.
package com.google.android.gms.fitness.result

import com.google.android.gms.fitness.data.Bucket
import com.google.android.gms.fitness.data.Session

class DataReadResponse(val buckets: List<Bucket>)

class SessionReadResponse(val sessions: List<Session>)

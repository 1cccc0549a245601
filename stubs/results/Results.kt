// Stand-ins for Google Fit's DataTypeResult and session list result.
package results

import com.google.android.gms.common.api.Status
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Session

class DataTypeResult(val status: Status?, val dataType: DataType?)

class SessionListResult(val status: Status?, val sessions: List<Session>?)

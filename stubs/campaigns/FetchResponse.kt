// Stands in for Firebase In-App Messaging's FetchEligibleCampaignsResponse.
package campaigns

class FetchResponse(private val messages: List<Any?>) {
    fun messages(): List<Any?> = messages
}

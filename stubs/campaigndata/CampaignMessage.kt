// Stands in for Firebase In-App Messaging's ThickContent: the campaign's triggers and whether it is a test campaign.
package campaigndata

import triggers.Trigger

class CampaignMessage(private val triggers: List<Trigger>, private val testCampaign: Boolean) {
    fun triggers(): List<Trigger> = triggers

    fun isTestCampaign(): Boolean = testCampaign
}

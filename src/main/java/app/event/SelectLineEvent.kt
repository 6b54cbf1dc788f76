/*
 * Records line-speed test results and the chosen domain for a line-selection event.
 */
package app.event

import com.brasaren.newfiveseven.integration.model.UrlSpeedModel
import org.json.JSONObject

class SelectLineEvent : BaseEvent(eventName = "selectLine") {
    fun setTestResults(results: List<UrlSpeedModel>): SelectLineEvent {
        val obj = JSONObject()
        for (item in results) {
            // Maps each domain to its delTime; a repeated domain keeps the last value.
            obj.put(item.domain, item.delTime)
        }
        params["testResult"] = obj.toString()
        return this
    }

    fun setSelectedDomain(domain: String): SelectLineEvent {
        params["selectedDomain"] = domain
        return this
    }
}

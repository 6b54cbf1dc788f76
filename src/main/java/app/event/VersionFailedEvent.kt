/*
 * Failed version-fetch event carrying device versions, account name, company address and the
 * message, which is left out of the output when null or blank.
 */
package app.event

import com.brasaren.newfiveseven.integration.model.NetAccountModel

class VersionFailedEvent (account: NetAccountModel, errorMessage: String?) :
    BaseEvent(eventName = "getVersionFailed") {
    init {
        addDeviceInfo()
        params["account"] = account.accout
        params["domain"] = account.companyAdress
        params["message"] = errorMessage
    }
}

/*
 * Login event that adds device versions and a count of enabled accounts.
 */
package app.event

import com.brasaren.newfiveseven.integration.model.NetAccountModel

class LoginEvent : BaseEvent(eventName = "login") {
    init {
        addDeviceInfo()
    }

    fun setAccounts(accounts: List<NetAccountModel>): LoginEvent {
        val enabledAccounts = accounts.filter { it.isEnable }
        var countMain = 0;
        if (enabledAccounts.isNotEmpty()) {
            for (account in enabledAccounts) {
                if (account.lotteryType == 99) {
                    countMain++
                }
            }
        }

        // With main accounts (lotteryType 99) the count is "main+rest", so 1 of 3 enabled gives
        // "1+2"; otherwise it is the plain number, which is 0 when none are enabled.
        params["loginCount"] = if (countMain > 0) {
            "$countMain+${enabledAccounts.size - countMain}"
        } else {
            enabledAccounts.size
        }
        return this
    }
}

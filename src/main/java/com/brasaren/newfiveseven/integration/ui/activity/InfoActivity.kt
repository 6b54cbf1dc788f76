/*
 * Shows a text summary of device and network details plus enabled accounts, and lets the user save
 * and share a screenshot of it. onCreate inflates the layout, loads account entries from
 * AccountDao into netAccountModels, then binds views. The summary text is built once from that
 * list during binding, so loading has to happen first.
 */
package com.brasaren.newfiveseven.integration.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.brasaren.newfiveseven.integration.databinding.InfoBinding
import com.brasaren.newfiveseven.integration.R
import com.brasaren.newfiveseven.integration.model.NetAccountModel
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity
import app.storage.AccountDao
import app.util.appendPair
import app.util.lineSeparator
import app.media.DeviceInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class InfoActivity : BaseActivity() {
    private val dbUtils by lazy { AccountDao(this) }

    private lateinit var binding: InfoBinding

    private val netAccountModels = mutableListOf<NetAccountModel>()


    private fun loadCompanySettings()  {
        // Probes ids 0 through 19 in order; an entry whose companyName is null or empty is treated
        // as an unused slot and skipped.
        for (i in 0 until 20){
            val netAccountModel: NetAccountModel = dbUtils.findCompanyById(i)
            if (!TextUtils.isEmpty(netAccountModel.companyName)){
                netAccountModel.isSetting = true
                netAccountModels.add(netAccountModel)
            }
        }
    }

    private fun buildDeviceInfoText(): String {
        val builder = StringBuilder()
        builder.appendPair("deviceID", DeviceInfo.ANDROID_ID)
        builder.appendPair("androidVersion", DeviceInfo.ANDROID_VERSION)
        builder.appendPair("webViewVersion", DeviceInfo.WEB_VIEW_VERSION).lineSeparator()
        builder.appendPair("v4IP", DeviceInfo.V4IP)
        builder.appendPair("v6IP", DeviceInfo.V6IP).lineSeparator()

        // Only enabled entries are counted and listed; with three loaded and two enabled, the
        // count reads 2, followed by two tab-indented lines.
        val list = netAccountModels.filter { it.isEnable }
        builder.appendPair("Account Count", list.size.toString())
        list.forEach {
            builder.append("\t")
            builder.appendPair(it.accout, it.companyAdress)
        }

        return builder.toString()
    }

    private fun bindViews() {
        binding.back.setOnClickListener {
            finish()
        }

        binding.share.setOnClickListener {
            try {
                saveScreenshot()
            } catch (e: Throwable) {
                e.printStackTrace()
                Toast.makeText(this, this.resources.getText(R.string.failedToSave), Toast.LENGTH_SHORT).show()
            }
        }

        binding.infoText.text = buildDeviceInfoText()
    }

    private fun saveScreenshot() {
        // The timestamp is taken at click time, before the permission request, so the file name is
        // fourteen digits from year down to second plus "-info".
        val time = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
            .format(Date())

        requestStoragePermission {
            shareScreenshot(binding.scrollView, "$time-info")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = InfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run before bindViews, which reads netAccountModels once to build the text.
        loadCompanySettings()
        bindViews()
    }
}

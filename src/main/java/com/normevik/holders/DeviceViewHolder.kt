/*
 * Shows one device in the user's device list with an icon picked from its type, its name and an
 * action label. The row matching this device's own id reads as the current session, in white, with
 * an empty click handler. Every other row reads as remove, in red, and passes the device to
 * onItemClick.
 */
package com.normevik.holders

import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.normevik.App
import com.normevik.R
import com.normevik.domain.cms.DevicesTypes
import com.normevik.domain.device.DeviceItem
import com.normevik.platform.BaseViewHolder
import com.normevik.platform.PreferenceService

class DeviceViewHolder(private val onItemClick: (DeviceItem) -> Unit,
                       private val preferenceService: PreferenceService,
                       containerView: View) : BaseViewHolder<DeviceItem>(containerView) {

    override fun bind(item: DeviceItem) {
        containerView.findViewById<ImageView>(R.id.device_icon)
                .setImageResource(MapTypeToDrawable(item.type))
        containerView.findViewById<TextView>(R.id.device_title)
                .text = item.name

        if (checkCurrentDevice(item)) {
            containerView.findViewById<TextView>(R.id.device_action)
                    .setText(R.string.current_session)
            containerView.findViewById<TextView>(R.id.device_action)
                    .setTextColor(App.get()!!.resources.getColor(R.color.white))
            // The current session cannot be removed
            containerView.findViewById<TextView>(R.id.device_action)
                    .setOnClickListener { }
        } else {
            containerView.findViewById<TextView>(R.id.device_action)
                    .setText(R.string.remove)
            containerView.findViewById<TextView>(R.id.device_action)
                    .setTextColor(App.get()!!.resources.getColor(R.color.red))
            containerView.findViewById<TextView>(R.id.device_action)
                    .setOnClickListener(
                            {
                                onItemClick(item)
                            }
                    )
        }
    }

    /**
     * Takes this device's id from the CURRENT_DEVICE preference, falling back to the system
     * ANDROID_ID, and compares it upper-cased with device.id. So device.id must be upper case to
     * match; for example, a local id abc1 matches only a device whose id is ABC1.
     */
    fun checkCurrentDevice(device: DeviceItem): Boolean {
        var currentDeviceId: String?
        try {
            currentDeviceId = preferenceService.getPreference(PreferenceService.CURRENT_DEVICE)
            if (currentDeviceId == null) {
                currentDeviceId =
                        Settings.Secure.getString(App.get()!!.contentResolver, Settings.Secure.ANDROID_ID)
            }
        } catch (e: Exception) {
            // Any failure while reading the id is swallowed and replaced with an empty id.
            currentDeviceId = ""
        }

        return device.id == currentDeviceId!!.toUpperCase()
    }

    /**
     * Unknown or null types fall back to the mobile icon.
     */
    fun MapTypeToDrawable(type: String?): Int {
        return when (type) {
            DevicesTypes.DEVICE_MOBILE -> R.drawable.ic_device_mobile
            DevicesTypes.DEVICE_WEB -> R.drawable.ic_device_laptop
            DevicesTypes.DEVICE_TV -> R.drawable.ic_device_tv
            DevicesTypes.DEVICE_TABLET -> R.drawable.ic_device_tablet
            else -> R.drawable.ic_device_mobile
        }
    }
}

/*
 * Holds one widget's display options and makes them Parcelable, writing the fields in a fixed
 * order that createFromParcel reads back in the same order.
 */
package com.uphyca.android.app.bandlauncher.store

import android.os.Parcel
import android.os.Parcelable
import com.uphyca.android.app.bandlauncher.filter.ColorFilter
import com.uphyca.android.app.bandlauncher.filter.FontType

/**
 * The JvmName annotations give Java callers accessors such as isBackgroundEnabled and getFontType
 * instead of the names derived from the properties.
 */
data class WidgetSetting(
        @get:JvmName("getColorFilter") @set:JvmName("setColorFilter")
        var filter: ColorFilter,
        @get:JvmName("isBackgroundEnabled") @set:JvmName("setBackgroundEnabled")
        var showBackground: Boolean,
        var color: Int,
        @get:JvmName("isShowText")
        var showText: Boolean,
        @get:JvmName("getFontType") @set:JvmName("setFontType")
        var type: FontType) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeSerializable(filter)
            // Booleans travel as a byte, 1 or 0; on read, any nonzero byte counts as true.
            writeByte((if (showBackground) 1 else 0).toByte())
            writeInt(color)
            writeByte((if (showText) 1 else 0).toByte())
            writeParcelable(type, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "Setting(filter=$filter, showBackground=$showBackground, color=$color, showText=$showText, type=$type)"
    }

    companion object CREATOR : Parcelable.Creator<WidgetSetting> {
        /**
         * Reads must mirror the order in writeToParcel exactly. The filter is cast back from
         * Serializable, and the font type is loaded with FontType's class loader; the !! fails if
         * it comes back null.
         */
        override fun createFromParcel(parcel: Parcel): WidgetSetting {
            with(parcel) {
                val filter = readSerializable() as ColorFilter
                val showBackground = readByte() != 0.toByte()
                val color = readInt()
                val showText = readByte() != 0.toByte()
                val type = readParcelable<FontType>(FontType::class.java.classLoader)!!
                return WidgetSetting(filter, showBackground, color, showText, type)
            }
        }

        override fun newArray(i: Int): Array<WidgetSetting?> {
            return arrayOfNulls(i)
        }
    }
}

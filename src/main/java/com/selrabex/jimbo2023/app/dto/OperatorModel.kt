package com.selrabex.jimbo2023.app.dto

import android.os.Parcel
import android.os.Parcelable

/** An operator and the countries it serves; passed to OperatorListFragment in its arguments. */
class OperatorModel(val countries: List<String>?) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(countries)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<OperatorModel> {
        override fun createFromParcel(source: Parcel): OperatorModel =
            OperatorModel(source.createStringArrayList())

        override fun newArray(size: Int): Array<OperatorModel?> = arrayOfNulls(size)
    }
}

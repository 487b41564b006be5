/*
 * Parcelable pair of image URLs, a normal one and a large one, so the pair can be written to and
 * rebuilt from a Parcel.
 */
package com.obvizo.v2.core.data.models

import android.os.Parcel
import android.os.Parcelable

class GBPhotoGalleryContent() : Parcelable {
    /**
     * Both URLs default to an empty string but may become null through either constructor or the
     * parcel.
     */
    var imageUrl: String? = ""
        private set
    var largeImageUrl: String? = ""
        private set

    /**
     * Reads the two strings in the same order writeToParcel writes them; changing either order
     * would swap the two URLs.
     */
    constructor(parcel: Parcel) : this() {
        imageUrl = parcel.readString()
        largeImageUrl = parcel.readString()
    }

    constructor(imageUrl: String?, largeImageUrl: String?) : this() {
        this.imageUrl = imageUrl
        this.largeImageUrl = largeImageUrl
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageUrl)
        dest.writeString(largeImageUrl)
    }

    companion object CREATOR : Parcelable.Creator<GBPhotoGalleryContent> {
        override fun createFromParcel(parcel: Parcel): GBPhotoGalleryContent {
            return GBPhotoGalleryContent(parcel)
        }

        override fun newArray(size: Int): Array<GBPhotoGalleryContent?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Parcelable marker interface that declares no members of its own.
 */
package com.peldatia.utillity.imageeditor;

import android.os.Parcelable;

public interface IImageList extends Parcelable {
}

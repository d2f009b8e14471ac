/*
 * Reports the outcome of an image upload: an UploadImage on success, or the UploadImageDomain on
 * error.
 */
package com.bririrel.jsx.interfaces;

import com.bririrel.jsx.domain.UploadImage;
import com.bririrel.jsx.domain.UploadImageDomain;

public interface OnVideoImageLoadCompleteListener {
	void uploadImageComplete(UploadImage uploadImage);

	void uploadimageError(UploadImageDomain uploadImageDomain);
}

/*
 * Reports the outcome of a video part upload: its URL and UploadImage on success, or the
 * Upload.SendVideoDomain on error.
 */
package com.bririrel.jsx.interfaces;

import com.bririrel.jsx.domain.UploadImage;
import com.bririrel.jsx.server.Upload;

public interface OnVideoPartLoadCompleteListener {
	void uploadPartComplete(String vedioURL, UploadImage image);

	void uploadPartError(Upload.SendVideoDomain sendVideoDomain);
}

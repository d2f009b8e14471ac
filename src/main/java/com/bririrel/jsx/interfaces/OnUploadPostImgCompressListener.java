/*
 * Declares four callbacks for compressing one post picture, and each is passed its
 * PostUploadDomain.
 */
package com.bririrel.jsx.interfaces;

import com.bririrel.jsx.domain.PostUploadDomain;

public interface OnUploadPostImgCompressListener {
	void compressStart(PostUploadDomain postUploadDomain);

	void compressFileError(PostUploadDomain postUploadDomain);

	void compressError(PostUploadDomain postUploadDomain);

	void compressComplete(PostUploadDomain postUploadDomain);
}

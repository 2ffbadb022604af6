package com.ixdanix.spilsdk.utils.images;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

/**
 * Receives image loading news in a game that does not run on Unity.
 */
public interface OnImageLoadListener {
    void ImageLoadSuccess(String localPath, int imageId, String containerId);

    void ImageLoadFailed(int imageId, String containerId, ErrorCodes error);

    void ImagePreloadingCompleted();
}

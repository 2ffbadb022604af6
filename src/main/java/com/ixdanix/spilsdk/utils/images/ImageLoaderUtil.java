package com.ixdanix.spilsdk.utils.images;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageLoaderUtil {
    private static ImageLoaderUtil instance;

    public static ImageLoaderUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderUtil();
        }
        return instance;
    }

    public String getImageLocalPath(String imageURL) {
        return null;
    }

    public void requestImage(String imageURL, int imageId, String containerId, ImageLoadCallbacks callbacks) {
    }

    public void requestImagesList() {
    }

    public void clearDiskCache() {
    }

    public Bitmap getBitmapImage(String localFilePath) {
        return null;
    }
}

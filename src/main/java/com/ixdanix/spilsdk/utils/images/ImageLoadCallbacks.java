package com.ixdanix.spilsdk.utils.images;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the game how image loading went: through the listener when one is set, else through a
 * Unity message to the "SpilSDK" object.
 */
public class ImageLoadCallbacks {

    private OnImageLoadListener imageLoadListener = null;

    /**
     * Default constructor
     */
    public ImageLoadCallbacks() {
    }

    /**
     * Constructor
     */
    public ImageLoadCallbacks(OnImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    /**
     * The image is in the cache: Unity receives {"localPath","imageId","containerId"}.
     */
    public void imageLoadSuccess(String localPath, int imageId, String containerId) {
        LoggingUtil.v("Image loaded to: " + localPath);
        if (imageLoadListener != null) {
            imageLoadListener.ImageLoadSuccess(localPath, imageId, containerId);
        } else {
            try {
                JSONObject data = new JSONObject();
                data.put("localPath", localPath);
                data.put("imageId", imageId);
                data.put("containerId", containerId);
                UnityPlayer.UnitySendMessage("SpilSDK", "ImageLoadSuccess", data.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.v("You need to register the ImageLoadListener in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * The image could not be loaded: Unity receives {"id","name","message"} of the error with
     * "imageId" and "containerId".
     */
    public void imageLoadFailed(int imageId, String containerId, ErrorCodes error) {
        LoggingUtil.v("Image load failed with reason: " + error);
        if (imageLoadListener != null) {
            imageLoadListener.ImageLoadFailed(imageId, containerId, error);
        } else {
            try {
                JSONObject errorData = new JSONObject();
                errorData.put("id", error.getId());
                errorData.put("name", error.getName());
                errorData.put("message", error.getMessage());
                errorData.put("imageId", imageId);
                errorData.put("containerId", containerId);
                UnityPlayer.UnitySendMessage("SpilSDK", "ImageLoadFailed", errorData.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.v("You need to register the ImageLoadListener in order to receive information or something went wrong with Unity");
            }
        }
    }

    /**
     * The images of the game data's items and bundles were fetched.
     */
    public void imagePreloadingCompleted() {
        LoggingUtil.v("Image preloading completed");
        if (imageLoadListener != null) {
            imageLoadListener.ImagePreloadingCompleted();
        } else {
            try {
                UnityPlayer.UnitySendMessage("SpilSDK", "ImagePreloadingCompleted", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.v("You need to register the ImageLoadListener in order to receive information or something went wrong with Unity");
            }
        }
    }
}

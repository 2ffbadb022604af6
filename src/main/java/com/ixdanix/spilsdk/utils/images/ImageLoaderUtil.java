package com.ixdanix.spilsdk.utils.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.gamedata.SpilGameDataManager;
import com.ixdanix.spilsdk.models.gamedata.SpilGameData;
import com.ixdanix.spilsdk.models.gamedata.bundles.Bundle;
import com.ixdanix.spilsdk.models.gamedata.items.Item;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Downloads images once into the app's cache folder (one file per URL) and tells the game where
 * they are. Downloads run in the background; the callbacks run on the main thread.
 */
public class ImageLoaderUtil {

    private static volatile ImageLoaderUtil mInstance = null;

    private static final Object lock = new Object();

    private Context context;
    private File cacheFolder;

    private ImageLoaderUtil(Context context) {
        this.context = context;
        this.cacheFolder = new File(context.getCacheDir(), "spilImages");
    }

    /**
     * Only the context of the first call is kept; later arguments are ignored.
     */
    public static ImageLoaderUtil getInstance(Context context) {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new ImageLoaderUtil(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the local path of the image of this URL, or null when it is not in the cache.
     */
    public String getImageLocalPath(String imageURL) {
        LoggingUtil.v("Called ImageLoaderUtil.getImageLocalPath(String imageURL)");
        File file = getImageFile(imageURL);
        return file != null && file.isFile() ? file.getAbsolutePath() : null;
    }

    /**
     * Reports the local path of the image, downloading it first when it is not in the cache.
     * Without callbacks, the SDK's ImageLoadCallbacks are told.
     */
    public void requestImage(final String imageURL, final int imageId, final String containerId, ImageLoadCallbacks callbacks) {
        LoggingUtil.v("Called ImageLoaderUtil.requestImage(String imageURL, int imageId, String containerId, ImageLoadCallbacks callbacks)");

        final ImageLoadCallbacks imageLoadCallbacks = callbacks != null ? callbacks : SpilSdk.getInstance(context).getImageLoadCallbacks();
        String localPath = getImageLocalPath(imageURL);
        if (localPath != null) {
            imageLoadCallbacks.imageLoadSuccess(localPath, imageId, containerId);
            return;
        }

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return download(imageURL);
            }

            @Override
            protected void onPostExecute(String localPath) {
                if (localPath != null) {
                    imageLoadCallbacks.imageLoadSuccess(localPath, imageId, containerId);
                } else {
                    imageLoadCallbacks.imageLoadFailed(imageId, containerId, ErrorCodes.ImageLoadFailed);
                }
            }
        }.execute();
    }

    /**
     * Downloads the images of the game data's items and bundles that are not in the cache, then
     * reports imagePreloadingCompleted.
     */
    public void requestImagesList() {
        LoggingUtil.v("Called ImageLoaderUtil.requestImagesList()");

        SpilGameData gameData = SpilGameDataManager.getInstance(context).getGameData();
        if (gameData == null) {
            LoggingUtil.e("No game data, so no item or bundle images to preload");
            return;
        }

        final Set<String> imageURLs = new LinkedHashSet<>();
        for (Item item : gameData.getItemsMap().values()) {
            if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
                imageURLs.add(item.getImageUrl());
            }
        }
        for (Bundle bundle : gameData.getBundlesMap().values()) {
            if (bundle.getImageUrl() != null && bundle.getImageUrl().length() > 0) {
                imageURLs.add(bundle.getImageUrl());
            }
        }

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (String imageURL : imageURLs) {
                    download(imageURL);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                SpilSdk.getInstance(context).getImageLoadCallbacks().imagePreloadingCompleted();
            }
        }.execute();
    }

    /**
     * Deletes every cached image.
     */
    public void clearDiskCache() {
        LoggingUtil.v("Called ImageLoaderUtil.clearDiskCache()");
        File[] files = cacheFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.delete()) {
                    LoggingUtil.e("Could not delete the cached image " + file);
                }
            }
        }
    }

    /**
     * Decodes a cached image; null when the file is missing or no image.
     */
    public Bitmap getBitmapImage(String localFilePath) {
        LoggingUtil.v("Called ImageLoaderUtil.getBitmapImage(String localFilePath)");
        return BitmapFactory.decodeFile(localFilePath);
    }

    /**
     * The cache file of an image URL: the folder plus the URL's MD5 in hex. Null for no URL.
     */
    private File getImageFile(String imageURL) {
        if (imageURL == null || imageURL.length() == 0) {
            return null;
        }
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(imageURL.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return new File(cacheFolder, name.toString());
        } catch (NoSuchAlgorithmException | IOException e) {
            LoggingUtil.e("Could not name the cache file of " + imageURL + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Downloads the image into the cache unless it is there already. Runs off the main thread.
     * Returns the local path, or null when it failed.
     */
    private String download(String imageURL) {
        File file = getImageFile(imageURL);
        if (file == null) {
            LoggingUtil.e("No image url given");
            return null;
        }
        if (file.isFile()) {
            return file.getAbsolutePath();
        }

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageURL).openConnection();
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LoggingUtil.e("Image " + imageURL + " not loaded, response code: " + responseCode);
                return null;
            }

            cacheFolder.mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            LoggingUtil.d("Image " + imageURL + " stored at " + file);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LoggingUtil.e("Image " + imageURL + " not loaded: " + e);
            // A broken download is not kept as cached.
            file.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

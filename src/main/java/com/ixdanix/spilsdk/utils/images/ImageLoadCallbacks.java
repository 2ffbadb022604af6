package com.ixdanix.spilsdk.utils.images;

public class ImageLoadCallbacks {
}

package com.ixdanix.spilsdk.activities;

public class SpilSDKApplicationWithFabric extends SpilSDKApplication {
}

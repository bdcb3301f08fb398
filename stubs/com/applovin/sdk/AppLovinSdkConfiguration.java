// Stand-in for AppLovin's AppLovinSdkConfiguration: handed to the listener once the SDK is ready.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}

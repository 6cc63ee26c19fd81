// Stand-in for the Unity Ads SDK's banner error (see com/unity3d/ads/UnityAds.java); the
// stand-in's banner never fails, so this only serves as a parameter type.
package com.unity3d.services.banners;

public class BannerErrorInfo {
}

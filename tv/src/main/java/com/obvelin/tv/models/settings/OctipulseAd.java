/*
 * Ad definition parsed by Gson whose getType turns the free-form AdType and Provider strings into
 * an AdsType value. Any failure in that mapping falls back to BANNER.
 */
package com.obvelin.tv.models.settings;

import com.google.gson.annotations.SerializedName;
import com.obvelin.tv.enums.AdsType;

import java.io.Serializable;

public class OctipulseAd implements Serializable {
    @SerializedName("VideoUnits")
    public String VideoUnits;
    @SerializedName("AdId")
    public String adId;
    @SerializedName("Size")
    public String adSize;
    @SerializedName("AdType")
    public String adType;
    @SerializedName("mediaUrl")
    public String mediaUrl;
    @SerializedName("Provider")
    public String provider;
    @SerializedName("Frequency")
    public int frequency;


    public AdsType getType() {
        try {
            // Checks run in order: interstitial and banner (including "mobileBanner") match here
            // only when the provider is "dfp"; native matches for any provider; "mvast" is treated
            // as VAST. Otherwise the name is upper-cased with hyphens turned into underscores, so
            // "interstitial" from a non-dfp provider still reaches valueOf("INTERSTITIAL").
            if (adType.equalsIgnoreCase(AdsType.INTERSTITIAL.name()) && provider.equalsIgnoreCase("dfp"))
                return AdsType.INTERSTITIAL;
            else if (adType.equalsIgnoreCase(AdsType.NATIVE.name()))
                return AdsType.NATIVE;
            else if (adType.equalsIgnoreCase(AdsType.VAST.name()) || adType.equalsIgnoreCase("mvast"))
                return AdsType.VAST;
            else if ((adType.equalsIgnoreCase(AdsType.BANNER.name()) || adType.equalsIgnoreCase("mobileBanner")) && provider.equalsIgnoreCase("dfp"))
                return AdsType.BANNER;
            else
                return AdsType.valueOf(adType.replaceAll("-", "_").toUpperCase());
        } catch (Exception e) {
            // Reached when adType is null, when provider is null and an interstitial or banner
            // check reads it, or when valueOf finds no matching constant.
            return AdsType.BANNER;
        }
    }
}

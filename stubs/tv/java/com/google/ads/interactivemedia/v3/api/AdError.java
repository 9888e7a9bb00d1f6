// Stand-in for the IMA SDK (an ad service, not rebuilt): the error that an ad request reports.
package com.google.ads.interactivemedia.v3.api;

public class AdError {
    public enum AdErrorCode { INTERNAL_ERROR, INVALID_ARGUMENTS, ADS_REQUEST_NETWORK_ERROR }

    private final AdErrorCode code;
    private final String message;

    public AdError(AdErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public AdErrorCode getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

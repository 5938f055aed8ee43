/*
 * A plain Gson target: field names must match the JSON keys exactly, missing keys leave fields
 * null, and with no setters the values are read-only once parsed.
 */
package com.welvanor.myphotostatus.model;

/**
 * One entry of the server's affi_ad_list.json, read with Gson by field name.
 */
public class AffiliateAd {
    private String headline;
    private String body;
    private String advertiser;
    private String iconUrl;
    private String mediaUrl;
    private String price;
    private String offer;
    private String callToAction;
    /**
     * Only stored; nothing in this class opens or checks it.
     */
    private String url;

    public String getHeadline() { return headline; }
    public String getBody() { return body; }
    public String getAdvertiser() { return advertiser; }
    public String getIconUrl() { return iconUrl; }
    public String getMediaUrl() { return mediaUrl; }
    public String getPrice() { return price; }
    public String getOffer() { return offer; }
    public String getCallToAction() { return callToAction; }
    public String getUrl() { return url; }
}

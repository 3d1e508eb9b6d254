/*
 * Holds one advertisement's id, title, type, target app package, download address, icon, view
 * texts and three extra images, all set by the constructor. The fields are package-private, so the
 * values with no getter are reachable only from this package: title, download URL, icon and view
 * title.
 */
package com.dorvilix.doodledoodle.model;

public class FocusMAdvertisement {

    String AdId;
    String AdTitle;
    String AdType;
    String AppPackage;
    String AppDownloadUrl;
    String AppIcon;
    String ViewTitle;
    String ViewDesc;
    String addImage1;
    String addImage2;
    String addImage3;

    /**
     * The eleven arguments map onto the fields in order. Because all of them are Strings, a
     * misordered call still compiles.
     */
    public FocusMAdvertisement (String adId, String adTitle, String adType, String appPackage, String appDownloadUrl, String appIcon,
                                String viewTitle, String viewDesc, String addImage1, String addImage2, String addImage3 ) {
        this.AdId = adId;
        this.AdTitle = adTitle;
        this.AdType = adType;
        this.AppPackage = appPackage;
        this.AppDownloadUrl = appDownloadUrl;
        this.AppIcon = appIcon;
        this.ViewTitle = viewTitle;
        this.ViewDesc = viewDesc;
        this.addImage1 = addImage1;
        this.addImage2 = addImage2;
        this.addImage3 = addImage3;
    }

    public String getAdId() { return AdId; }
    public String getAdType() { return AdType; }
    public String getAppPackage() { return AppPackage; }
    public String getViewDesc() { return ViewDesc; }
    public String getAddImage1() { return addImage1; }
    public String getAddImage2() { return addImage2; }
    public String getAddImage3() { return addImage3; }

}

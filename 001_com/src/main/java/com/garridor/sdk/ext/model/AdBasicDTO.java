/*
 * Carries the settings of a single ad as a mutable bean: identity and package data, portrait and
 * landscape image URLs with their checksum values, targeting by operator, installed packages,
 * gender and age group, frequency values, and UI flags for buttons, popups and auto play. Fields
 * are private and are read or written through accessors. Apart from setFrequencyReset(String),
 * these accessors store and return values as given, with no validation or copying, so the code
 * that fills the object must keep its values consistent. Some accessor names differ from their
 * fields: getGenderTarget reads gender, getDialogTitle reads title, and isIgnoreAppExist reads
 * isExecuteType.
 */
package com.garridor.sdk.ext.model;

import com.garridor.sdk.ext.banner.model.dto.ImageInfo;

import java.util.ArrayList;

public class AdBasicDTO {

    /**
     * id and type are plain ints with no range checks, and a new object holds 0 for both until
     * their setters run.
     */
    private int id;
    private int type;
    /**
     * packageName, appName and webViewUrl have no initializer, and the empty constructor does not
     * assign them, so their getters return null until they are set.
     */
    private String packageName;
    private String appName;
    private String webViewUrl;

    /**
     * 이미지 id
     */
    private int imageId;

    /**
     * Starts as an empty list, so getImageArray returns a non-null list unless setImageArray is
     * later given null. imageLandArray, imgCheckSumArray, imgLandCheckSumArray and showImageIds
     * are initialized the same way.
     */
    private ArrayList<String> imageArray = new ArrayList<String>();

    private String image;
    private String image_land;
    /**
     * Both checksum strings default to an empty string rather than null, so reading them before
     * any setter runs does not need a null check.
     */
    private String imgCheckSum = "";
    private String imgCheckSum_land = "";


    private ArrayList<String> imageLandArray = new ArrayList<String>();
    private ArrayList<String> imgCheckSumArray = new ArrayList<>();
    private ArrayList<String> imgLandCheckSumArray = new ArrayList<>();
    private String marketDirectURL;
    /**
     * okCheckSum is a stored flag only: nothing in this class computes it from the checksum
     * fields, so it stays false until setOkCheckSum is called.
     */
    private boolean okCheckSum;
    private boolean isInstallThisPhone = false;
    /**
     * The shown and click dates start as empty strings and are kept as text; this class does no
     * parsing or formatting of them.
     */
    private String shownDate = "";
    private String clickDate = "";
    private String url;
    private String tstorePid;
    private int campId;
    private String title;
    private String description;
    /**
     * icon and dialog have no initial value, unlike the image lists above, so getIconImage and
     * getDialogItem return null until they are set.
     */
    private ImageInfo icon;
    private ArrayList<ImageInfo> dialog;
    /**
     * infoText defaults to an empty string, so getInfoText never returns null unless setInfoText
     * is given null.
     */
    private String infoText = "";

    /**
     * 타깃 통신사
     */
    private int targetOperator;

    /**
     * 특정 패키지가 설치된 사용자에게만 광고를 노출한다.
     */
    private String[] targetAppPackageNames;

    /**
     * 아래 패키지 리스트명을 갖고 있는 앱이 설치되어 있는 경우 광고를 보여준다.
     */
    private String[] targetExitCatcherPackageNames;

    /**
     * 위에 있는 targetExitCatcherPackageNames 체크 후, 아래 패키지들이 모두 없는 경우에는 광고를 노출한다.
     */
    private String[] targetNotExistPackageNames;

    /**
     * targetAppPackageNames 케이스일 때, 아래 패키지 리스트명을 갖고 있는 앱과
     * targetExitCatcherPackageNames 케이스일 때
     * 위에 있는 targetExitCatcherPackageNames
     * 어떠한 [논리적(Logical)] 관계를 가질 것인지 대한 정보값
     */
    private int logicalTypeExist;

    /**
     * targetAppPackageNames 케이스일 때, 아래 패키지 리스트명을 갖고 있는 앱과
     * targetNotExistPackageNames 케이스일 때
     * 위에 있는 targetNotExistPackageNames
     * 어떠한 [논리적(Logical)] 관계를 가질 것인지 대한 정보값
     */
    private int logicalTypeNotExist;

    /**
     * 유저의 성별정보를 담고 있다.
     */
    private int gender;

    /**
     * 유저의 연령대를 담고 있다.
     */
    private int ageGroup;

    /**
     * 실행형 광고 여부
     */
    private boolean isExecuteType;

    private int reason;
    private String contactName;
    private String contactNumber;

    /**
     * 실행에 대해 권한 체크를 위한 Flag 값.
     */
    private boolean isExecuteToday;

    /**
     * 실행형 배너에 실행 성공을 위한 체킹 시점 - 광고 실행 후 packageExist 때 사용
     */
    private long runningTime;

    /**
     * 팝업형 허용 유무.
     */
    private boolean isAvailablePopupType;

    /**
     * 실제 실행형 광고 디바이스에 설치된 날짜 정보
     */
    private long installDate;

    /**
     * 실행형 광고 디바이스 설치 방식 체크
     */
    private String installer;

    /**
     * Holds Integer objects, so callers that unbox its elements need every element to be non-null.
     */
    private ArrayList<Integer> showImageIds = new ArrayList<>();

    /**
     * frequency is the one value hasFrequency looks at, so a new object reports no frequency
     * setting until setFrequency gives it a non-zero value.
     */
    private int frequency = 0; // default: 0
    private int frequencyTerm = 0; // default: 0
    private int frequencyVideoTerm = 0;
    private long frequencyVer = 0; // default: 0
    private String frequencyType;
    /**
     * frequencyReset can be set from text through setFrequencyReset or directly through
     * setFrequencyResetForBool, and both paths write this same field.
     */
    private boolean frequencyReset;

    /**
     * UI 뿌려질 때 사용되는 변수
     */
    private int viewType;

    private int clickRatio;

    /**
     * 실행형 광고 UI 기능을 위한 변수
     */
    private boolean useXBtn;
    /**
     * The close-button images are strings here, while rightBtnImage below is an int, and the
     * setters keep whatever is passed, including null.
     */
    private String imgXbtn;
    private String imgCheckXBtn;

    private int rightBtnImage;
    private boolean useRightBtn;

    /**
     * Activity 단에서 제어를 제공하기 위한 변수.
     */
    private boolean isShown;
    private boolean isKeyboard;

    /**
     * 첫 영상 자동 재생 여부
     */
    private boolean autoPlay = false;

    /**
     * 자동 랜딩 여부
     */
    private boolean isAutoLanding = false;

    /**
     * DIALOG일때 정보 수집 사용여부(SDK 버전, 수집 번호, 수집 앱)
     */
    private String collectVersion;
    /**
     * collectIndex and collectPackages are arrays with no initializer, so their getters return
     * null until set, just as the target package arrays do.
     */
    private String[] collectIndex;
    private String[] collectPackages;


    /**
     * The constructor leaves every field at its declared default, and callers populate the object
     * through the setters afterwards.
     */
    public AdBasicDTO() {
    }

    public boolean isUseXBtn() {
        return useXBtn;
    }

    public void setUseXBtn(boolean useXBtn) {
        this.useXBtn = useXBtn;
    }

    public boolean isKeyboard() {
        return isKeyboard;
    }

    public void setKeyboard(boolean isKeyboard) {
        this.isKeyboard = isKeyboard;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public boolean isExecuteToday() {
        return isExecuteToday;
    }

    public void setExecuteToday(boolean executeToday) {
        isExecuteToday = executeToday;
    }

    public long getInstallDate() {
        return installDate;
    }

    public void setInstallDate(long installDate) {
        this.installDate = installDate;
    }

    /**
     * Returns the stored list itself, so adding to or clearing the result changes this object.
     * setShowImageIds likewise keeps the caller's list rather than a copy.
     */
    public ArrayList<Integer> getShowImageIds() {
        return showImageIds;
    }

    public void setShowImageIds(ArrayList<Integer> showImageIds) {
        this.showImageIds = showImageIds;
    }

    public long getRunningTime() {
        return runningTime;
    }

    public void setRunningTime(long runningTime) {
        this.runningTime = runningTime;
    }

    public boolean isAvailablePopupType() {
        return isAvailablePopupType;
    }

    public void setAvailablePopupType(boolean availablePopupType) {
        isAvailablePopupType = availablePopupType;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getInstaller() {
        return installer;
    }

    public void setInstaller(String installer) {
        this.installer = installer;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The caller receives the live list, so changes made through it are visible to every other
     * holder of this object.
     */
    public ArrayList<String> getImageArray() {
        return imageArray;
    }

    public void setImageArray(ArrayList<String> imageArray) {
        this.imageArray = imageArray;
    }

    public String getImgCheckSum() {
        return imgCheckSum;
    }

    public void setImgCheckSum(String imgCheckSum) {
        this.imgCheckSum = imgCheckSum;
    }

    public ArrayList<String> getImgCheckSumArray() {
        return imgCheckSumArray;
    }

    public void setImgCheckSumArray(ArrayList<String> imgCheckSumArray) {
        this.imgCheckSumArray = imgCheckSumArray;
    }

    public String getMarketDirectURL() {
        return marketDirectURL;
    }

    public void setMarketDirectURL(String marketDirectURL) {
        this.marketDirectURL = marketDirectURL;
    }

    public boolean isInstallThisPhone() {
        return isInstallThisPhone;
    }

    public void setInstallThisPhone(boolean installThisPhone) {
        isInstallThisPhone = installThisPhone;
    }

    public boolean isOkCheckSum() {
        return okCheckSum;
    }

    public void setOkCheckSum(boolean okCheckSum) {
        this.okCheckSum = okCheckSum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTstorePid() {
        return tstorePid;
    }

    public void setTstorePid(String tstorePid) {
        this.tstorePid = tstorePid;
    }

    public int getTargetOperator() {
        return targetOperator;
    }

    public void setTargetOperator(int targetOperator) {
        this.targetOperator = targetOperator;
    }

    /**
     * Returns the array reference held in the field, which is null until a setter runs, so callers
     * must check for null before iterating.
     */
    public String[] getTargetAppPackageNames() {
        return targetAppPackageNames;
    }

    public void setTargetAppPackageNames(String[] targetAppPackageNames) {
        this.targetAppPackageNames = targetAppPackageNames;
    }

    public String[] getTargetExitCatcherPackageNames() {
        return targetExitCatcherPackageNames;
    }

    public void setTargetExitCatcherPackageNames(String[] targetExitCatcherPackageNames) {
        this.targetExitCatcherPackageNames = targetExitCatcherPackageNames;
    }

    /**
     * Reads the same isExecuteType field as isExecuteType(), with no separate field behind it, so
     * setExecuteType(true) makes both methods return true.
     */
    public boolean isIgnoreAppExist() {
        return isExecuteType;
    }

    public boolean isExecuteType() {
        return isExecuteType;
    }

    public void setExecuteType(boolean executeType) {
        isExecuteType = executeType;
    }

    public boolean isUseRightBtn() {
        return useRightBtn;
    }

    /**
     * 실행형 광고 CloseBtn 변수 다른표현
     */
    public void setRightBtnImage(int rightBtnImage) {
        this.rightBtnImage = rightBtnImage;
    }

    public int getRightBtnImage() {
        return rightBtnImage;
    }

    public void setUseRightBtn(boolean useRightBtn) {
        this.useRightBtn = useRightBtn;
    }

    public boolean isShown() {
        return isShown;
    }

    public void setShown(boolean shown) {
        isShown = shown;
    }

    public String getShownDate() {
        return shownDate;
    }

    public void setShownDate(String shownDate) {
        this.shownDate = shownDate;
    }

    public String getClickDate() {
        return clickDate;
    }

    public void setClickDate(String clickDate) {
        this.clickDate = clickDate;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getImage_land() {
        return image_land;
    }

    public void setImage_land(String image_land) {
        this.image_land = image_land;
    }

    public ArrayList<String> getImageLandArray() {
        return imageLandArray;
    }

    public void setImageLandArray(ArrayList<String> imageLandArray) {
        this.imageLandArray = imageLandArray;
    }

    public String getImgCheckSum_land() {
        return imgCheckSum_land;
    }

    public void setImgCheckSum_land(String imgCheckSum_land) {
        this.imgCheckSum_land = imgCheckSum_land;
    }

    public ArrayList<String> getImgLandCheckSumArray() {
        return imgLandCheckSumArray;
    }

    public void setImgLandCheckSumArray(ArrayList<String> imgLandCheckSumArray) {
        this.imgLandCheckSumArray = imgLandCheckSumArray;
    }

    public String[] getTargetNotExistPackageNames() {
        return targetNotExistPackageNames;
    }

    public void setTargetNotExistPackageNames(String[] targetNotExistPackageNames) {
        this.targetNotExistPackageNames = targetNotExistPackageNames;
    }

    public int getLogicalTypeExist() {
        return logicalTypeExist;
    }

    public void setLogicalTypeExist(int logicalTypeExist) {
        this.logicalTypeExist = logicalTypeExist;
    }

    public int getLogicalTypeNotExist() {
        return logicalTypeNotExist;
    }

    public void setLogicalTypeNotExist(int logicalTypeNotExist) {
        this.logicalTypeNotExist = logicalTypeNotExist;
    }

    public String getImgXbtn() {
        return imgXbtn;
    }

    public void setImgXbtn(String imgXbtn) {
        this.imgXbtn = imgXbtn;
    }

    public String getImgCheckXBtn() {
        return imgCheckXBtn;
    }

    public void setImgCheckXBtn(String checkXBtn) {
        this.imgCheckXBtn = checkXBtn;
    }

    public int getClickRatio() {
        return clickRatio;
    }

    public void setClickRatio(int clickRatio) {
        this.clickRatio = clickRatio;
    }

    /**
     * The gender and age group accessors are named with a Target suffix but read and write the
     * gender and ageGroup fields directly.
     */
    public int getGenderTarget() {
        return gender;
    }

    public void setGenderTarget(int gender) {
        this.gender = gender;
    }

    public int getAgeGroupTarget() {
        return ageGroup;
    }

    public void setAgeGroupTarget(int ageGroup) {
        this.ageGroup = ageGroup;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getFrequencyTerm() {
        return frequencyTerm;
    }

    public void setFrequencyTerm(int frequencyTerm) {
        this.frequencyTerm = frequencyTerm;
    }

    public int getFrequencyVideoTerm() {
        return frequencyVideoTerm;
    }

    public void setFrequencyVideoTerm(int frequencyVideoTerm) {
        this.frequencyVideoTerm = frequencyVideoTerm;
    }

    public long getFrequencyVer() {
        return frequencyVer;
    }

    public void setFrequencyVer(long frequencyVer) {
        this.frequencyVer = frequencyVer;
    }

    public String getFrequencyType() {
        return frequencyType;
    }

    public void setFrequencyType(String frequencyType) {
        this.frequencyType = frequencyType;
    }

    /**
     * The getter uses the get prefix rather than is, while the two setters take either text or a
     * boolean.
     */
    public boolean getFrequencyReset() {
        return frequencyReset;
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case, so "TRUE" gives true
     * while "yes", "1", an empty string or null all give false.
     */
    public void setFrequencyReset(String frequencyReset) {
        this.frequencyReset = Boolean.parseBoolean(frequencyReset);
    }

    /**
     * Stores the boolean as given, skipping the text parsing done by setFrequencyReset.
     */
    public void setFrequencyResetForBool(boolean frequencyReset) {
        this.frequencyReset = frequencyReset;
    }

    /**
     * Returns false only when frequency is exactly 0, so a negative value such as -1 still counts
     * as having a frequency, for example frequency = -1 gives true.
     */
    public boolean hasFrequency() {
        if (frequency == 0) {
            return false;
        }
        return true;
    }

    public int getCampId() {
        return campId;
    }

    public void setCampId(int campId) {
        this.campId = campId;
    }

    /**
     * The dialog title accessors read and write the title field, so there is no separate
     * dialog-only field.
     */
    public String getDialogTitle() {
        return title;
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInfoText() {
        return infoText;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public ImageInfo getIconImage() {
        return icon;
    }

    public void setIconImage(ImageInfo icon) {
        this.icon = icon;
    }

    /**
     * May return null, because dialog has no initializer, and the list returned is the one stored
     * by setDialogItem.
     */
    public ArrayList<ImageInfo> getDialogItem() {
        return dialog;
    }

    public void setDialogItem(ArrayList<ImageInfo> dialog) {
        this.dialog = dialog;
    }

    public boolean getAutoPlay() {
        return this.autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean getIsAutoLanding() {
        return this.isAutoLanding;
    }

    public void setIsAutoLanding(boolean isAutoLanding) {
        this.isAutoLanding = isAutoLanding;
    }

    public String getCollectVersion() {
        return this.collectVersion;
    }

    public void setCollectVersion(String collect_version) {
        this.collectVersion = collect_version;
    }


    public String[] getCollectIndex() {
        return this.collectIndex;
    }

    public void setCollectIndex(String[] collect_index) {
        this.collectIndex = collect_index;
    }

    /**
     * Reads the collectPackages field, whose setter takes the parameter collect_packages.
     */
    public String[] getCollectPackageNames() {
        return this.collectPackages;
    }

    public void setCollectPackageNames(String[] collect_packages) {
        this.collectPackages = collect_packages;
    }

}

package tv.pandora.prismadp_lib.data;

/**
 * Custom skin of the video ad, read from the custom UI XML by SaxHandler: the click button, the
 * skip countdown and skip button, and the sound button. A block that the XML leaves out stays null.
 * Sizes and margins are in dp, opacities 0..1, alignments two letters (TL .. BR).
 */
public class CustomData {
    private CustomDataClick clickData;
    private CustomDataSkip skipData;
    private CustomDataSound soundData;

    public CustomDataClick getClickData() { return clickData; }
    public void setClickData(CustomDataClick clickData) { this.clickData = clickData; }
    public CustomDataSkip getSkipData() { return skipData; }
    public void setSkipData(CustomDataSkip skipData) { this.skipData = skipData; }
    public CustomDataSound getSoundData() { return soundData; }
    public void setSoundData(CustomDataSound soundData) { this.soundData = soundData; }

    /** The click button: image, size, place and the seconds before it shows. */
    public static class CustomDataClick {
        private int viewTime;
        private String align;
        private String imagePath;
        private int imageWidth;
        private int imageHeight;
        private int marginX;
        private int marginY;
        private float opacity;
        public int getViewTime() { return viewTime; }
        public void setViewTime(int viewTime) { this.viewTime = viewTime; }
        public String getAlign() { return align; }
        public void setAlign(String align) { this.align = align; }
        public String getImagePath() { return imagePath; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
        public int getImageWidth() { return imageWidth; }
        public void setImageWidth(int imageWidth) { this.imageWidth = imageWidth; }
        public int getImageHeight() { return imageHeight; }
        public void setImageHeight(int imageHeight) { this.imageHeight = imageHeight; }
        public int getMarginX() { return marginX; }
        public void setMarginX(int marginX) { this.marginX = marginX; }
        public int getMarginY() { return marginY; }
        public void setMarginY(int marginY) { this.marginY = marginY; }
        public float getOpacity() { return opacity; }
        public void setOpacity(float opacity) { this.opacity = opacity; }
    }

    /** The skip countdown (text with __NUM__, image, styles) and the skip button that replaces it. */
    public static class CustomDataSkip {
        private int viewTime;
        private int count;
        private String countdownAlign;
        private String countdownImagePath;
        private String countdownText;
        private int countdownWidth;
        private int countdownHeight;
        private int countdownMarginX;
        private int countdownMarginY;
        private float countdownOpacity;
        private int countdownTextMarginX;
        private int countdownTextMarginY;
        private int countdownTextSize;
        private String countdownTextColor;
        private boolean countdownTextBold;
        private boolean countdownTextItalic;
        private boolean countdownTextUnderline;
        private int countdownCountTextSize;
        private String countdownCountTextColor;
        private boolean countdownCountTextBold;
        private boolean countdownCountTextItalic;
        private boolean countdownCountTextUnderline;
        private String skipAlign;
        private String skipPath;
        private String skipText;
        private int skipImageWidth;
        private int skipImageHeight;
        private int skipMarginX;
        private int skipMarginY;
        private float skipOpacity;
        private int skipTextMarginX;
        private int skipTextMarginY;
        private float skipTextOpacity;
        private int skipTextSize;
        private String skipTextColor;
        private boolean skipTextBold;
        private boolean skipTextItalic;
        private boolean skipTextUnderline;
        public int getViewTime() { return viewTime; }
        public void setViewTime(int viewTime) { this.viewTime = viewTime; }
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
        public String getCountdownAlign() { return countdownAlign; }
        public void setCountdownAlign(String countdownAlign) { this.countdownAlign = countdownAlign; }
        public String getCountdownImagePath() { return countdownImagePath; }
        public void setCountdownImagePath(String countdownImagePath) { this.countdownImagePath = countdownImagePath; }
        public String getCountdownText() { return countdownText; }
        public void setCountdownText(String countdownText) { this.countdownText = countdownText; }
        public int getCountdownWidth() { return countdownWidth; }
        public void setCountdownWidth(int countdownWidth) { this.countdownWidth = countdownWidth; }
        public int getCountdownHeight() { return countdownHeight; }
        public void setCountdownHeight(int countdownHeight) { this.countdownHeight = countdownHeight; }
        public int getCountdownMarginX() { return countdownMarginX; }
        public void setCountdownMarginX(int countdownMarginX) { this.countdownMarginX = countdownMarginX; }
        public int getCountdownMarginY() { return countdownMarginY; }
        public void setCountdownMarginY(int countdownMarginY) { this.countdownMarginY = countdownMarginY; }
        public float getCountdownOpacity() { return countdownOpacity; }
        public void setCountdownOpacity(float countdownOpacity) { this.countdownOpacity = countdownOpacity; }
        public int getCountdownTextMarginX() { return countdownTextMarginX; }
        public void setCountdownTextMarginX(int countdownTextMarginX) { this.countdownTextMarginX = countdownTextMarginX; }
        public int getCountdownTextMarginY() { return countdownTextMarginY; }
        public void setCountdownTextMarginY(int countdownTextMarginY) { this.countdownTextMarginY = countdownTextMarginY; }
        public int getCountdownTextSize() { return countdownTextSize; }
        public void setCountdownTextSize(int countdownTextSize) { this.countdownTextSize = countdownTextSize; }
        public String getCountdownTextColor() { return countdownTextColor; }
        public void setCountdownTextColor(String countdownTextColor) { this.countdownTextColor = countdownTextColor; }
        public boolean isCountdownTextBold() { return countdownTextBold; }
        public void setCountdownTextBold(boolean countdownTextBold) { this.countdownTextBold = countdownTextBold; }
        public boolean isCountdownTextItalic() { return countdownTextItalic; }
        public void setCountdownTextItalic(boolean countdownTextItalic) { this.countdownTextItalic = countdownTextItalic; }
        public boolean isCountdownTextUnderline() { return countdownTextUnderline; }
        public void setCountdownTextUnderline(boolean countdownTextUnderline) { this.countdownTextUnderline = countdownTextUnderline; }
        public int getCountdownCountTextSize() { return countdownCountTextSize; }
        public void setCountdownCountTextSize(int countdownCountTextSize) { this.countdownCountTextSize = countdownCountTextSize; }
        public String getCountdownCountTextColor() { return countdownCountTextColor; }
        public void setCountdownCountTextColor(String countdownCountTextColor) { this.countdownCountTextColor = countdownCountTextColor; }
        public boolean isCountdownCountTextBold() { return countdownCountTextBold; }
        public void setCountdownCountTextBold(boolean countdownCountTextBold) { this.countdownCountTextBold = countdownCountTextBold; }
        public boolean isCountdownCountTextItalic() { return countdownCountTextItalic; }
        public void setCountdownCountTextItalic(boolean countdownCountTextItalic) { this.countdownCountTextItalic = countdownCountTextItalic; }
        public boolean isCountdownCountTextUnderline() { return countdownCountTextUnderline; }
        public void setCountdownCountTextUnderline(boolean countdownCountTextUnderline) { this.countdownCountTextUnderline = countdownCountTextUnderline; }
        public String getSkipAlign() { return skipAlign; }
        public void setSkipAlign(String skipAlign) { this.skipAlign = skipAlign; }
        public String getSkipPath() { return skipPath; }
        public void setSkipPath(String skipPath) { this.skipPath = skipPath; }
        public String getSkipText() { return skipText; }
        public void setSkipText(String skipText) { this.skipText = skipText; }
        public int getSkipImageWidth() { return skipImageWidth; }
        public void setSkipImageWidth(int skipImageWidth) { this.skipImageWidth = skipImageWidth; }
        public int getSkipImageHeight() { return skipImageHeight; }
        public void setSkipImageHeight(int skipImageHeight) { this.skipImageHeight = skipImageHeight; }
        public int getSkipMarginX() { return skipMarginX; }
        public void setSkipMarginX(int skipMarginX) { this.skipMarginX = skipMarginX; }
        public int getSkipMarginY() { return skipMarginY; }
        public void setSkipMarginY(int skipMarginY) { this.skipMarginY = skipMarginY; }
        public float getSkipOpacity() { return skipOpacity; }
        public void setSkipOpacity(float skipOpacity) { this.skipOpacity = skipOpacity; }
        public int getSkipTextMarginX() { return skipTextMarginX; }
        public void setSkipTextMarginX(int skipTextMarginX) { this.skipTextMarginX = skipTextMarginX; }
        public int getSkipTextMarginY() { return skipTextMarginY; }
        public void setSkipTextMarginY(int skipTextMarginY) { this.skipTextMarginY = skipTextMarginY; }
        public float getSkipTextOpacity() { return skipTextOpacity; }
        public void setSkipTextOpacity(float skipTextOpacity) { this.skipTextOpacity = skipTextOpacity; }
        public int getSkipTextSize() { return skipTextSize; }
        public void setSkipTextSize(int skipTextSize) { this.skipTextSize = skipTextSize; }
        public String getSkipTextColor() { return skipTextColor; }
        public void setSkipTextColor(String skipTextColor) { this.skipTextColor = skipTextColor; }
        public boolean isSkipTextBold() { return skipTextBold; }
        public void setSkipTextBold(boolean skipTextBold) { this.skipTextBold = skipTextBold; }
        public boolean isSkipTextItalic() { return skipTextItalic; }
        public void setSkipTextItalic(boolean skipTextItalic) { this.skipTextItalic = skipTextItalic; }
        public boolean isSkipTextUnderline() { return skipTextUnderline; }
        public void setSkipTextUnderline(boolean skipTextUnderline) { this.skipTextUnderline = skipTextUnderline; }
    }

    /** The sound button: on/off images, size and place. */
    public static class CustomDataSound {
        private String soundAlign;
        private String soundOnImage;
        private String soundOffImage;
        private int soundWidth;
        private int soundHeight;
        private int soundMarginX;
        private int soundMarginY;
        private float soundOpacity;
        public String getSoundAlign() { return soundAlign; }
        public void setSoundAlign(String soundAlign) { this.soundAlign = soundAlign; }
        public String getSoundOnImage() { return soundOnImage; }
        public void setSoundOnImage(String soundOnImage) { this.soundOnImage = soundOnImage; }
        public String getSoundOffImage() { return soundOffImage; }
        public void setSoundOffImage(String soundOffImage) { this.soundOffImage = soundOffImage; }
        public int getSoundWidth() { return soundWidth; }
        public void setSoundWidth(int soundWidth) { this.soundWidth = soundWidth; }
        public int getSoundHeight() { return soundHeight; }
        public void setSoundHeight(int soundHeight) { this.soundHeight = soundHeight; }
        public int getSoundMarginX() { return soundMarginX; }
        public void setSoundMarginX(int soundMarginX) { this.soundMarginX = soundMarginX; }
        public int getSoundMarginY() { return soundMarginY; }
        public void setSoundMarginY(int soundMarginY) { this.soundMarginY = soundMarginY; }
        public float getSoundOpacity() { return soundOpacity; }
        public void setSoundOpacity(float soundOpacity) { this.soundOpacity = soundOpacity; }
    }
}

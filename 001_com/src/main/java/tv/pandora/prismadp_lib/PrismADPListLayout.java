/*
 * Fetches a list of ads from an ad tag URL and hands them, one at a time, to a single
 * PrismADPLayout child that fills this frame. requestAd sets up the child and starts
 * AdRequestTask, which on a background thread downloads the XML response, builds AdInfo objects
 * through parseXml into mParsedAdList, and then sends a GET to the NativeListIMP URL read from
 * that response. On the UI thread, onPostExecute publishes the list as mAdList, loads the first ad
 * into the child, sends creative-view tracking and passes each ad's NativeListItem parameter to
 * the listener as JSON. Failures are reported through SendError with type "list", a code and the
 * tag segment of the URL; the remaining public methods forward to the child.
 */
package tv.pandora.prismadp_lib;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import tv.pandora.prismadp_lib.data.AdInfo;
import tv.pandora.prismadp_lib.data.AdparametersInfo;
import tv.pandora.prismadp_lib.data.CreativeInfo;
import tv.pandora.prismadp_lib.data.MediaFileInfo;
import tv.pandora.prismadp_lib.data.SendError;
import tv.pandora.prismadp_lib.data.TrackingEventInfo;
import tv.pandora.prismadp_lib.data.VideoClicksInfo;

public class PrismADPListLayout extends FrameLayout {
    
    /**
     * Ads that setItem chooses from; empty until a request completes, then replaced as a whole in
     * onPostExecute rather than appended to.
     */
    private ArrayList<AdInfo> mAdList;
    /**
     * Built on the background thread: a new list at the start of each request, with one entry
     * added by parseXml each time an Ad element closes.
     */
    private ArrayList<AdInfo> mParsedAdList;
    private PrismADPLayout mPrismADPLayout;
    private Context mContext;
    private PrismADPLayout.PrismADPLayoutListener mPrismADPLayoutListener;
    /**
     * Set only when a NativeListIMP end tag is parsed and not cleared between requests; read after
     * parsing to send the list impression.
     */
    private String mNativeListIMPUrl;
    private boolean mAutoPlay;
    /**
     * Sent as the tag of every SendError report from this class; stays null when the URL has fewer
     * than four slash-separated parts.
     */
    private String mAdTag;
    private ArrayList<String> mNativeListItemList;
    /**
     * Only the (Context, String) constructor sets this, and it must be set before init() runs so
     * that init picks the PrismADPLayout constructor that takes the XML.
     */
    private String mCustomUIXml;

    public PrismADPListLayout(Context context) {
        super(context);
        this.mContext = context;
        init();
    }
    
    public PrismADPListLayout(Context context, String xml) {
        super(context);
        this.mContext = context;
        // Assigned before init() because init reads mCustomUIXml; in the other constructors it is
        // still null and the plain PrismADPLayout constructor is used.
        mCustomUIXml = xml;
        init();
    }

    public PrismADPListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public PrismADPListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PrismADPListLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    /**
     * member valiable init
     */
    private void init(){
        // Starts empty so that setItem and onPostExecute work on a list object rather than null
        // before any response arrives.
        this.mAdList = new ArrayList<AdInfo>();
        if (this.mCustomUIXml != null) {
            this.mPrismADPLayout = new PrismADPLayout(mContext, mCustomUIXml);
        } else {
            this.mPrismADPLayout = new PrismADPLayout(mContext);
        }
        // The child is sized to fill this frame, so this layout acts only as a container that the
        // child's views are drawn in.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        mPrismADPLayout.setLayoutParams(params);
        this.addView(mPrismADPLayout);
    }
    public void setDelayTime(int time){
        this.mPrismADPLayout.setDelayTime(time);
    }
    public void setBufferingCount(int count){
        this.mPrismADPLayout.setBufferingCount(count);
    }
    public void setStopView(int layout_id, int textview_id, String stopText){
        mPrismADPLayout.setSkipView(layout_id, textview_id, "", stopText, "on");
    }

    /**
     * call asynchronous task
     */
    public void requestAd(String adtagURL, boolean autoPlay, PrismADPLayout.PrismADPLayoutListener l){
        
        // The child is set up before the task starts so that these settings are already in place
        // when onPostExecute calls setAdInfo on it.
        this.mPrismADPLayout.setAutoPlay(autoPlay);
        this.mPrismADPLayout.setAdFinishShowPoster(true);
        this.mPrismADPLayout.setVideoView(false);
        this.mPrismADPLayout.setPrismADPLayoutListener(l);
        // Kept here as well as on the child because onPostExecute calls onNativeListItem directly
        // for each parsed ad.
        this.mPrismADPLayoutListener = l;
        this.mAutoPlay = autoPlay;
        String[] tag = adtagURL.split("/");
        if (tag.length >= 4) {
            this.mAdTag = tag[3];
        }
        
        // An AsyncTask instance can run only once, so each request creates a new one, and execute
        // must be called from the UI thread.
        AdRequestTask task = new AdRequestTask();
        task.execute(adtagURL);
    }
    
    /**
     * pos must be within mAdList; before the first request finishes the list is empty, so any pos
     * throws IndexOutOfBoundsException. Autoplay on the child is turned off before the ad is
     * loaded.
     */
    public void setItem(int pos){
        this.mPrismADPLayout.setAutoPlay(false);
        this.mPrismADPLayout.setAdInfo(this.mAdList.get(pos));
    }
    
    /**
     * play start
     */
    public void start(){
        this.mPrismADPLayout.start();
    }
    
    /**
     * play ad content
     */
    public void playAdVideo(){
        this.mPrismADPLayout.playAdVideo();
    }
    
    /**
     * Pause playback
     */
    public void pausePlayback(){
        this.mPrismADPLayout.pausePlayback();
    }
    
    /**
     * stop playback
     */
    public void forceStop(){
        this.mPrismADPLayout.forceStop();
    }
    
    /**
     * stop playback and clear videoview
     */
    public void clearMediaPlayer(){
        this.mPrismADPLayout.clearMediaPlayer();
    }
    
    /**
     * resume playback
     */
    public void resumePlayback(){
        this.mPrismADPLayout.resumePlayback();
    }
    
    /**
     * reset timer
     */
    public void onDestroyTimer(){
        this.mPrismADPLayout.onDestroyTimer();
    }
    
    /**
     * set video view size
     */
    public void setVideoViewSize(int width){
        this.mPrismADPLayout.setVideoViewSize(width);
    }
    
    /**
     *  send ad request and get response
     */
    public class AdRequestTask extends AsyncTask<String, Void, Void>{
        @Override
        protected void onProgressUpdate(Void... values){
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(String... params) {
             // Stays empty on a non-200 response or a failure before reading, which routes to the
             // 1002 report below.
             String XMLAdData = "";
             String reqURL = params[0];
             // Replaced for every request, so ads from an earlier response are not mixed into this
             // one.
             mParsedAdList = new ArrayList<AdInfo>();
             HttpURLConnection con = null;
             try {
                 // Connect and read each have a three-second limit; going over either throws
                 // SocketTimeoutException, which is reported as 4004.
                 int TIMEOUT_VALUE = 3000;
                 URL url = new URL(reqURL);
                 con = (HttpURLConnection) url.openConnection();
                 con.setConnectTimeout(TIMEOUT_VALUE);
                 con.setReadTimeout(TIMEOUT_VALUE);
                 con.setRequestMethod("GET");
                 con.connect();
            
                 // Any other status reports 4003 and leaves the body empty, so the same request
                 // also reports 1002 below.
                 if(con.getResponseCode()==HttpURLConnection.HTTP_OK) {
                     // 헤더정보 가져오기
                     Map<String,List<String>> headers = con.getHeaderFields();
                     for(String key : headers.keySet()){
                         List<String> values = headers.get(key);
                         StringBuffer sb = new StringBuffer();
                         for(int i=0; i<values.size(); i++){
                             sb.append(";"+values.get(i));
                         }
                     }
                
                 InputStream inputStream = con.getInputStream();
                 BufferedReader bufreader = new BufferedReader(new InputStreamReader(inputStream));
                 String strLine = "";
                 // readLine drops line terminators, so the lines are joined with nothing between
                 // them; text inside an element that spans several lines ends up run together.
                 while ((strLine = bufreader.readLine()) != null) {
                     XMLAdData += strLine;
                 }
                
                 bufreader.close();
                 inputStream.close();
                
                 } else {
                     SendError error = new SendError("list", "4003", mAdTag);
                     error.execute("");
                 }
            } catch (SocketTimeoutException e){
                SendError error = new SendError("list", "4004", mAdTag);
                error.execute("");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (con != null) con.disconnect();
            }
            
            // get response string
            if (!TextUtils.isEmpty(XMLAdData)){
                // xml parsing
                parseXml(XMLAdData);
            }else {
                // Reached both when the request failed and when the server answered with an empty
                // body.
                SendError error = new SendError("list", "1002", mAdTag);
                error.execute("");
            }
            
            // send nativeList impression
            HttpURLConnection conn = null;
            // Runs after parseXml because the URL comes from the NativeListIMP element of this
            // response; if it is missing or the request fails, the exception is only printed and
            // the parsed list is unaffected.
            try { 
                URL url = new URL(mNativeListIMPUrl); 
                conn = (HttpURLConnection) url.openConnection(); 
                conn.setRequestMethod("GET");
                conn.connect(); 
               
                // Only the status matters here; the streams are closed without the body being
                // read.
                if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream(); 
                    InputStreamReader isr = new InputStreamReader(is);
                    BufferedReader br = new BufferedReader(isr);
                    is.close(); 
                    br.close(); 
                }
            } catch(Exception e) {
                e.printStackTrace();
            } finally{ 
                if (conn != null) conn.disconnect(); 
            } 
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result){
           super.onPostExecute(result);
           // Runs on the UI thread after doInBackground returns, so the list built in the
           // background is handed over here in one assignment.
           mAdList = mParsedAdList;
           // With no parsed ads the child keeps whatever it showed before and the listener gets no
           // calls.
           if(mAdList.isEmpty()) return;
           mPrismADPLayout.setAdInfo( mAdList.get(0) );
           // The first argument is 1 when autoplay was requested and 0 otherwise, passed along
           // with the whole list.
           if(mAutoPlay){
                mPrismADPLayout.sendCreativeViewTracking(1, mAdList);
           }
           else {
                mPrismADPLayout.sendCreativeViewTracking(0, mAdList);
           }
           if(mPrismADPLayoutListener == null) return;
           
           // The second argument to onNativeListItem is true only for the last index; with three
           // ads only i = 2 gets true, so if the last ad has no creative no call gets true.
           for (int i = 0; i < mAdList.size(); i++) {
               AdInfo aInfo = mAdList.get(i);
               // An Ad without a Creative has no parameters to report and is skipped.
               if (aInfo.getCreatives().isEmpty()) continue;
               // Only the first creative of each ad is searched for NativeListItem parameters.
               ArrayList<AdparametersInfo> adParamInfo = aInfo.getCreatives().get(0).getAdParam();
               for (AdparametersInfo data : adParamInfo) {
                   if(data.getKey().equals("NativeListItem")){
                       try {
                           // Each AdParameters element whose id is NativeListItem is parsed as
                           // JSON; a JSONException skips just that item and the loop goes on.
                           mPrismADPLayoutListener.onNativeListItem(new JSONObject(data.getData()), (i+1)==mAdList.size() ? true:false);
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                   }
               }
           }
        }
    }

    /**
     * XML parsing
     * @param xmlData
     */
    private void parseXml(String xmlData){
        // Single pass over a pull parser with one current object per kind: start tags create
        // objects and read attributes, end tags store the collected text and attach children to
        // parents. Nested elements rely on their enclosing object already existing, so a Linear,
        // Tracking or MediaFile seen before any Creative throws NullPointerException, which the
        // catch below turns into a 1002 report.
        try {
            AdInfo aInfo = null;
            CreativeInfo cInfo = null;
            TrackingEventInfo tInfo = null;
            VideoClicksInfo vInfo = null;
            MediaFileInfo mInfo = null;
            AdparametersInfo adparameters = null;
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parse = factory.newPullParser();
            parse.setInput(new StringReader(xmlData));
            int eventType = parse.getEventType();          
            int prevTab = 0;
            String tagName = "";
            String text = null;
            while(eventType != XmlPullParser.END_DOCUMENT){
                // getName is null for TEXT events; the name is used only in the START_TAG and
                // END_TAG cases.
                tagName = parse.getName();
                switch(eventType){
                    case XmlPullParser.START_TAG:
                        // indent from the preceding whitespace (not used)
                        if(text != null){
                            if( !text.equals("")){
                                String term = "";
                                for(int i=0; i<prevTab; i++)
                                    term += " ";
                            }
                        }
                        text = "";
                        // Start tags are matched case-sensitively here, while end tags below use
                        // equalsIgnoreCase.
                        if (tagName.equals("Ad")) {
                            aInfo = new AdInfo();
                            // get attribute name
                            for(int i=0; i<parse.getAttributeCount(); i++){
                                String attr_name = parse.getAttributeName(i);
                                if(attr_name.equals("id")){
                                    aInfo.setAdId(parse.getAttributeValue(i));
                                }
                            } 
                        }
                        else if(tagName.equals("Creative")){
                            cInfo = new CreativeInfo();
                            // get attribute
                            for(int i=0; i<parse.getAttributeCount(); i++){
                                String attr_name = parse.getAttributeName(i);
                                if(attr_name.equals("sequence")){
                                    cInfo.setSequence(parse.getAttributeValue(i));
                                }
                                else if(attr_name.equals("id")){
                                    cInfo.setId(parse.getAttributeValue(i));
                                }
                            }
                        }
                        else if(tagName.equals("Linear")){
                            // get attribute
                            for(int i=0; i<parse.getAttributeCount(); i++){
                                String attr_name = parse.getAttributeName(i);
                                // Linear is not an object of its own; its skipoffset is stored on
                                // the enclosing Creative.
                                if(attr_name.equals("skipoffset")){
                                    cInfo.setSkipoffset(parse.getAttributeValue(i));
                                }
                            }
                        }
                        else if(tagName.equals("Tracking")){
                            tInfo = new TrackingEventInfo();
                            // get attribute
                            for(int i=0; i<parse.getAttributeCount(); i++){
                                String attr_name = parse.getAttributeName(i);
                                if(attr_name.equals("event")){
                                    tInfo.setEvent(parse.getAttributeValue(i));
                                }
                                else if(attr_name.equals("isAuto")){
                                    tInfo.setIsAuto(parse.getAttributeValue(i));
                                }
                                else if(attr_name.equals("offset")){
                                    tInfo.setOffset(parse.getAttributeValue(i));
                                }
                            }
                            
                        }
                        else if(tagName.equals("VideoClicks")){
                            // A new VideoClicksInfo per VideoClicks element; the ClickTracking and
                            // ClickThrough elements inside it fill this object until its end tag
                            // attaches it.
                            vInfo = new VideoClicksInfo();
                        }
                        else if(tagName.equals("ClickTracking")){
                            // get attribute
                            for(int i=0; i<parse.getAttributeCount(); i++){
                                String attr_name = parse.getAttributeName(i);
                                if(attr_name.equals("id")){
                                    vInfo.setClickTrackingId(parse.getAttributeValue(i));
                                }
                            }
                        }
                        else if(tagName.equals("MediaFile")){
                            mInfo = new MediaFileInfo();
                            // get attribute
                            for(int i=0; i<parse.getAttributeCount(); i++){
                                String attr_name = parse.getAttributeName(i);
                                if(attr_name.equals("id")){
                                    mInfo.setId(parse.getAttributeValue(i));
                                }
                                else if(attr_name.equals("delivery")){
                                    mInfo.setDelivery(parse.getAttributeValue(i));
                                }
                                else if(attr_name.equals("type")){
                                    mInfo.setType(parse.getAttributeValue(i));
                                }
                                else if(attr_name.equals("bitrate")){
                                    mInfo.setBitrate(parse.getAttributeValue(i));
                                }
                                else if(attr_name.equals("width")){
                                    mInfo.setWidth(parse.getAttributeValue(i));
                                }
                                else if(attr_name.equals("height")){
                                    mInfo.setHeight(parse.getAttributeValue(i));
                                }
                            }
                        }
                        else if(tagName.equals("AdParameters")){
                            // The id attribute becomes the key that onPostExecute looks for, such
                            // as NativeListItem.
                            adparameters = new AdparametersInfo();
                            // get attribute
                            for(int i=0; i<parse.getAttributeCount(); i++){
                                String attr_name = parse.getAttributeName(i);
                                if(attr_name.equals("id")){
                                    adparameters.setKey(parse.getAttributeValue(i));
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // text is cleared at each start tag and then holds the last TEXT event
                        // seen, so an empty element yields an empty string.
                        if(text != null){
                            if( !text.equals("")){
                                String term = "";
                                for(int i=0; i<prevTab; i++)
                                    term += " ";
                            }
                        }
                        
                        // End tags are compared ignoring case, so a closing tag whose case differs
                        // from the opening tag still matches here.
                        if(tagName.equalsIgnoreCase("AdSystem")){
                            aInfo.setAdSystem(text);
                        }
                        else if(tagName.equalsIgnoreCase("AdTitle")){
                            aInfo.setAdTitle(text);
                        }
                        else if(tagName.equalsIgnoreCase("Impression")){
                            // Impressions accumulate, so an Ad with several Impression elements
                            // keeps each URL.
                            aInfo.addImpression(text);
                        }
                        else if(tagName.equalsIgnoreCase("Creative")){
                            // The Creative is attached only when it closes, after its nested
                            // elements have filled cInfo.
                            aInfo.addCreative(cInfo);
                        }
                        else if(tagName.equalsIgnoreCase("Duration")){
                            // An empty Duration is reported as 3001 but is still stored on the
                            // creative.
                            if(text==null||text.length()==0){
                                SendError error = new SendError("list", "3001", mAdTag);
                                error.execute("");
                            }
                            cInfo.setDuration(text);
                        }
                        else if(tagName.equalsIgnoreCase("Tracking")){
                            // An empty Tracking URL is reported with a code chosen by its event,
                            // e.g. "midpoint" gives 5005; an event not listed here leaves the code
                            // as an empty string, which is still sent.
                            if(text==null||text.length()==0){
                                String code = "";
                                if(tInfo.getEvent().equals("start")){
                                    code = "5001";
                                } else if(tInfo.getEvent().equals("close")){
                                    code = "5002";
                                } else if(tInfo.getEvent().equals("skip")){
                                    code = "5003";
                                } else if(tInfo.getEvent().equals("firstQuartile")){
                                    code = "5004";
                                } else if(tInfo.getEvent().equals("midpoint")){
                                    code = "5005";
                                } else if(tInfo.getEvent().equals("thirdQuartile")){
                                    code = "5006";
                                } else if(tInfo.getEvent().equals("complete")){
                                    code = "5007";
                                } else if(tInfo.getEvent().equals("progress")){
                                    code = "5008";
                                } else if(tInfo.getEvent().equals("creativeView")){
                                    code = "5009";
                                }
                                SendError error = new SendError("list", code, mAdTag);
                                error.execute("");
                            }
                            // The tracking event is added even when its URL is empty.
                            tInfo.setUrl(text);
                            cInfo.addTrackingEvent(tInfo);
                        }
                        else if(tagName.equalsIgnoreCase("ClickThrough")){
                            vInfo.setClickThrough(text);
                        }
                        else if(tagName.equalsIgnoreCase("ClickTracking")){
                            vInfo.addClickTrackingUrl(text);
                        }
                        else if(tagName.equalsIgnoreCase("VideoClicks")){
                            cInfo.setVideoClicksInfo(vInfo);
                        }
                        else if(tagName.equalsIgnoreCase("MediaFile")){
                            mInfo.setUrl(text);
                            cInfo.addMediaFiles(mInfo);
                        }
                        else if(tagName.equalsIgnoreCase("MediaPoster")){
                            cInfo.setMediaPosterUrl(text);
                        }
                        else if(tagName.equalsIgnoreCase("AdParameters")){
                            if(text==null||text.length()==0){
                                SendError error = new SendError("list", "3002", mAdTag);
                                error.execute("");
                            }
                            // An empty AdParameters body is reported as 3002 but is still added; a
                            // NativeListItem with an empty body then fails JSON parsing in
                            // onPostExecute.
                            adparameters.setData(text);
                            cInfo.addAdParam(adparameters);
                        }
                        else if(tagName.equalsIgnoreCase("Ad")){
                            // An Ad is added only when its end tag is reached, so an Ad cut short
                            // by a parse error is not in the list.
                            mParsedAdList.add(aInfo);
                        }
                        else if(tagName.equalsIgnoreCase("NativeListIMP")){
                            mNativeListIMPUrl = text;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Each TEXT event overwrites text, so for an element with mixed content
                        // only the last piece of text is kept when it closes.
                        text = parse.getText();
                        // blank and enter val id exist
                        if(text != null){
                            if(!text.equals("")){
                                // Character 32 is the space, so only spaces are removed; text made
                                // of spaces alone counts as blank, while text with tabs or
                                // newlines does not.
                                String temp_str = text.replace(Character.valueOf((char) 32).toString(), "");
                                if(temp_str.length() == 0){
                                    prevTab = text.length();
                                } else {
                                    String term = "";
                                    for(int i=0; i<prevTab; i++)
                                        term += " ";
                                }
                            }
                        }

                        break;
                }
                // next step
                eventType = parse.next();
            }
        
        } catch (Exception e){
           // Any parse failure is reported as 1002. Ads already parsed before the
           // failure are kept.
           e.printStackTrace();
           SendError error = new SendError("list", "1002", mAdTag);
           error.execute("");
       }
    }
}

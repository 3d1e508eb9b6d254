package tv.pandora.prismadp_lib.data;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * 광고의 creative 데이터
 * 
 */
public class CreativeInfo extends BaseData {
	public static final Creator<CreativeInfo> CREATOR = creator(CreativeInfo.class);

	/**
	 * Order of the parcel fields below is sequence, id, duration, skipoffset, so a change to one
	 * method must be made in the other too.
	 */
	private String id; // id : attribute

	private String sequence; // sequence : attribute

	/**
	 * duration
	 */
	private String duration;

	/**
	 * 플레이어를 스킵 가능하게 해줌
	 */
	private Integer skipoffset;

	private Double skipPercent;

	/**
	 * tracking event tag
	 */
	private ArrayList<TrackingEventInfo> trackingEvents;

	/**
	 * videoClick event tag
	 */
	private VideoClicksInfo videoClicksInfo;

	/**
	 * video media file tag
	 */
	private ArrayList<MediaFileInfo> mediaFiles;

	/**
	 * video adparam tag
	 */
	private ArrayList<AdparametersInfo> adParam;

	/**
	 * video poster tag
	 */
	private String mediaPosterUrl;

	public CreativeInfo() {
		this.trackingEvents = new ArrayList<TrackingEventInfo>();
		this.mediaFiles = new ArrayList<MediaFileInfo>();
		this.adParam = new ArrayList<AdparametersInfo>();
	}

	/**
	 * skipoffset
	 * 
	 * @return 시간
	 */
	public Integer getSkipoffset() {
		return skipoffset;
	}

	/**
	 * skipoffset
	 * 
	 * @param skipoffset
	 *            00:00:00 형태로 들어옴, 초 추출 후 설정
	 */
	public void setSkipoffset(String skipoffset) {
		// hh:mm:ss is converted to whole seconds: "00:01:05" gives 65. A percentage such as "10%"
		// is taken of the duration, once the duration is set.
		String value = skipoffset.trim();
		if (value.endsWith("%")) {
			skipPercent = Double.parseDouble(value.substring(0, value.length() - 1).trim());
			applySkipPercent();
		} else {
			this.skipoffset = toSeconds(value);
		}
	}

	private static int toSeconds(String time) {
		double seconds = 0;
		for (String part : time.trim().split(":")) {
			seconds = seconds * 60 + Double.parseDouble(part.trim());
		}
		return (int) seconds;
	}

	private void applySkipPercent() {
		if (skipPercent != null && duration != null) {
			try {
				this.skipoffset = (int) (toSeconds(duration) * skipPercent / 100);
			} catch (NumberFormatException e) {
			}
		}
	}

	/**
	 * sequence attribute
	 * 
	 * @return 시퀀스
	 */
	public String getSequence() {
		return sequence;
	}

	/**
	 * sequence attribute
	 * 
	 * @param sequence
	 *            시퀀스
	 */
	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	/**
	 * id
	 * 
	 * @return id
	 */
	public String getId() {
		return id;
	}

	/**
	 * id
	 * 
	 * @param id
	 *            id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * duration
	 * 
	 * @return 재생시간
	 */
	public String getDuration() {
		return duration;
	}

	/**
	 * duration
	 * 
	 * @param duration
	 *            재생시간
	 */
	public void setDuration(String duration) {
		this.duration = duration;
		applySkipPercent();
	}

	/**
	 * tracking event tag
	 * 
	 * @param trackingEvent
	 *            trackingEvent
	 */
	public void addTrackingEvent(TrackingEventInfo trackingEvent) {
		this.trackingEvents.add(trackingEvent);
	}

	/**
	 * tracking event tag
	 * 
	 * @return tracking event list
	 */
	public ArrayList<TrackingEventInfo> getTrackingEvents() {
		return trackingEvents;
	}

	/**
	 * tracking event tag
	 * 
	 * @param trackingEvents
	 *            tracking event list
	 */
	public void setTrackingEvents(ArrayList<TrackingEventInfo> trackingEvents) {
		this.trackingEvents = trackingEvents;
	}

	/**
	 * videoClicks tag
	 * 
	 * @return videoClicksInfo
	 */
	public VideoClicksInfo getVideoClicksInfo() {
		return videoClicksInfo;
	}

	/**
	 * videoClicks tag
	 * 
	 * @param videoClicksInfo
	 *            videoClicksInfo
	 */
	public void setVideoClicksInfo(VideoClicksInfo videoClicksInfo) {
		this.videoClicksInfo = videoClicksInfo;
	}

	/**
	 * media files tag's list
	 * 
	 * @return mediaFiles
	 */
	public ArrayList<MediaFileInfo> getMediaFiles() {
		return mediaFiles;
	}

	/**
	 * mediaFile tag
	 * 
	 * @param mediaFile
	 *            mediaFile
	 */
	public void addMediaFiles(MediaFileInfo mediaFile) {
		this.mediaFiles.add(mediaFile);
	}

	/**
	 * media files list
	 * 
	 * @param mediaFiles
	 *            media file list
	 */
	public void setMediaFiles(ArrayList<MediaFileInfo> mediaFiles) {
		this.mediaFiles = mediaFiles;
	}

	/**
	 * adparam tag
	 * 
	 * @param adParamInfo
	 *            adparam tag
	 */
	public void addAdParam(AdparametersInfo adParamInfo) {
		this.adParam.add(adParamInfo);
	}

	/**
	 * adparam list
	 * 
	 * @return adParam
	 */
	public ArrayList<AdparametersInfo> getAdParam() {
		return adParam;
	}

	/**
	 * 비디오 포스터 일 경우 있음
	 * 
	 * @param mediaPosterUrl
	 *            포스터 이미지 URL
	 */
	public void setMediaPosterUrl(String mediaPosterUrl) {
		this.mediaPosterUrl = mediaPosterUrl;
	}

	/**
	 * 비디오 포스터 일 경우 있음
	 * 
	 * @return mediaPosterUrl
	 */
	public String getMediaPosterUrl() {
		return this.mediaPosterUrl;
	}

	/**
	 * skipoffset is written as a nullable value. The order here must match readFromParcel
	 * exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(sequence);
		dest.writeString(id);
		dest.writeString(duration);
		dest.writeValue(skipoffset);
		dest.writeList(trackingEvents);
		dest.writeList(mediaFiles);
		// videoClicksInfo may be null; writeParcelable records the null and readParcelable returns
		// it.
		dest.writeParcelable(videoClicksInfo, 0);
		dest.writeList(adParam);
		dest.writeString(mediaPosterUrl);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void readFromParcel(Parcel src) {
		super.readFromParcel(src);
		sequence = src.readString();
		id = src.readString();
		duration = src.readString();
		skipoffset = (Integer) src.readValue(Integer.class.getClassLoader());
		// Lists are read into the instances built by the constructor, so readFromParcel must run
		// on an object created with that constructor, or a list replaced by a setter must not be
		// null.
		src.readList(trackingEvents,
				TrackingEventInfo.class.getClassLoader());
		src.readList(mediaFiles, MediaFileInfo.class.getClassLoader());
		videoClicksInfo = src.readParcelable(VideoClicksInfo.class
				.getClassLoader());
		src.readList(adParam, AdparametersInfo.class.getClassLoader());
		mediaPosterUrl = src.readString();
	}
}

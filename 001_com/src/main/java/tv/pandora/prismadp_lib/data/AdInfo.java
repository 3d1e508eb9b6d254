/*
 * Holds one ad's id, system, title, impression strings and creatives, and moves them through an
 * Android Parcel. writeToParcel and readFromParcel each handle BaseData's part first and then the
 * fields in the same order: adId, adSystem, adTitle, impression, creatives.
 */
package tv.pandora.prismadp_lib.data;

import android.os.Parcel;

import java.util.ArrayList;

public class AdInfo extends BaseData {

	private ArrayList<CreativeInfo> creatives;
	private String adId; // AD 태그의 id 속성
	private String adSystem;
	private String adTitle;
	private ArrayList<String> impression;

	/**
	 * The lists are created here because the add methods and readFromParcel work on the lists
	 * already held, which must not be null.
	 */
	public AdInfo() {
		this.impression = new ArrayList<String>();
		this.creatives = new ArrayList<CreativeInfo>();
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getAdSystem() {
		return adSystem;
	}

	public void setAdSystem(String adSystem) {
		this.adSystem = adSystem;
	}

	public String getAdTitle() {
		return adTitle;
	}

	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}

	public void addImpression(String impression) {
		this.impression.add(impression);
	}

	public ArrayList<String> getImpression() {
		return impression;
	}

	public void setImpression(ArrayList<String> impression) {
		this.impression = impression;
	}

	public void addCreative(CreativeInfo creative) {
		this.creatives.add(creative);
	}

	public ArrayList<CreativeInfo> getCreatives() {
		return creatives;
	}

	public void setCreatives(ArrayList<CreativeInfo> creatives) {
		this.creatives = creatives;
	}

	/**
	 * The order of writes must match readFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(adId);
		dest.writeString(adSystem);
		dest.writeString(adTitle);
		dest.writeStringList(impression);
		dest.writeList(creatives);
	}

	@Override
	public void readFromParcel(Parcel src) {
		// BaseData's fields come first in the parcel, so super must run before any field is read.
		super.readFromParcel(src);
		adId = src.readString();
		adSystem = src.readString();
		adTitle = src.readString();
		src.readStringList(impression);
		// CreativeInfo's class loader lets readList rebuild the creative elements that writeList
		// stored.
		src.readList(creatives, CreativeInfo.class.getClassLoader());
	}
}

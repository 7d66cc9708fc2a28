/*
 * Parcelable copy of ad settings taken from an AdsConfiguration, which can be written to a Parcel
 * and rebuilt from one. Instances come only from fromAdsConfiguration or from a Parcel, because
 * the no-argument constructor is private. There are no setters, so a copy never changes after
 * creation.
 */
package com.calletro.player.defaultplayer.gmf.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calletro.plugin_manager.playersmanager.AdsConfiguration;

public class ImaAdInfo implements Parcelable {
    private String mUnitId;
    private boolean mCallPlayer = true;
    private String mCategoryId;
    private String mExtensionName;
    private String mScreenType;
    private String mAnalyticsScreenName;
    private boolean mSkipAd;

    private ImaAdInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding or reordering a
     * field in one place but not the other shifts every later value.
     */
    protected ImaAdInfo(Parcel in) {
        mUnitId = in.readString();
        // Booleans travel as a single byte: true is written as 1, and any nonzero byte reads back
        // as true.
        mCallPlayer = in.readByte() != 0;
        mCategoryId = in.readString();
        mExtensionName = in.readString();
        mScreenType = in.readString();
        mAnalyticsScreenName = in.readString();
        mSkipAd = in.readByte() != 0;
    }

    public String getUnitId() {
        return mUnitId;
    }

    public boolean isCallPlayer() {
        return mCallPlayer;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public String getExtensionName() {
        return mExtensionName;
    }

    public String getScreenType() {
        return mScreenType;
    }

    public String getAnalyticsScreenName() {
        return mAnalyticsScreenName;
    }

    public boolean isSkipAd() {
        return mSkipAd;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUnitId);
        dest.writeByte((byte) (mCallPlayer ? 1 : 0));
        dest.writeString(mCategoryId);
        dest.writeString(mExtensionName);
        dest.writeString(mScreenType);
        dest.writeString(mAnalyticsScreenName);
        dest.writeByte((byte) (mSkipAd ? 1 : 0));
    }

    public static final Creator<ImaAdInfo> CREATOR = new Creator<ImaAdInfo>() {
        @Override
        public ImaAdInfo createFromParcel(Parcel in) {
            return new ImaAdInfo(in);
        }

        @Override
        public ImaAdInfo[] newArray(int size) {
            return new ImaAdInfo[size];
        }
    };

    /**
     * Copies all seven fields one to one, so the field default of true for mCallPlayer is always
     * replaced by the configuration's value.
     */
    public static ImaAdInfo fromAdsConfiguration(AdsConfiguration adsConfiguration) {
        ImaAdInfo imaAdInfo = new ImaAdInfo();
        imaAdInfo.mUnitId = adsConfiguration.getUnitId();
        imaAdInfo.mSkipAd = adsConfiguration.isSkipAd();
        imaAdInfo.mCallPlayer = adsConfiguration.isCallPlayer();
        imaAdInfo.mCategoryId = adsConfiguration.getCategoryId();
        imaAdInfo.mExtensionName = adsConfiguration.getExtensionName();
        imaAdInfo.mScreenType = adsConfiguration.getScreenType();
        imaAdInfo.mAnalyticsScreenName = adsConfiguration.getAnalyticsScreenName();
        return imaAdInfo;
    }
}

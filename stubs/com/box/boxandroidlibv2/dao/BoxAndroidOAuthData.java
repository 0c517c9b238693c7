/*
 * Stand-in for the Box Android SDK v2's BoxAndroidOAuthData (com.box.boxandroidlibv2.dao): the
 * sign-in data, made from a BoxOAuthToken, that OAuthActivity hands back as a Parcelable extra and
 * that a client is authenticated with.
 */
package com.box.boxandroidlibv2.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.box.boxjavalibv2.dao.BoxOAuthToken;
import com.box.boxjavalibv2.interfaces.IAuthData;

public class BoxAndroidOAuthData implements IAuthData, Parcelable {
    private final String accessToken;

    public BoxAndroidOAuthData(BoxOAuthToken token) {
        // Only the access token is kept and parcelled, while Box's version also holds the refresh
        // token and expiry.
        this.accessToken = token.getAccessToken();
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
    }

    public static final Parcelable.Creator<BoxAndroidOAuthData> CREATOR = new Parcelable.Creator<BoxAndroidOAuthData>() {
        @Override
        public BoxAndroidOAuthData createFromParcel(Parcel source) {
            BoxOAuthToken token = new BoxOAuthToken();
            token.put(BoxOAuthToken.FIELD_ACCESS_TOKEN, source.readString());
            return new BoxAndroidOAuthData(token);
        }

        @Override
        public BoxAndroidOAuthData[] newArray(int size) {
            return new BoxAndroidOAuthData[size];
        }
    };
}

/*
 * Stand-in for the Box Android SDK v2's sign-in activity (com.box.boxandroidlibv2.activities.
 * OAuthActivity). It asks nothing: started, it at once finishes with RESULT_OK and the extra
 * "boxAndroidClient_oauth", a BoxAndroidOAuthData whose access token signs in to the account named
 * by the Java system property "box.stub.login" (default "user@box.stub"); that account's files are
 * the folder <box.stub.root>/<login> (see BoxLocalStore). The manifest must declare it.
 */
package com.box.boxandroidlibv2.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.box.boxandroidlibv2.BoxLocalStore;
import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.box.boxjavalibv2.dao.BoxOAuthToken;

public class OAuthActivity extends Activity {
    public static final String EXTRA_OAUTH_DATA = "boxAndroidClient_oauth";
    public static final String LOGIN_PROPERTY = "box.stub.login";
    public static final String DEFAULT_LOGIN = "user@box.stub";

    public static Intent createOAuthActivityIntent(Context context, String clientId, String clientSecret, boolean option) {
        // clientId, clientSecret and option are ignored; Box's version carries the client id and
        // secret to its sign-in page.
        return new Intent(context, OAuthActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BoxOAuthToken token = new BoxOAuthToken();
        token.put(BoxOAuthToken.FIELD_ACCESS_TOKEN,
                BoxLocalStore.tokenFor(System.getProperty(LOGIN_PROPERTY, DEFAULT_LOGIN)));
        Intent result = new Intent();
        result.putExtra(EXTRA_OAUTH_DATA, new BoxAndroidOAuthData(token));
        setResult(RESULT_OK, result);
        finish();
    }
}

// Stand-in for Facebook's sign-in SDK (com.facebook.login.widget), which can't be had here:
// a plain view that keeps the profile id and fetches no picture.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ProfilePictureView extends View {

    String profileId;

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }
}

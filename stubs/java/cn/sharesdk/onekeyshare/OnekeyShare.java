// Plain stand-in for ShareSDK's one-key share panel: with no share platforms here, show() only logs what would have
// been shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    /**
     * The context is ignored here and no panel opens, whereas ShareSDK's real show uses it to
     * display its share panel.
     */
    public void show(Context context) {
        Log.i("ShareSDK", "share (no platforms): title=" + title + ", titleUrl=" + titleUrl + ", text=" + text
                + ", url=" + url + ", comment=" + comment + ", site=" + site + ", siteUrl=" + siteUrl);
    }
}

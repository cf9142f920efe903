package com.prisario.privacy;

import android.content.Intent;

import java.util.Locale;

/**
 * The page PrivacyPolicyActivity shows: a title and its URL, with a Chinese-language URL used
 * when the device language is Chinese.
 */
public class PolicyParams {
    private static final String EXTRA_TITLE = "policy_title";
    private static final String EXTRA_URL = "policy_url";
    private static final String EXTRA_CHINESE_URL = "policy_chinese_url";

    private String title;
    private String url;
    private String chineseUrl;

    public PolicyParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public PolicyParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public PolicyParams setChineseUrl(String chineseUrl) {
        this.chineseUrl = chineseUrl;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /** The URL for the given locale: the Chinese one for Chinese when there is one. */
    public String getUrl(Locale locale) {
        if (chineseUrl != null && "zh".equals(locale.getLanguage())) {
            return chineseUrl;
        }
        return url;
    }

    void writeTo(Intent intent) {
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_CHINESE_URL, chineseUrl);
    }

    static PolicyParams readFrom(Intent intent) {
        return new PolicyParams().setTitle(intent.getStringExtra(EXTRA_TITLE))
                .setUrl(intent.getStringExtra(EXTRA_URL))
                .setChineseUrl(intent.getStringExtra(EXTRA_CHINESE_URL));
    }
}

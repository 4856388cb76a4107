package com.netease.epay.sdk.base.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

import java.util.List;

/** An agreement the user signs: its title and page. */
public class SignAgreementInfo {
    public String title;
    public String url;

    /** The prefix, then each agreement's title as a link to its page. */
    public static CharSequence toLinkableText(Context context, String prefix, List<SignAgreementInfo> agreements) {
        SpannableStringBuilder text = new SpannableStringBuilder(prefix);
        for (SignAgreementInfo agreement : agreements) {
            int start = text.length();
            // Each title goes inside 《》, and the brackets are inside the link. With prefix "Read "
            // and titles A and B, the text is "Read 《A》《B》" with two links and no separator. An
            // empty list gives only the prefix.
            text.append("《").append(agreement.title).append("》");
            // EXCLUSIVE_EXCLUSIVE keeps the next title, appended right after, out of this link.
            text.setSpan(new URLSpan(agreement.url), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}

/*
 * Drives the WebView display of a WebPageActivity and keeps track of its active base URL.
 * onPageStarted clears the main-frame failure flag and shows the WebView with a spinner.
 * onReceivedError sets that flag when the main document fails, records the failure through
 * ApiTracker and shows the error layout. onPageFinished hides the spinner and injects a style
 * override. If no main-frame error came after the page started, it also saves the page's base URL
 * as active and resets the failure count. shouldOverrideUrlLoading keeps listed hosts in the
 * WebView and passes other hosts to an outside activity.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.garmerio.userapp.WebPageActivity;

public final class WebPageClient extends WebViewClient {
    public final WebPageActivity activity;

    /**
     * Set only by a main-frame error and cleared at each page start; it stops onPageFinished from
     * saving the URL of a load that failed.
     */
    private boolean mainFrameFailed;

    public WebPageClient(WebPageActivity webPageActivity) {
        this.activity = webPageActivity;
    }

    @Override 
    public final void onPageFinished(WebView webView, String str) {
        WebPageActivity webPageActivity = this.activity;
        WebPageBinding activityBinding = webPageActivity.binding;
        if (activityBinding == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((ProgressBar) activityBinding.progressBar).setVisibility(8);
        // The script finds or creates a style element with a fixed id, so repeated finishes update
        // one element instead of adding more. It fills that element with CSS that hides the top
        // bar and its actions and removes the body's top padding. The CSS has its newlines turned
        // into spaces and its single quotes escaped so it fits inside the script's single-quoted
        // string.
        String trimIndent = "\n            (function() {\n                var styleId = 'yule-app-overrides';\n                var existing = document.getElementById(styleId);\n                if (!existing) {\n                    existing = document.createElement('style');\n                    existing.id = styleId;\n                    document.head.appendChild(existing);\n                }\n                existing.textContent = '" + StringUtils.replace(StringUtils.replace(".topbar,\n.topbar-actions,\n.topbar-right > .btn,\n.topbar-right > a.btn,\n.topbar-right > *:not(.hint) {\n    display: none !important;\n}\nbody {\n    padding-top: 0 !important;\n}", "\n", " "), "'", "\\'") + "';\n            })();\n        ";
        KotlinIntrinsics.checkNotNullParameter(trimIndent, "<this>");
        // The steps below remove the common indentation: they find the smallest leading-whitespace
        // count among non-blank lines, then cut that many characters from every kept line.
        List lines = KotlinStrings.lines(trimIndent);
        ArrayList arrayList = new ArrayList();
        for (Object obj : lines) {
            if (!StringUtils.isBlank((String) obj)) {
                arrayList.add(obj);
            }
        }
        ArrayList arrayList2 = new ArrayList(CollectionMapper.collectionSizeOrDefault(arrayList, 10));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String str2 = (String) it.next();
            int i = 0;
            while (true) {
                if (i >= str2.length()) {
                    i = -1;
                    break;
                } else if (!kotlin.text.CharsKt.isWhitespace(str2.charAt(i))) {
                    break;
                } else {
                    i++;
                }
            }
            if (i == -1) {
                i = str2.length();
            }
            arrayList2.add(Integer.valueOf(i));
        }
        Iterator it2 = arrayList2.iterator();
        Comparable comparable = null;
        if (it2.hasNext()) {
            comparable = (Comparable) it2.next();
            while (it2.hasNext()) {
                Comparable comparable2 = (Comparable) it2.next();
                if (comparable.compareTo(comparable2) > 0) {
                    comparable = comparable2;
                }
            }
        }
        Integer num = (Integer) comparable;
        // With no non-blank lines the indent is 0 and lines are kept whole.
        int intValue = num != null ? num.intValue() : 0;
        int length = trimIndent.length();
        lines.size();
        int size = CollectionsUtil.lastIndex(lines);
        ArrayList arrayList3 = new ArrayList();
        int i2 = 0;
        for (Object obj2 : lines) {
            int i3 = i2 + 1;
            if (i2 < 0) {
                CollectionsUtil.throwIndexOverflow();
                throw null;
            }
            String str3 = (String) obj2;
            // Only a blank first or last line is dropped. Example: the script's empty first line
            // and its 8-space last line are removed, and a line with 16 leading spaces loses the
            // minimum indent of 12 and keeps 4.
            if ((i2 == 0 || i2 == size) && StringUtils.isBlank(str3)) {
                str3 = null;
            } else {
                KotlinIntrinsics.checkNotNullParameter(str3, "<this>");
                if (intValue < 0) {
                    throw new IllegalArgumentException(JsonUtils.buildMessage(intValue, "Requested character count ", " is less than zero.").toString());
                }
                // The cut is capped at the line length, so a short interior blank line becomes
                // empty instead of throwing.
                str3 = str3.substring(intValue > str3.length() ? str3.length() : intValue);
                KotlinIntrinsics.checkNotNullExpressionValue(str3, "substring(...)");
            }
            if (str3 != null) {
                arrayList3.add(str3);
            }
            i2 = i3;
        }
        StringBuilder sb = new StringBuilder(length);
        CollectionUtils.joinTo(arrayList3, sb, "\n");
        String sb2 = sb.toString();
        KotlinIntrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
        WebPageBinding activityBinding2 = webPageActivity.binding;
        if (activityBinding2 == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((WebView) activityBinding2.webView).evaluateJavascript(sb2, null);
        // A finished load whose main frame did not fail and whose base URL can be extracted
        // becomes the active base and resets the failure count to 0.
        if (str != null && !this.mainFrameFailed) {
            ApiTracker apiTracker = ApiTracker.INSTANCE;
            String extractBaseUrl = ApiTracker.extractBaseUrl(str);
            if (extractBaseUrl != null) {
                // apply updates the in-memory preferences at once and writes to disk
                // asynchronously.
                webPageActivity.getSharedPreferences("yule_shell_prefs", 0).edit().putString("active_web_base_url", extractBaseUrl).putInt("web_failure_count", 0).apply();
            }
        }
        // Flushes cookies to persistent storage after every finished load, including failed ones.
        CookieManager.getInstance().flush();
    }

    @Override 
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        // Reset first, so an error from an earlier load does not block saving the base URL for
        // this one.
        this.mainFrameFailed = false;
        WebPageActivity webPageActivity = this.activity;
        WebPageBinding activityBinding = webPageActivity.binding;
        if (activityBinding == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        LinearLayout linearLayout = (LinearLayout) ((Options) activityBinding.errorState).root;
        KotlinIntrinsics.checkNotNullExpressionValue(linearLayout, "getRoot(...)");
        // Hides the error layout and shows the WebView and spinner (0 is View.VISIBLE), undoing
        // any earlier error display.
        linearLayout.setVisibility(8);
        WebPageBinding activityBinding2 = webPageActivity.binding;
        if (activityBinding2 == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        WebView webView2 = (WebView) activityBinding2.webView;
        KotlinIntrinsics.checkNotNullExpressionValue(webView2, "webView");
        webView2.setVisibility(0);
        WebPageBinding activityBinding3 = webPageActivity.binding;
        if (activityBinding3 == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ProgressBar progressBar = (ProgressBar) activityBinding3.progressBar;
        KotlinIntrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
        progressBar.setVisibility(0);
    }

    @Override 
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        String uri;
        // Failed subresources such as images or scripts are ignored; only a failed main document
        // changes state.
        if (webResourceRequest != null && webResourceRequest.isForMainFrame()) {
            this.mainFrameFailed = true;
            Uri url = webResourceRequest.getUrl();
            if (url != null && (uri = url.toString()) != null) {
                WebPageActivity webPageActivity = this.activity;
                ApiTracker apiTracker = ApiTracker.INSTANCE;
                // Passes the failing URL with the preference keys for the active base URL and
                // failure count, and with the primary host.
                ApiTracker.recordFailure(webPageActivity, "active_web_base_url", "web_failure_count", ApiTracker.endpoints.primaryHost, uri);
            }
            WebPageBinding activityBinding = this.activity.binding;
            // The binding is read again before each step; if it is null at any point, control
            // falls through to the uninitialized-binding throw.
            if (activityBinding != null) {
                ((ProgressBar) activityBinding.progressBar).setVisibility(8);
                WebPageBinding activityBinding2 = this.activity.binding;
                if (activityBinding2 != null) {
                    ((WebView) activityBinding2.webView).setVisibility(8);
                    WebPageBinding activityBinding3 = this.activity.binding;
                    if (activityBinding3 != null) {
                        ((LinearLayout) ((Options) activityBinding3.errorState).root).setVisibility(0);
                        return;
                    }
                }
            }
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    @Override 
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webResourceRequest) {
        // A null request or URL returns false, so the WebView loads it itself.
        Uri url = webResourceRequest != null ? webResourceRequest.getUrl() : null;
        if (url != null) {
            WebPageActivity webPageActivity = this.activity;
            int i = WebPageActivity.DEFAULT_FLAG;
            ApiTracker apiTracker = ApiTracker.INSTANCE;
            String host = url.getHost();
            boolean z = false;
            // A URL with no host leaves z false and is sent to an outside activity.
            if (host != null) {
                Locale locale = Locale.US;
                KotlinIntrinsics.checkNotNullExpressionValue(locale, "US");
                String lowerCase = host.toLowerCase(locale);
                KotlinIntrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                // ApiTracker is initialized with the activity before its host lists are read.
                apiTracker.init(webPageActivity);
                // The allowed set is the default hosts, the primary host and the fallback hosts.
                // Each entry is parsed as a URI and compared only by its lower-cased host.
                ArrayList plus = CollectionUtils.plus(CollectionUtils.plus(ApiTracker.endpoints.defaultHosts, ApiTracker.endpoints.primaryHost), ApiTracker.getFallbackHosts());
                ArrayList arrayList = new ArrayList();
                for (Object obj : plus) {
                    String str = (String) obj;
                    Object parsedHost;
                    try {
                        String hostOfEntry = Uri.parse(str).getHost();
                        if (hostOfEntry != null) {
                            Locale locale1 = Locale.US;
                            KotlinIntrinsics.checkNotNullExpressionValue(locale1, "US");
                            parsedHost = hostOfEntry.toLowerCase(locale1);
                            KotlinIntrinsics.checkNotNullExpressionValue(parsedHost, "toLowerCase(...)");
                        } else {
                            parsedHost = null;
                        }
                    } catch (Throwable e) {
                        parsedHost = new FailedResult(e);
                    }
                    // An entry that throws while parsing, or that has no host, is dropped instead
                    // of ending the check.
                    if (parsedHost instanceof FailedResult) {
                        parsedHost = null;
                    }
                    String str2 = (String) parsedHost;
                    if (str2 != null) {
                        arrayList.add(str2);
                    }
                }
                // Both sides are lower-cased with Locale.US, so the match ignores case and does
                // not depend on the device locale.
                z = CollectionUtils.toSet(arrayList).contains(lowerCase);
            }
            // For an unlisted host, returning true stops the WebView's own load once an outside
            // VIEW activity has started. If no activity can handle the URL, the method returns
            // false and the WebView loads it after all. Listed hosts also return false.
            if (!z) {
                try {
                    this.activity.startActivity(new Intent("android.intent.action.VIEW", url));
                    return true;
                } catch (ActivityNotFoundException unused) {
                    return false;
                }
            }
        }
        return false;
    }
}

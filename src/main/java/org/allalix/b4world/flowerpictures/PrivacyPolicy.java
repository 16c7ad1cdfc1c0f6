/*
 * Shows the privacy policy: onCreate reads eight string resources, wraps them in heading and
 * paragraph tags, and hands the resulting HTML to a WebView.
 */
package org.allalix.b4world.flowerpictures;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicy extends AppCompatActivity {
  private WebView privacyWebView;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.privacy_policy);
    privacyWebView = findViewById(R.id.privacy_webview);
    String h = getString(R.string.privacy_heading);
    String l1 = getString(R.string.privacy_line1);
    String h1 = getString(R.string.privacy_heading1);
    String l2 = getString(R.string.privacy_line2);
    String h2 = getString(R.string.privacy_heading2);
    String l3 = getString(R.string.privacy_line3);
    String l4 = getString(R.string.privacy_line4);
    String l5 = getString(R.string.privacy_line5);

    // Resource text is concatenated without escaping, so any markup inside the strings is rendered
    // as HTML. The order here is the order shown on screen.
    String raw = "<h1>"+h+"</h1>\n" +
            "\n" +
            "<p>"+l1+"</p>\n" +
            "\n" +
            "<h2>"+h1+"</h2>\n" +
            "\n" +
            "<p>"+l2+"</p>\n" +
            "\n" +
            "<h3>"+h2+"</h3>\n" +
            "\n" +
            "<p>"+l3+"</p>\n" +
            "\n" +
            "<p>"+l4+"</p>\n" +
            "\n" +
            "<p>"+l5+"</p>";
    // With a null base URL the page loads as about:blank, so relative links in the strings have
    // nothing to resolve against.
    privacyWebView.loadDataWithBaseURL(null, raw, "text/html", "utf-8", null);
  }
}

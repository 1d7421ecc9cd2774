/*
 * Loads one address into an X5 WebView and reports the screen's lifecycle, clicks and page events
 * to an external agent through ActivityInfo, MethodInfo and X5WebViewInstrumentation. Each
 * lifecycle override places agent calls, named by this class, around or after the matching super
 * call. The two inner clients forward page finish, errors and load progress the same way. The
 * address comes only from the launching intent and is loaded once, in onCreate; later navigation
 * happens inside the page.
 */
package com.seltetra.newgeneration.UI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.welvilio.agent.android.engine.external.X5WebViewInstrumentation;
import com.seltetra.newgeneration.R;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Web page screen for the address passed in the "dataStr" extra. Its back button only finishes the
 * activity.
 */
public class NewPageActivity extends Activity {
    private final String TAG = "NewPageActivity";
    private String activityName = "视频页面";
    private Button head_left_btnOne;
    /**
     * Package-private and null until onCreate finds it in the layout.
     */
    WebView webView = null;
    private String url;
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace opens before super.onCreate and closes as the last step, so it covers the
        // whole creation, including the first loadUrl call.
        ActivityInfo.startTraceActivity(this.getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_page2);
        head_left_btnOne = findViewById(R.id.head_left_btnOne);
        head_left_btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, NewPageActivity.class);

                // The MethodInfo enter and end calls bracket finish(), so the close is recorded as
                // one click event.
                NewPageActivity.this.finish();

                MethodInfo.onClickEventEnd();
            }
        });

        intent = getIntent();
        // Callers must put the target address under the "dataStr" key.
        url = intent.getStringExtra("dataStr");
        // The bridgeWebView view in activity_new_page2 must be an X5 WebView, or this cast throws
        // ClassCastException.
        webView= (WebView) findViewById(R.id.bridgeWebView);
        //支持JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // DOM storage gives pages localStorage and sessionStorage. Pages that rely on them fail
        // without it.
        webView.getSettings().setDomStorageEnabled(true);
        //调用自己写的WebViewClient类和WebChromeClient类的参数为WebView
        webView.setWebViewClient(new NewPageActivity.MyWebViewClient());
        // Both clients are set before loadUrl, so the very first load already goes through them
        // and its progress and errors reach the agent.
        webView.setWebChromeClient(new NewPageActivity.MyWebChromeClient());
        webView.loadUrl(url);

        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    //自己写一个WebViewClient类并继承自WebViewClient来处理请求
    public class MyWebViewClient extends WebViewClient {
        /**
         * Returns false for every address, so each link loads in this same view. Because the
         * header button only calls finish(), it closes the whole screen rather than stepping back
         * through visited pages.
         */
        @Override//在当前WebView中处理请求
        public boolean shouldOverrideUrlLoading(WebView view, String request) {
            return false;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            // The agent is told the page finished before the default handling runs.
            X5WebViewInstrumentation.webViewPageFinished(webView, s);
            super.onPageFinished(webView, s);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        /**
         * The older four-argument error callback passes an int error code, a description and the
         * failing address. Here the agent sees it before the default handling runs.
         */
        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            X5WebViewInstrumentation.onReceivedError(webView, i, s, s1);
            super.onReceivedError(webView, i, s, s1);
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The agent is told about the error before cancel() ends the request, so the report is
            // made while the handler is still pending.
            X5WebViewInstrumentation.onReceivedSslError(view, handler, error);
            // 证书校验失败时拒绝加载
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // For this overload and the HTTP error below, the default handling runs before the
            // agent is told, the reverse of the legacy error overload above.
            super.onReceivedError(view, request, error);

            X5WebViewInstrumentation.onReceivedError(view, request, error);
        }

        /**
         * The request and response are passed unchanged to both the default handler and the agent.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

            X5WebViewInstrumentation.onReceivedHttpError(view, request, errorResponse);
        }

    }

    /**
     * Only load progress is forwarded to the agent. Every other chrome event keeps
     * WebChromeClient's default handling.
     */
    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // The agent gets each progress value before the default handling, in the same order as
            // onPageFinished.
            X5WebViewInstrumentation.setProgressChanged(webView, newProgress);
            super.onProgressChanged(webView, newProgress);
        }
    }

    @Override
    protected void onPause() {
        // The agent calls wrap super.onPause(), so the agent's timing includes the framework's own
        // pause work.
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(this.getClass().getName());
    }

    /**
     * Uses the same bracketing as onPause, so the agent's resume span includes the framework's
     * resume work.
     */
    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }


    @Override
    public void finish() {
        super.finish();
        // Recorded after super.finish(), so every finish is counted, including the back button's.
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    /**
     * Only a start marker is sent. Android always follows onRestart with onStart, whose own trace
     * begins next.
     */
    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(this.getClass().getName());
        super.onRestart();
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    /**
     * The agent is told only after the framework has stopped the activity. Unlike the other hooks,
     * this call passes no class name.
     */
    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }


}

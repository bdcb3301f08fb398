/*
 * Combines two values captured when the callback is built with the single value a Consumer later
 * receives, so one class serves as many small callbacks across the rewarded, interstitial, banner,
 * rich media, browser, VAST and web view code. The kind chosen at construction picks a branch in
 * accept. That branch casts first, second and the received value to the types it expects, then
 * either calls a static helper or runs a short inline step. Every field is final and nothing is
 * shared between instances, so a given instance runs the same branch on every call.
 */
package app.rewarded.callbacks;

import mraid.MraidCommandHandler;

import browser.BrowserController;
import browser.BrowserPageModel;
import browser.BrowserRedirectListener;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import com.iab.omid.library.smaato.adsession.media.MediaEvents;
import com.smaato.sdk.banner.view.BannerViewDelegate;
import com.smaato.sdk.banner.viewmodel.BannerViewModel;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;
import com.smaato.sdk.core.browser.BrowserView;
import com.smaato.sdk.core.csm.Network;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.mvvm.view.SmaatoSdkViewDelegate;
import com.smaato.sdk.core.mvvm.viewmodel.SmaatoSdkViewModel;
import com.smaato.sdk.core.openmeasurement.OMVideoViewabilityTracker;
import com.smaato.sdk.core.openmeasurement.VideoProps;
import com.smaato.sdk.core.ui.AdContentView;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.fi.BiConsumer;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.core.webview.BaseWebViewClient;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.model.csm.InterstitialCsmAdLoader;
import com.smaato.sdk.interstitial.model.csm.InterstitialCsmBaseDelegate;
import com.smaato.sdk.rewarded.EventListener;
import com.smaato.sdk.rewarded.model.csm.RewardedCsmAdLoader;
import com.smaato.sdk.rewarded.viewmodel.RewardedAdEventListenerNotifications;
import com.smaato.sdk.richmedia.mraid.dataprovider.MraidOrientationProperties;
import com.smaato.sdk.richmedia.mraid.presenter.ResizeParams;
import com.smaato.sdk.richmedia.widget.RichMediaAdContentView;
import com.smaato.sdk.richmedia.widget.RichMediaWebView;
import com.smaato.sdk.richmedia.widget.RichMediaUrlHandler;
import com.smaato.sdk.video.ad.VerificationResourceMapper;
import com.smaato.sdk.video.vast.model.JavaScriptResource;
import com.smaato.sdk.video.vast.model.Verification;
import com.smaato.sdk.video.vast.parser.ArrayXmlClassParser;
import com.smaato.sdk.video.vast.parser.ParseResult;
import com.smaato.sdk.video.vast.parser.RegistryXmlParser;
import com.smaato.sdk.video.vast.parser.VastBeaconParser;
import com.smaato.sdk.video.vast.parser.VerificationParser;
import com.smaato.sdk.video.vast.tracking.VastEventTracker;
import com.smaato.sdk.video.vast.tracking.macro.PlayerState;
import com.smaato.sdk.video.vast.widget.element.VastElementException;
import com.smaato.sdk.video.vast.widget.element.VastElementPresenter;
import com.smaato.sdk.video.vast.widget.element.VastElementPresenterImpl;

import app.notifier.NotifierTimeoutValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Consumer that combines two captured values with the received value; kind selects the step to run.
public final class CallbackDispatcher implements Consumer {
    /**
     * Selects the branch in accept: 0 through 25 each have their own case, and any other number,
     * negative ones included, falls to the web resource error branch.
     */
    public final int kind;
    /**
     * First captured value, whose expected type depends on kind, for example the notifications
     * object for kind 0, the ad view frame for kind 2 or the timeout value for kind 25.
     */
    public final Object first;
    /**
     * Second captured value, also typed by kind; depending on the branch it is read as a
     * Throwable, a Rect, an Intent, a String, a Handler, a Network and so on.
     */
    public final Object second;

    /**
     * Stores the values without checking them against kind, so a value of the wrong type only
     * surfaces as a ClassCastException when accept runs.
     */
    public CallbackDispatcher(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(Object value) {
        // Each branch casts at the point of use. A null passes any cast, so a null received value
        // only fails in the branches that call a method directly on it, such as kinds 2, 3, 10 and
        // 25.
        switch (this.kind) {
            case 0: {
                final RewardedAdEventListenerNotifications notifications = (RewardedAdEventListenerNotifications) this.first;
                final Throwable throwable = (Throwable) this.second;
                // The received listener is passed first and the captured pair after it, so the
                // argument order differs from the field order.
                RewardedAdEventListenerNotifications.c((EventListener) value, notifications, throwable);
                return;
            }
            case 1: {
                final MraidCommandHandler presenter = (MraidCommandHandler) this.first;
                final MraidOrientationProperties orientationProperties = (MraidOrientationProperties) this.second;
                final RichMediaAdContentView contentView = (RichMediaAdContentView) value;
                // The orientation is applied with the context of the content view received at call
                // time, while the orientation manager is reached through the captured presenter's
                // owner.
                presenter.owner.orientationManager.applyOrientationProperties(contentView.getContext(), orientationProperties);
                return;
            }
            case 2: {
                final Rect adViewFrame = (Rect) this.first;
                final Rect webViewFrame = (Rect) this.second;
                final Consumer consumer = (Consumer) value;
                // A new ResizeParams is built on every call, with the ad view frame first and the
                // web view frame second.
                consumer.accept(new ResizeParams(adViewFrame, webViewFrame));
                return;
            }
            case 3: {
                final MraidCommandHandler presenter = (MraidCommandHandler) this.first;
                final String useCustomClose = (String) this.second;
                final BiConsumer consumer = (BiConsumer) value;
                // The expand properties are read from the presenter's owner when accept runs, not
                // when the dispatcher is built, so any change made in between is what the consumer
                // receives.
                consumer.accept(useCustomClose, presenter.owner.mraidJsProperties.getExpandProperties());
                return;
            }
            case 4: {
                final ArrayXmlClassParser parser = (ArrayXmlClassParser) this.first;
                final ArrayList nodes = (ArrayList) this.second;
                final Exception error = (Exception) value;
                // Here the error arrives as the received value and the node list is captured; kind
                // 6 uses the same arrangement.
                ArrayXmlClassParser.a(parser, nodes, error);
                return;
            }
            case 5: {
                final String name = (String) this.first;
                final Exception error = (Exception) this.second;
                final Consumer consumer = (Consumer) value;
                // The error is captured and the consumer arrives at call time, the reverse of
                // kinds 4 and 6.
                RegistryXmlParser.d(name, error, consumer);
                return;
            }
            case 6: {
                final VastBeaconParser parser = (VastBeaconParser) this.first;
                final ArrayList nodes = (ArrayList) this.second;
                final Exception error = (Exception) value;
                VastBeaconParser.a(parser, nodes, error);
                return;
            }
            case 7: {
                final Verification.Builder builder = (Verification.Builder) this.first;
                final List parameters = (List) this.second;
                final ParseResult result = (ParseResult) value;
                VerificationParser.b(builder, parameters, result);
                return;
            }
            case 8: {
                final List fallbackResources = (List) this.first;
                final List clientCodeResources = (List) this.second;
                final ParseResult result = (ParseResult) value;
                // Both resource lists are captured up front and the parse result arrives later,
                // passed last to the helper.
                VerificationParser.g(fallbackResources, clientCodeResources, result);
                return;
            }
            case 9: {
                final VastElementPresenterImpl presenter = (VastElementPresenterImpl) this.first;
                final VastElementException exception = (VastElementException) this.second;
                final VastElementPresenter.Listener listener = (VastElementPresenter.Listener) value;
                VastElementPresenterImpl.a(presenter, exception, listener);
                return;
            }
            case 10: {
                final BrowserRedirectListener redirectListener = (BrowserRedirectListener) this.first;
                final Intent intent = (Intent) this.second;
                final BrowserView view = (BrowserView) value;
                // The intent is logged in its toString form before the view hands it to the
                // external app, so the log line is written even if the redirect throws.
                redirectListener.controller.logger.debug(LogDomain.BROWSER, "Redirecting to the external app: %s", new Object[]{intent.toString()});
                view.redirectToExternalApp(intent);
                return;
            }
            case 11: {
                final BrowserRedirectListener redirectListener = (BrowserRedirectListener) this.first;
                final String url = (String) this.second;
                final BrowserView view = (BrowserView) value;
                // Unlike kind 10, the received view is not used; the new URL is loaded through the
                // controller's own model.
                final BrowserController controller = redirectListener.controller;
                controller.logger.debug(LogDomain.BROWSER, "Redirecting to other url: %s", new Object[]{url});
                BrowserPageModel model = controller.model;
                // Fails with a named message on a null URL before the model is changed.
                Objects.requireNonNull(url, "Parameter url cannot be null for BrowserModel::load");
                // The URL is stored on the model first and then loaded into the model's web view,
                // and the requireNonNull on the next line throws if the model holds no web view.
                model.url = url;
                Objects.requireNonNull(model.webView).loadUrl(url);
                return;
            }
            case 12: {
                final BannerViewDelegate delegate = (BannerViewDelegate) this.first;
                final AdContentView contentView = (AdContentView) this.second;
                final BannerView bannerView = (BannerView) value;
                BannerViewDelegate.e(delegate, contentView, bannerView);
                return;
            }
            case 13: {
                final BannerViewModel viewModel = (BannerViewModel) this.first;
                final Consumer errorConsumer = (Consumer) this.second;
                // The received value must be a Boolean or null; the captured error consumer
                // travels with it to the helper.
                BannerViewModel.l(viewModel, errorConsumer, (Boolean) value);
                return;
            }
            case 14: {
                final BannerViewModel viewModel = (BannerViewModel) this.first;
                final BannerError error = (BannerError) this.second;
                final BannerView bannerView = (BannerView) value;
                BannerViewModel.i(viewModel, error, bannerView);
                return;
            }
            case 15: {
                final SmaatoSdkViewDelegate delegate = (SmaatoSdkViewDelegate) this.first;
                final AdContentView contentView = (AdContentView) this.second;
                // Same shape as kind 16, but with a delegate and a captured content view in place
                // of a view model and an error consumer.
                SmaatoSdkViewDelegate.a(delegate, contentView, (Boolean) value);
                return;
            }
            case 16: {
                final SmaatoSdkViewModel viewModel = (SmaatoSdkViewModel) this.first;
                final Consumer errorConsumer = (Consumer) this.second;
                SmaatoSdkViewModel.e(viewModel, errorConsumer, (Boolean) value);
                return;
            }
            case 17: {
                final OMVideoViewabilityTracker tracker = (OMVideoViewabilityTracker) this.first;
                final VideoProps videoProps = (VideoProps) this.second;
                final MediaEvents omMediaEvents = (MediaEvents) value;
                // The received media events object is passed last, after the tracker and the
                // captured video properties.
                OMVideoViewabilityTracker.b(tracker, videoProps, omMediaEvents);
                return;
            }
            case 18: {
                final InterstitialAd ad = (InterstitialAd) this.first;
                final InterstitialError error = (InterstitialError) this.second;
                ((com.smaato.sdk.interstitial.EventListener) value).onAdError(ad, error);
                return;
            }
            case 19: {
                final InterstitialCsmAdLoader loader = (InterstitialCsmAdLoader) this.first;
                final Network network = (Network) this.second;
                final InterstitialCsmBaseDelegate delegate = (InterstitialCsmBaseDelegate) value;
                InterstitialCsmAdLoader.a(loader, network, delegate);
                return;
            }
            case 20: {
                final RewardedCsmAdLoader loader = (RewardedCsmAdLoader) this.first;
                final Network network = (Network) this.second;
                final InterstitialCsmBaseDelegate delegate = (InterstitialCsmBaseDelegate) value;
                // Mirrors kind 19 for the rewarded loader; both branches read the received value
                // as an InterstitialCsmBaseDelegate.
                RewardedCsmAdLoader.c(loader, network, delegate);
                return;
            }
            case 21: {
                final RichMediaAdContentView contentView = (RichMediaAdContentView) this.first;
                final RichMediaWebView webView = (RichMediaWebView) this.second;
                final ResizeParams resizeParams = (ResizeParams) value;
                RichMediaAdContentView.b(contentView, webView, resizeParams);
                return;
            }
            case 22: {
                final RichMediaUrlHandler handler = (RichMediaUrlHandler) this.first;
                final String url = (String) this.second;
                final RichMediaWebView.Callback callback = (RichMediaWebView.Callback) value;
                RichMediaUrlHandler owner = handler;
                // The owner's clicked flag is read when accept runs, so the callback sees its
                // value at that moment rather than when the dispatcher was created.
                callback.handleMraidUrl(url, owner.owner.clicked);
                return;
            }
            case 23: {
                final HashMap verificationsMap = (HashMap) this.first;
                final Verification verification = (Verification) this.second;
                final JavaScriptResource resource = (JavaScriptResource) value;
                // The captured map and verification are passed along with each JavaScript resource
                // the dispatcher receives.
                VerificationResourceMapper.a(verificationsMap, verification, resource);
                return;
            }
            case 24: {
                final VastEventTracker tracker = (VastEventTracker) this.first;
                final PlayerState playerState = (PlayerState) this.second;
                final List urls = (List) value;
                // The player state is captured once, so every URL list passed to this dispatcher
                // is tracked with that same state.
                VastEventTracker.a(tracker, playerState, urls);
                return;
            }
            case 25: {
                final NotifierTimeoutValue timeoutValue = (NotifierTimeoutValue) this.first;
                final Handler handler = (Handler) this.second;
                final Runnable runnable = (Runnable) value;
                // The runnable is removed from the captured handler first, so it cannot fire
                // later, and then the timeout value's pending task is cleared.
                handler.removeCallbacks(runnable);
                timeoutValue.pendingTask = null;
                return;
            }
            default: {
                // Reached for kind 26 and for any number not matched above, so every unlisted kind
                // is handled as a web resource error callback.
                final WebResourceError error = (WebResourceError) this.first;
                final WebResourceRequest request = (WebResourceRequest) this.second;
                final BaseWebViewClient.WebViewClientCallback callback = (BaseWebViewClient.WebViewClientCallback) value;
                BaseWebViewClient.b(error, request, callback);
                return;
            }
        }
    }
}

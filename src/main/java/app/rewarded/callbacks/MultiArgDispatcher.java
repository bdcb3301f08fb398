/*
 * Extends the pattern of CallbackDispatcher to four captured values. Kind picks one branch in
 * accept, which casts the four fields and the received value and passes all five to a static
 * helper, with the received value always last. Kinds 1 to 4 serve the VAST XML parsers and receive
 * a String. Kind 0 and the default branch report an error, along with session and ad space ids, to
 * a rewarded or an interstitial listener.
 */
package app.rewarded.callbacks;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.viewmodel.EventListenerNotifications;
import com.smaato.sdk.rewarded.EventListener;
import com.smaato.sdk.rewarded.RewardedError;
import com.smaato.sdk.rewarded.viewmodel.RewardedAdEventListenerNotifications;
import com.smaato.sdk.video.vast.model.IconClicks;
import com.smaato.sdk.video.vast.model.Verification;
import com.smaato.sdk.video.vast.parser.ArrayXmlClassParser;
import com.smaato.sdk.video.vast.parser.IconClicksParser;
import com.smaato.sdk.video.vast.parser.RegistryXmlParser;
import com.smaato.sdk.video.vast.parser.VastTreeParser;
import com.smaato.sdk.video.vast.parser.VerificationParser;

import java.io.Serializable;
import java.util.ArrayList;

// Consumer that combines four captured values with the received value; kind selects the step to run.
public final class MultiArgDispatcher implements Consumer {
    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * Typed Serializable, unlike the other fields. The branches read it as a String for the
     * listener notifications and as an ArrayList for the parsers, and both types are Serializable.
     */
    public final Serializable third;
    public final Object fourth;

    /**
     * The third value comes first in the parameter list, ahead of first, second and fourth, so
     * callers must follow this order or the fields receive swapped values.
     */
    public MultiArgDispatcher(int kind, Serializable third, Object first, Object second, Object fourth) {
        this.kind = kind;
        this.third = third;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
    }

    @Override
    public final void accept(Object value) {
        // No branch checks kind against the captured types, so a mismatch appears as a
        // ClassCastException at the cast in that branch.
        switch (this.kind) {
            case 0: {
                final RewardedAdEventListenerNotifications notifications = (RewardedAdEventListenerNotifications) this.first;
                final RewardedError error = (RewardedError) this.second;
                final String sessionId = (String) this.third;
                final String adSpaceId = (String) this.fourth;
                // The session id comes from the third field and the ad space id from the fourth,
                // and the received value is cast to the rewarded listener.
                RewardedAdEventListenerNotifications.f(notifications, error, sessionId, adSpaceId, (EventListener) value);
                return;
            }
            case 1: {
                final ArrayXmlClassParser parser = (ArrayXmlClassParser) this.first;
                final RegistryXmlParser registryParser = (RegistryXmlParser) this.second;
                final ArrayList resolvedResults = (ArrayList) this.third;
                final ArrayList rawInputs = (ArrayList) this.fourth;
                // The received String follows the parser, the registry parser and the two lists,
                // with resolved results before raw inputs.
                ArrayXmlClassParser.b(parser, registryParser, resolvedResults, rawInputs, (String) value);
                return;
            }
            case 2: {
                final RegistryXmlParser registryParser = (RegistryXmlParser) this.first;
                final IconClicks.Builder builder = (IconClicks.Builder) this.second;
                final ArrayList urlNodes = (ArrayList) this.third;
                final ArrayList errorNodes = (ArrayList) this.fourth;
                IconClicksParser.a(registryParser, builder, urlNodes, errorNodes, (String) value);
                return;
            }
            case 3: {
                final RegistryXmlParser registryParser = (RegistryXmlParser) this.first;
                final ArrayList impressionNodes = (ArrayList) this.second;
                final ArrayList errorNodes = (ArrayList) this.third;
                final ArrayList trackingEventNodes = (ArrayList) this.fourth;
                // Here all three lists are captured and the registry parser comes first, the same
                // shape as kinds 2 and 4.
                VastTreeParser.a(registryParser, impressionNodes, errorNodes, trackingEventNodes, (String) value);
                return;
            }
            case 4: {
                final RegistryXmlParser registryParser = (RegistryXmlParser) this.first;
                final ArrayList resources = (ArrayList) this.second;
                final ArrayList parameters = (ArrayList) this.third;
                final Verification.Builder builder = (Verification.Builder) this.fourth;
                VerificationParser.e(registryParser, resources, parameters, builder, (String) value);
                return;
            }
            // Kind 5 and any other unmatched number land here and send an interstitial error to an
            // interstitial listener.
            default: {
                final EventListenerNotifications notifications = (EventListenerNotifications) this.first;
                final InterstitialError error = (InterstitialError) this.second;
                final String sessionId = (String) this.third;
                final String adSpaceId = (String) this.fourth;
                // The interstitial listener type is written in full because the imported
                // EventListener is the rewarded one used in kind 0.
                EventListenerNotifications.j(notifications, error, sessionId, adSpaceId, (com.smaato.sdk.interstitial.EventListener) value);
                return;
            }
        }
    }
}

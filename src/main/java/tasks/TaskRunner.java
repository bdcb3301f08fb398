package tasks;

import ads.max.RewardedAdListener;

/**
 * The delayed retry of a failed MAX rewarded load (kind 14, the only kind): loads the listener's ad again.
 */
public final class TaskRunner implements Runnable {
    private final RewardedAdListener listener;

    public TaskRunner(RewardedAdListener listener, int kind) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.sdk.rewardedAd.loadAd();
    }
}

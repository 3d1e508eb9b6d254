/*
 * Wraps MakeBellFragment._lambda$markerFocus$16 in a Runnable, so that fragment call can be passed
 * anywhere a Runnable is accepted.
 */
package com.dorvilix.doodledoodle.activity.fragment;

final class MakeBellFragmentMarkerFocusRunnable16 implements Runnable {
    private final MakeBellFragment fragment;

    private MakeBellFragmentMarkerFocusRunnable16(MakeBellFragment makeBellFragment) {
        this.fragment = makeBellFragment;
    }

    public static Runnable lambdaFactory$(MakeBellFragment makeBellFragment) {
        return new MakeBellFragmentMarkerFocusRunnable16(makeBellFragment);
    }

    @Override
    public void run() {
        // Runs on whatever thread calls run(); this class picks no thread.
        this.fragment._lambda$markerFocus$16();
    }
}

package com.dorvilix.doodledoodle.activity.fragment;

/**
 * Wraps MakeBellFragment._lambda$updateDisplay$17 in a Runnable, so that fragment call can be
 * passed anywhere a Runnable is accepted.
 */
final class MakeBellFragmentUpdateDisplayRunnable17 implements Runnable {
    private final MakeBellFragment fragment;

    private MakeBellFragmentUpdateDisplayRunnable17(MakeBellFragment makeBellFragment) {
        this.fragment = makeBellFragment;
    }

    public static Runnable lambdaFactory$(MakeBellFragment makeBellFragment) {
        return new MakeBellFragmentUpdateDisplayRunnable17(makeBellFragment);
    }

    @Override
    public void run() {
        // Runs on whatever thread calls run(); this class picks no thread.
        this.fragment._lambda$updateDisplay$17();
    }
}

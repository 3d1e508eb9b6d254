/*
 * Wraps MakeBellFragment._lambda$loadFromFile$14 in a Runnable, so that fragment call can be
 * passed anywhere a Runnable is accepted.
 */
package com.dorvilix.doodledoodle.activity.fragment;

final class MakeBellFragmentLoadFromFileRunnable14 implements Runnable {
    private final MakeBellFragment fragment;

    private MakeBellFragmentLoadFromFileRunnable14(MakeBellFragment makeBellFragment) {
        this.fragment = makeBellFragment;
    }

    public static Runnable lambdaFactory$(MakeBellFragment makeBellFragment) {
        return new MakeBellFragmentLoadFromFileRunnable14(makeBellFragment);
    }

    @Override
    public void run() {
        // Runs on whatever thread calls run(); no thread is chosen here.
        this.fragment._lambda$loadFromFile$14();
    }
}

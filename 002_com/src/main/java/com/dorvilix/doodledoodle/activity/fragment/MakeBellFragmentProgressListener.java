/*
 * Connects CheapSoundFile progress reports to the fragment: each reported double goes to
 * MakeBellFragment._lambda$loadFromFile$10.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import com.ringdroid.soundfile.CheapSoundFile;

final class MakeBellFragmentProgressListener implements CheapSoundFile.ProgressListener {
    private final MakeBellFragment fragment;

    private MakeBellFragmentProgressListener(MakeBellFragment makeBellFragment) {
        this.fragment = makeBellFragment;
    }

    public static CheapSoundFile.ProgressListener lambdaFactory$(MakeBellFragment makeBellFragment) {
        return new MakeBellFragmentProgressListener(makeBellFragment);
    }

    @Override
    public boolean reportProgress(double d) {
        // The fragment's boolean goes back unchanged to the CheapSoundFile code that reported
        // progress.
        return this.fragment._lambda$loadFromFile$10(d);
    }
}

/*
 * Keeps ExpandAnimator objects keyed by label and forwards expand and unexpand to the one under a
 * label, doing nothing for unknown labels. Putting an existing label replaces its earlier
 * animator.
 */
package com.dorvilix.doodledoodle.view.component;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理一組ExpandAnimator物件，儲存至Map結構中。
 *
 */
public class ExpandAnimatorManager {
	private Map<String, ExpandAnimator> mAnimators = new HashMap<String, ExpandAnimator>();

	public void put(String labelName, ExpandAnimator expandAnimator) {
		mAnimators.put(labelName, expandAnimator);
	}

	public ExpandAnimator get(String labelName) {
		return mAnimators.get(labelName);
	}

	public void expand(String labelName) {
		if (mAnimators.containsKey(labelName)) {
			mAnimators.get(labelName).expand();
		}
	}

	public void unexpand(String labelName) {
		if (mAnimators.containsKey(labelName)) {
			mAnimators.get(labelName).unexpand();
		}

	}
}

/*
 * Base for mirror strategies. start builds one Mirror per manager url, scores it by its past total
 * weight and gives it a new history entry, then sorts the mirrors into descending score.
 * Subclasses create the calls, set winner and succeeded, and use checkExhausted to report total
 * failure.
 */
package app.mirror;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class Strategy {
	class Mirror {
		String url;
		public int score;
		/**
		 * Stays 0 until the mirror answers.
		 */
		public int rank;
		DownloadCall call;
		public MirrorManager.WeightEntry entry;
		public int index;
	}

	protected Mirror[] mirrors;
	protected final MirrorManager manager;
	Mirror winner;
	abstract String getName();
	protected boolean succeeded = false;

	Strategy(MirrorManager manager) {
		this.manager = manager;
	}

	public void start() {
		String[] urls = manager.urls;

		List<Mirror> mNodes = new ArrayList<>();
		for (String url : urls) {
			Mirror mNode = new Mirror();
			mNode.url = url;
			// The score is read before addEntry, so it reflects history before this run's entry is
			// added and before the oldest entry may be dropped.
			mNode.score = manager.totalWeight(mNode.url);
			mNode.entry = manager.addEntry(mNode.url);
			mNodes.add(mNode);
		}

		// Highest total weight first
		Collections.sort(mNodes, new Comparator<Mirror>() {
			@Override
			public int compare(Mirror mNode1, Mirror mNode0) {
				final int i = mNode1.score - mNode0.score;
				if (i > 0) {
					return -1;
				} else if (i < 0) {
					return 1;
				} else {
					return 0;
				}
			}
		});
		mirrors = new Mirror[urls.length];
		mNodes.toArray(mirrors);
	}

	/**
	 * Counts calls in COMPLETED or FAILED state and skips mirrors without a call. It reports only
	 * when every mirror is counted and none has succeeded.
	 */
	protected void checkExhausted() {
		int count_failed = 0;
		for (int i = 0; i < mirrors.length; i++) {
			Mirror mNode = mirrors[i];
			if (mNode != null && mNode.call != null &&
					(mNode.call.getState() == DownloadCall.State.COMPLETED
							|| mNode.call.getState() == DownloadCall.State.FAILED)) {
				count_failed++;
			}
		}
		if (count_failed == mirrors.length && !succeeded) {
			manager.onExhausted(this);
		}
	}
}

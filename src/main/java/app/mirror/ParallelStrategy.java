/*
 * Opens a download call to every mirror at once, in the order from Strategy.start, and all calls
 * share one callback. The first response wins: its call is completed and the manager is told, and
 * later responses only receive a rank. The run finishes once at most one call is still running
 * after a success, or once none is running. It then sets the weights, cancels every call except
 * the winner's and saves the history.
 */
package app.mirror;

import androidx.annotation.Nullable;

import app.net.Call;
import app.net.Callback;
import app.net.Response;
import app.xor.XorCipher;

public class ParallelStrategy extends Strategy {

	@Override
	String getName() {
		return XorCipher.xorToString(new byte[]{}, "");
	}

	ParallelStrategy(MirrorManager manager) {
		super(manager);
	}

	/**
	 * finished makes the wrap-up in updateState run only once; sequence and finishedCount both go
	 * up by one on each response.
	 */
	private boolean finished;
	private int sequence = 0;
	private int finishedCount;

	private void updateState() {
		if (finished) {
			return;
		}
		int running = 0;
		for (final Mirror mNode : mirrors) {
			if (mNode.call.getState() == DownloadCall.State.RUNNING) {
				running++;
			}
		}
		if ((succeeded && running <= 1) || running == 0) {
			finished = true;
			for (final Mirror mNode : mirrors) {
				// Mirrors that answered earlier get a higher weight for later runs
				if (mNode.rank != 0 && mNode.rank != mirrors.length) {
					// With three mirrors and two responses, rank 1 gets 6-1-2-1 = 2 and rank 2
					// gets 1. Mirrors that never answered keep 0, and so does the one ranked last.
					mNode.entry.setWeight(mirrors.length * 2 - mNode.rank - finishedCount - 1);
				}
				if (mNode != winner) {
					mNode.call.cancel();
				}
			}
			manager.saveHistory();
		}
	}

	Callback callback = new Callback() {
		@Override
		public void onResponse(Call nativeCall, Response response) {
			for (int i = 0; i < mirrors.length; i++) {
				final Mirror mNode = mirrors[i];
				if (mNode == null || mNode.call == null || !(mNode.call == nativeCall)) {
					continue;
				}
				finishedCount++;
				mNode.rank = ++sequence;

				if (!succeeded) {
					succeeded = true;
					winner = mNode;
					// Any exception from complete is swallowed, so the manager is still told of
					// the success.
					try {
						((DownloadCall) nativeCall).complete();
					} catch (Exception e) { }
					manager.onMirrorSuccess(ParallelStrategy.this, (DownloadCall) nativeCall, response);
				}
			}
			updateState();
		}

		@Override
		public void onError(Call call, int statusCode, final String body) {
			updateState();
			// Reports exhaustion only after updateState has run for this failure.
			checkExhausted();
		}

		@Override
		public void onFailure(Call call, Throwable t, @Nullable Response response) {
			updateState();
			checkExhausted();
		}
	};

	@Override
	public void start() {
		// super.start builds and sorts the mirrors before each one gets its call.
		super.start();
		for (final Mirror mNode : mirrors) {
			mNode.call = new DownloadCall(mNode.url, callback);
		}
	}
}

/*
 * Keeps a history of weights per url, loads it from stored settings when built and writes it back
 * through saveHistory, and picks a strategy each time configure is called. The strategy reads urls
 * from the manager, calls totalWeight and addEntry for each url, and reports back through
 * onMirrorSuccess or onExhausted. Those two calls reach the listener only while that strategy is
 * still the current one. The start time is set at construction and reset only when a later
 * configure picks ParallelStrategy again.
 */
package app.mirror;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import app.net.Response;
import ads.AppHelper;
import app.util.AppUtils;
import app.util.DebugLog;
import app.xor.XorCipher;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MirrorManager {

	/**
	 * 5 * 60 * 1000 = 300000 ms; compared against the time since the last parallel start.
	 */
	private static final long RETRY_WINDOW_MS = 5 * 60 * 1000L;

	/**
	 * Holds one run's weight for a url; the weight stays 0 unless a strategy sets it.
	 */
	public static class WeightEntry {
		public int weight;

		public void setWeight(int weight) {
			this.weight = weight;
		}
	}

	/**
	 * Cap on entries per url, enforced in addEntry.
	 */
	private static final int MAX_HISTORY = 10;
	private static String TAG = XorCipher.xorToString(new byte[]{}, "");
	private static MirrorManager instance;

	private long strategyStartTime = 0L;
	private boolean first = true;
	private Strategy strategy;
	private Listener listener;
	String[] urls;

	/**
	 * Maps each url to its entries, oldest first, so that addEntry can drop index 0.
	 */
	private final Map<String, List<WeightEntry>> history = new ArrayMap<>();

	protected MirrorManager() {
		strategyStartTime = System.currentTimeMillis();
		loadHistory();
	}

	/**
	 * Returns 0 for an unknown url or a null list and skips null entries; for example, weights 3,
	 * 0 and 5 give 8.
	 */
	public int totalWeight(String url) {
		if (!history.containsKey(url)) {
			return 0;
		}
		List<WeightEntry> list = history.get(url);
		if (list == null) {
			return 0;
		}
		int totalScore = 0;
		for (final WeightEntry entry : list) {
			if (entry == null) {
				continue;
			}
			totalScore += entry.weight;
		}
		return totalScore;
	}

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static MirrorManager getInstance() {
		if (instance == null) {
			instance = new MirrorManager();
		}
		return instance;
	}

	/**
	 * Expects a JSON object whose keys are urls and whose values are arrays of ints. An empty
	 * value leaves history empty, and a non-int item becomes 0. A parse error is printed, and the
	 * urls read before it are kept.
	 */
	private void loadHistory() {
		String json = AppUtils.getByKey(AppHelper.getContext(), XorCipher.xorToString(new byte[]{12, 8, 23, 65, 94, 65, 42, 10, 18, 21, 10, 65, 72}, "aae313bc"), "");
		try {
			if (TextUtils.isEmpty(json)) {
				return;
			}
			JSONObject jo = new JSONObject(json);
			Iterator<String> it = jo.keys();
			while (it.hasNext()) {
				String url = it.next();
				List<WeightEntry> entryList = new LinkedList<>();
				// The list is added before it is filled, so a url whose value is not an array is
				// still kept with an empty list.
				history.put(url, entryList);
				JSONArray scores = jo.optJSONArray(url);
				if (scores != null) {
					for (int i = 0; i < scores.length(); i++) {
						WeightEntry entry = new WeightEntry();
						entry.weight = scores.optInt(i, 0);
						entryList.add(entry);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes every url's weights as a JSON array into one object and commits it; any exception is
	 * only printed.
	 */
	public void saveHistory() {
		try {
			JSONObject jo = new JSONObject();
			for (Map.Entry<String, List<WeightEntry>> entry : history.entrySet()) {
				String url = entry.getKey();
				JSONArray scores = new JSONArray();
				for (WeightEntry weight : entry.getValue()) {
					scores.put(weight.weight);
				}
				jo.put(url, scores);
			}

			AppUtils.putAndCommitKey(AppHelper.getContext(), XorCipher.xorToString(new byte[]{89, 93, 16, 64, 89, 16, 124, 80, 71, 64, 13, 64, 79}, "44b26b49"), jo.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends an entry with weight 0 and creates the list on first use. With 10 entries already
	 * present, adding an 11th removes the oldest, which leaves 10.
	 */
	WeightEntry addEntry(String url) {
		WeightEntry newEntry = new WeightEntry();
		List<WeightEntry> entryList;
		if (!history.containsKey(url)) {
			entryList = new LinkedList<>();
			history.put(url, entryList);
		} else {
			entryList = history.get(url);
		}
		entryList.add(newEntry);
		// Keep only the most recent entries per url
		if (entryList.size() > MAX_HISTORY) {
			entryList.remove(0);
		}
		return newEntry;
	}

	/**
	 * The urls must be stored before start, because Strategy.start reads manager.urls.
	 */
	public void configure(String[] urls, Listener listener) {
		this.listener = listener;
		this.urls = urls;

		if (first) {
			first = false;
			strategy = new ParallelStrategy(this);
		} else if (System.currentTimeMillis() - strategyStartTime > RETRY_WINDOW_MS) {
			strategy = new ParallelStrategy(this);
			strategyStartTime = System.currentTimeMillis();
		} else {
			strategy = new SequentialStrategy(this);
		}
		strategy.start();
	}

	public interface Listener {
		void onSuccess(DownloadCall call, Response response);
		void onAllFailed();
	}

	public void init() { }

	/**
	 * Drops reports from a strategy that a later configure call has replaced.
	 */
	public void onMirrorSuccess(Strategy strategy, DownloadCall call, Response response) {
		if (this.strategy != strategy) {
			return;
		}
		DebugLog.d(TAG,
					strategy.getName()
					+ XorCipher.xorToString(new byte[]{}, "")
					+ strategy.winner.url);
		if (listener != null) {
			listener.onSuccess(call, response);
		}
	}

	/**
	 * Same current-strategy guard as onMirrorSuccess, so a replaced run cannot report all mirrors
	 * failed.
	 */
	public void onExhausted(Strategy strategy) {
		if (this.strategy != strategy) {
			return;
		}
		if (listener != null) {
			listener.onAllFailed();
		}
	}
}

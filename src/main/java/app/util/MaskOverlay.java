/*
 * Covers an activity's container with a full-size view that shows the launcher mask image, then
 * fades it away. attachTo must run before fadeOut. The view is shared between them through the
 * overlay field, which fadeOut clears once the view has been removed. The instance is a
 * process-wide singleton.
 */
package app.util;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.game.R;

public class MaskOverlay {

    @SuppressLint("StaticFieldLeak")
    private static MaskOverlay instance = new MaskOverlay();

    public static MaskOverlay getInstance() {
        return instance;
    }

    /**
     * Null before attachTo and again after a fade finishes. fadeOut reads this to decide whether
     * there is anything to do.
     */
    private View overlay;

    public void attachTo(Activity activity, ViewGroup container) {
        overlay = createOverlay(activity);

        // The -1 and -2 values are MATCH_PARENT and WRAP_CONTENT. In a FrameLayout the overlay
        // fills the container and is centred.
        if (container instanceof FrameLayout) {
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
            container.addView(overlay, params);
        } else if (container instanceof RelativeLayout) {
            // In a RelativeLayout it spans the full width, takes its height from its content, and
            // sits at the bottom.
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            container.addView(overlay, params);
        } else {
            // Other containers get the overlay without explicit params, so the match-parent
            // RelativeLayout params set in createOverlay are used.
            container.addView(overlay);
        }
    }

    private View createOverlay(Activity activity) {
        View view = new RelativeLayout(activity);
        view.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        view.setBackgroundResource(R.mipmap.app_launcher_mask);
        return view;
    }

    public void fadeOut() {
        // Does nothing if no overlay exists or it was never added to a parent, so calling it twice
        // or before attachTo is harmless.
        if (overlay == null || overlay.getParent() == null) return;
        // Animates alpha from its current value to 0 over 500 ms. The view is only detached when
        // the animation ends.
        overlay.animate().alpha(0f).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Rechecks the parent, since the view may have been removed elsewhere during the
                // half-second fade. The field is cleared either way.
                if (overlay != null && overlay.getParent() != null) {
                    ((ViewGroup) overlay.getParent()).removeView(overlay);
                }
                overlay = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

}

/*
 * Shows queued messages one at a time as a colored bar that slides down into place. show adds to
 * the SnackQueue and calls showNext, which peeks the head, colors the bar by type, slides it in
 * over 666 ms and then schedules a hide after the snack's length. A timed hide slides the bar up,
 * removes the head and chains showNext. dismiss hides but keeps the head, so resume shows it
 * again. Without a queue from setQueue nothing is shown, and the showing flag keeps a single snack
 * on screen.
 */
package com.renrarex.online.core.components.snackbar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;

import app.development.DevelopmentSettings;
import app.snack.Snack;
import app.snack.SnackQueue;

public class SnackBarLayout extends ConstraintLayout {

    ////////////////////////////////////////////////////////////
    // instance
    ////////////////////////////////////////////////////////////

    private TextView textView;
    private SnackQueue queue;
    /**
     * True from the start of showNext until hide; it stops a new snack from replacing the one on
     * screen.
     */
    private boolean showing;

    ////////////////////////////////////////////////////////////
    // constructor
    ////////////////////////////////////////////////////////////

    public SnackBarLayout(Context context) {
        super(context);
        setupViews();
    }

    public SnackBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public SnackBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    ////////////////////////////////////////////////////////////
    // methods
    ////////////////////////////////////////////////////////////

    private void onHideTimer() {
        this.hide(true);
    }

    private void scheduleHide(long delay) {
        // Uses the same runnable that hide removes, so a pending timer can be cancelled.
        this.postDelayed(this.hideRunnable, delay);
    }

    public void show(Snack snack) {
        // Without a queue the snack is dropped.
        if(this.hasQueue()) {
            queue.add(snack);
            // If a snack is already on screen showNext does nothing, and the new one waits until
            // the current one times out.
            showNext();
        }
    }

    public void setQueue(SnackQueue queue) {
        this.queue = queue;
    }

    public void clearQueue() {
        this.queue = null;
    }

    protected boolean hasQueue() {
        return this.queue != null;
    }

    protected boolean isShowing() {
        return this.showing;
    }

    protected void hide(boolean next) {
        // Cancelling first means that an old timer cannot hide a snack that resume has shown again
        // in the meantime.
        this.removeCallbacks(hideRunnable);

        if(this.hasQueue() && this.isShowing()) {
            this.showing = false;

            if(next) {
                // The head is removed only on a timed hide; dismiss leaves it queued.
                queue.poll();
            }

            // Slides up by its own height over 333 ms. After a timed-out hide the end action calls
            // showNext, which chains the next snack; a kept head waits for resume.
            animate()
                    .setDuration(333)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(next ? this::showNext : null)
                    .translationY(-getHeight())
                    .start();
        }
    }

    /**
     * Kept in a field so postDelayed and removeCallbacks get the same instance.
     */
    private final Runnable hideRunnable = () -> SnackBarLayout.this.onHideTimer();

    protected void showNext() {
        // Shows nothing without a queue, while a snack is up, or when the queue is empty.
        if(this.hasQueue() && this.isShowing() == false && queue.isEmpty() == false) {
            this.showing = true;

            // Stops a running slide-up; ViewPropertyAnimator runs its end action only on a normal
            // end, so a cancelled hide does not chain showNext.
            this.animate().cancel();

            if(this.getVisibility() == View.VISIBLE) {
                this.setVisibility(GONE);
            }

            // Peek, not poll: the snack stays at the head until a timed hide removes it.
            Snack snack = queue.peek();

            textView.setText(snack.getMessage());

            // Any other type falls back to info.
            switch(snack.getType()) {
                case Snack.SnackType.ERROR:
                    this.setBackgroundResource(R.color.status_error);
                    break;
                case Snack.SnackType.WARNING:
                    this.setBackgroundResource(R.color.status_warning);
                    break;
                case Snack.SnackType.SUCCESS:
                    this.setBackgroundResource(R.color.status_success);
                    break;
                default:
                    this.setBackgroundResource(R.color.status_info);
                    break;
            }

            // The slide-in starts one bar height above the final position.
            this.setTranslationY(-this.getHeight());
            this.setVisibility(VISIBLE);

            long number = snack.getLength();

            if(DevelopmentSettings.getInstance().isDevelopmentEnabled()) {
                if(DevelopmentSettings.getInstance().isSnacksTimerLong()) {
                    // Example: a length of 3000 ms becomes 6000 ms with the long development timer
                    // on.
                    number = number * 2;
                }
            }

            // A final copy is needed because the lambda cannot capture number, which is
            // reassigned.
            final long shortLength = number;

            // The hide timer starts only after the slide-in ends, so the bar is on screen for
            // about 666 ms plus the length.
            this.animate()
                    .setDuration(666)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(() -> SnackBarLayout.this.scheduleHide(shortLength))
                    .translationY(0)
                    .start();
        }
    }

    public void resume() {
        showNext();
    }

    /**
     * Unlike a timed hide, the head stays queued for resume.
     */
    public void dismiss() {
        this.hide(false);
    }

    protected void setupViews() {
        this.textView = new TextView(getContext());
        // The generated id lets the ConstraintSet below refer to the text view.
        this.textView.setId(ViewGroup.generateViewId());
        this.textView.setGravity(Gravity.CENTER);
        // API 23 added setTextAppearance(int); older versions need the overload that takes a
        // Context.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.textView.setTextAppearance(R.style.snack_bar_text);
        } else {
            this.textView.setTextAppearance(getContext(), R.style.snack_bar_text);
        }
        this.addView(this.textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int margin8dp = (int) GuiUtils.dpToPixels(getResources(), 8);
        int height32dp = (int) GuiUtils.dpToPixels(getResources(), 32);

        ConstraintSet set = new ConstraintSet();
        // Clones the current constraints, including the text view just added, before adding new
        // ones.
        set.clone(this);

        set.connect(textView.getId(), ConstraintSet.START,  ConstraintSet.PARENT_ID, ConstraintSet.START,  margin8dp);
        set.connect(textView.getId(), ConstraintSet.TOP,    ConstraintSet.PARENT_ID, ConstraintSet.TOP,    margin8dp);
        set.connect(textView.getId(), ConstraintSet.END,    ConstraintSet.PARENT_ID, ConstraintSet.END,    margin8dp);
        set.connect(textView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, margin8dp);
        set.constrainHeight(textView.getId(),                        height32dp);

        set.applyTo(this);

        this.setVisibility(GONE);
        // Example: 32 dp text plus two 8 dp margins gives a 48 dp bar, moved 48 dp up so it starts
        // hidden above its place.
        this.setTranslationY(-(height32dp + margin8dp + margin8dp));

        // In the layout editor the bar is shown in the error style with a sample text.
        if(this.isInEditMode()) {
            this.setVisibility(VISIBLE);
            this.setBackgroundResource(R.color.status_error);
            this.textView.setText(R.string.error);
        }
    }
}

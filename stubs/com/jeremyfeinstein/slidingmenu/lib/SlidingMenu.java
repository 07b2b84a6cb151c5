// Stand-in for SlidingMenu's SlidingMenu, written from this app's calls; not the library.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a menu (behind) and the content (above). When the menu is open the content is moved to the
 * right by the menu's width, which is this view's width minus the behind offset, so that strip of
 * the content stays visible. While sliding is enabled a horizontal swipe opens or closes the menu.
 */
public class SlidingMenu extends ViewGroup {

    /** A swipe starting anywhere on the content opens the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** The default: a swipe opens the menu only when it starts at the left edge of the content. */
    private static final int TOUCHMODE_MARGIN = 0;
    private static final int MARGIN_DP = 48;

    /** Called after the menu has opened. */
    public interface OnOpenListener {
        void onOpen();
    }

    /** Called after the menu has closed. */
    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private final int marginWidth;

    private OnOpenListener openListener;
    private OnCloseListener closeListener;
    private boolean open;
    private boolean slidingEnabled = true;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private boolean fadeEnabled = true;
    private float behindScrollScale = 0.33f;

    /** Pixels the content is moved to the right; 0 when closed, the menu width when open. */
    private int offset;
    private float downX;
    private float downY;
    private int startOffset;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = Math.round(MARGIN_DP * context.getResources().getDisplayMetrics().density);
        setOffset(0);
    }

    /** Puts the view shown above the menu, replacing the previous one. */
    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view);
    }

    /** Puts the view shown behind the content, replacing the previous one. */
    public void setMenu(View view, ViewGroup.LayoutParams params) {
        behind.removeAllViews();
        behind.addView(view, params);
    }

    public void showMenu() {
        setOpen(true);
    }

    public void showContent() {
        setOpen(false);
    }

    public boolean isMenuShowing() {
        return open;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    /** TOUCHMODE_FULLSCREEN lets a swipe anywhere on the content open the menu. */
    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    /** The width of content, from a dimension resource, left visible beside the open menu. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /** The width, from a dimension resource, of the shadow drawn at the content's left edge. */
    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    /** The drawable resource of the shadow drawn at the content's left edge. */
    public void setShadowDrawable(int resId) {
        shadowDrawable = getContext().getDrawable(resId);
        invalidate();
    }

    /** When enabled the menu fades in as it opens. */
    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
        setOffset(offset);
    }

    /** How far the menu moves along with the content: 0 keeps it still, 1 moves it as far. */
    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
        setOffset(offset);
    }

    private void setOpen(boolean isOpen) {
        boolean changed = open != isOpen;
        open = isOpen;
        // The content jumps at once, unlike the library, whose showMenu and showContent scroll it
        // smoothly.
        setOffset(isOpen ? getBehindWidth() : 0);
        if (changed) {
            if (isOpen && openListener != null) {
                openListener.onOpen();
            } else if (!isOpen && closeListener != null) {
                closeListener.onClose();
            }
        }
    }

    private int getBehindWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void setOffset(int pixels) {
        int width = getBehindWidth();
        offset = Math.max(0, Math.min(pixels, width));
        float fraction = width > 0 ? offset / (float) width : 0f;
        above.setTranslationX(offset);
        behind.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        behind.setTranslationX(-(1f - fraction) * width * behindScrollScale);
        // Fades by the menu's alpha, from 0 closed to 1 open, unlike the library, which darkens
        // the menu with a black overlay.
        behind.setAlpha(fadeEnabled ? fraction : 1f);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), heightSpec);
        above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        behind.layout(0, 0, behind.getMeasuredWidth(), behind.getMeasuredHeight());
        above.layout(0, 0, above.getMeasuredWidth(), above.getMeasuredHeight());
        if (!dragging) {
            setOffset(open ? getBehindWidth() : 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowDrawable != null && shadowWidth > 0 && offset > 0) {
            shadowDrawable.setBounds(offset - shadowWidth, 0, offset, getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return startsDrag(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slidingEnabled && !dragging) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startsDrag(ev)) {
                    setOffset(startOffset + Math.round(ev.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Released past half way the menu opens, otherwise it closes.
                    setOpen(offset > getBehindWidth() / 2);
                }
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        startOffset = offset;
        dragging = false;
    }

    /**
     * A mostly horizontal move past the touch slop starts a drag: to the right while closed (from
     * anywhere in fullscreen mode, else from the left edge), to the left while open.
     */
    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            if (open) {
                dragging = dx < 0;
            } else {
                dragging = dx > 0 && (touchModeAbove == TOUCHMODE_FULLSCREEN || downX <= marginWidth);
            }
        }
        return dragging;
    }

}

/*
 * Provides a floating button that the user can drag around the screen and that shows a spinning
 * icon while a refresh runs. Screen width, screen height and status-bar height are read once at
 * construction and limit every move, so the view stays inside the screen area below the status
 * bar. onTouchEvent moves the view by raw-coordinate deltas and marks a drag, so a drag does not
 * end in a click. showFabStatus switches between RUN, which starts the rotation and makes the view
 * unclickable, and STOP, which undoes both; a repeated call with the current status does nothing.
 */
package me.garbevo.money.ui;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.datacollect.utils.AppLog;

import me.garbevo.money.R;
import me.garbevo.money.util.DisplayUtil;

public class DragFloatActionButton extends LinearLayout {

    private ImageView fabImageView;

    private Animation mRefreshAnim;

    private Context mContext;

    private int screenHeight;
    private int screenWidth;
    private int screenWidthHalf;
    private int statusHeight;

    private int lastX;
    private int lastY;
    /**
     * Set on each move that covers a nonzero distance; it decides whether the release counts as a
     * drag or is left to normal click handling.
     */
    private boolean isDrag;

    /**
     * True while the rotation runs; showFabStatus checks it so the animation is neither started
     * twice nor stopped when idle.
     */
    private boolean isReload;

    private final String TAG = "DragFloatActionButton";

    public DragFloatActionButton(@NonNull Context context) {
        super(context);
        init(context,null);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        screenWidth = DisplayUtil.getMobileWidth(getContext());
        screenHeight = DisplayUtil.getMobileHeight(getContext());
        statusHeight = DisplayUtil.getStatusHeight(getContext());
        screenWidthHalf = screenWidth/2;

        Log.d(TAG,"statusHeight:"+statusHeight);

        setGravity(Gravity.CENTER);

        LayoutInflater.from(context).inflate(R.layout.fab_layout,this);

        fabImageView = (ImageView) findViewById(R.id.fab_image_view);

        // getAttributeResourceValue(0, ...) reads the attribute at index 0 and falls back to
        // ic_refresh when that attribute is not a resource reference.
        if(attrs != null)
        {
            resId = attrs.getAttributeResourceValue(0,R.mipmap.ic_refresh);
        }

        if(resId==0)
        {
            resId = R.mipmap.ic_refresh;
        }

        fabImageView.setImageResource(resId);
        // isReload is still false at this point, so this STOP call changes nothing.
        showFabStatus(Status.STOP);
    }

    int resId = R.mipmap.ic_refresh;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int ea = event.getAction();

        int x, y;
        x = (int) event.getRawX();
        y = (int) event.getRawY();

        switch (ea & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                // Keeps parent containers from intercepting the gesture, since this gesture may
                // become a drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                isDrag = true;
                int dx = x - lastX;
                int dy = y - lastY;
                // Example: dx = 3 and dy = 4 give a distance of 5. A move event with no change in
                // position resets isDrag and leaves the view where it is.
                int distance = (int) Math.sqrt(dx * dx + dy * dy);
                if(distance == 0){
                    isDrag = false;
                    break;
                }
                // The raw screen delta is added to the view's position in its parent. The checks
                // below then clamp that position to screenWidth and to screenHeight minus the
                // status bar.
                float x0 = getX()+dx;
                float y0 = getY()+dy;
                // 限制在屏幕范围内
                if(x0 < 0){
                    x0 = 0;
                }else if(x0 > screenWidth - getWidth()){
                    x0 = screenWidth - getWidth();
                }

                if(y0 < 0){
                    y0 = 0;
                }else if(y0 > screenHeight-statusHeight - getHeight()){
                    y0 = screenHeight-statusHeight - getHeight();
                }
                setX(x0);
                setY(y0);

                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if(isDrag){
                    // Clears the pressed look that the drag would otherwise leave on the button.
                    setPressed(false);
                }
                break;
        }
        // The || short-circuits: when isDrag is true, super.onTouchEvent is not called, so the
        // ACTION_UP that ends a drag never performs a click.
        boolean handled = isDrag || super.onTouchEvent(event);
        // Keep the gesture on ACTION_DOWN even when not clickable, so the button can still be dragged.
        return handled || (ea & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN;
    }

    public DragFloatActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,null);
    }

    public DragFloatActionButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,null);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DragFloatActionButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,null);
    }

    public synchronized void showFabStatus(Status status)
    {
        if(fabImageView == null)
        {
            return;
        }
        AppLog.d(TAG,">>>>>>>>>showFabStatus>>>>>>>");
        // RUN loads the rotation animation once and reuses it, and it returns early when a run is
        // already active; STOP acts only while a run is active.
        if(status == Status.RUN)
        {
            if(isReload)
            {
                return;
            }
            isReload = true;
            setClickable(false);
            if(mRefreshAnim == null)
            {
                mRefreshAnim = AnimationUtils.loadAnimation(mContext,R.anim.anim_rotate_refreshing);
                mRefreshAnim.setInterpolator(new LinearInterpolator());
            }

            // Clearing first makes the rotation start fresh instead of continuing from an earlier
            // animation state.
            fabImageView.clearAnimation();
            fabImageView.startAnimation(mRefreshAnim);
        }
        else
        {
            if(isReload)
            {
                isReload = false;
                setClickable(true);
                fabImageView.clearAnimation();
            }
        }
    }

    public static enum Status
    {
        RUN,STOP;

    }
}

/*
 * Builds three equal-height text rows in code, and each click changes the attached video view.
 * Rotate adds 90 degrees and wraps at 360, mirror toggles flipping, and ratio steps a display
 * aspect ratio index through 0 to 4. The mirror and ratio choices are tracked here, and
 * setVideoView resets them to off and 2 for the new view; the rotation is read back from the view
 * on each click.
 */
package com.valvira.betteru.custom.view.vedio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.valvira.betteru.R;

/**
 * The settings panel of the full-screen video: turn the picture by 90 degrees, mirror it, or step
 * through the display aspect ratios. The video list puts these back when it plays another video.
 */
public class PlayConfigView extends LinearLayout implements View.OnClickListener {

    /**
     * The number of ratio indices cycled through, 0 to 4.
     */
    private static final int ASPECT_RATIO_COUNT = 5;

    private final TextView rotateView;
    private final TextView mirrorView;
    private final TextView ratioView;
    private PLVideoTextureView videoView;
    private boolean mirror;
    /**
     * The starting index, which setVideoView also restores.
     */
    private int aspectRatio = 2;

    public PlayConfigView(Context context) {
        this(context, null);
    }

    public PlayConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        rotateView = addItem(context, "旋转");
        mirrorView = addItem(context, "镜像");
        ratioView = addItem(context, "画面比例");
    }

    private TextView addItem(Context context, String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(getResources().getColor(R.color.white));
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(this);
        // Zero height with weight 1 gives each row an equal share of the panel's height.
        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        return item;
    }

    public void setVideoView(PLVideoTextureView videoView) {
        this.videoView = videoView;
        mirror = false;
        aspectRatio = 2;
    }

    @Override
    public void onClick(View v) {
        // Clicks before setVideoView are ignored.
        if (videoView == null) {
            return;
        }
        if (v == rotateView) {
            // For example, 270 becomes 0.
            videoView.setRotation((videoView.getRotation() + 90) % 360);
        } else if (v == mirrorView) {
            mirror = !mirror;
            videoView.setMirror(mirror);
        } else if (v == ratioView) {
            // From the starting value 2, successive clicks give 3, 4, 0, 1, 2.
            aspectRatio = (aspectRatio + 1) % ASPECT_RATIO_COUNT;
            videoView.setDisplayAspectRatio(aspectRatio);
        }
    }
}

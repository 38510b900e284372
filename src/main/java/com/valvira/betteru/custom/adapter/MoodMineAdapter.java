/*
 * Feeds a RecyclerView with the current user's own mood posts, placing a header row at position 0
 * and a mood card at every later position. The header shows today's date with an ordinal day and
 * opens MoodSendActivity. Each card shows the mood picture, text, tag, date, access icon, star
 * count, up to five liker avatars and an optional linked topic. Taps on a card open topic detail
 * screens or the mood detail screen, toggle the star, or confirm a delete. toggleStar and
 * deleteMood call ApiService and, on success, either edit the bound MoodMineInfo and refresh or
 * remove the row. The Context is cast to Activity and BaseActivity on these paths, so it must be
 * such an activity.
 */
package com.valvira.betteru.custom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valvira.betteru.R;
import com.valvira.betteru.action.LoginGate;
import com.valvira.betteru.aoperation.base.BaseActivity;
import com.valvira.betteru.aoperation.content.article.ArticleDetailActivity;
import com.valvira.betteru.aoperation.content.fm.VoiceDetailActivity;
import com.valvira.betteru.aoperation.content.test.TestDetailActivity;
import com.valvira.betteru.aoperation.content.vedio.VedioDetailActivity;
import com.valvira.betteru.aoperation.mood.MoodDetailActivity;
import com.valvira.betteru.aoperation.mood.MoodSendActivity;
import com.valvira.betteru.custom.dialog.AnimatedAlertDialog;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.custom.format.ClickFilter;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.custom.view.NiceImageView;
import com.valvira.betteru.model.domain.MoodMineInfo;
import com.valvira.betteru.model.domain.StarHead;
import com.valvira.betteru.model.domain.TopicBean;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.net.ApiService;
import com.valvira.betteru.net.callback.DialogObserver;
import com.valvira.betteru.net.model.request.DeleteMoodRequest;
import com.valvira.betteru.net.model.request.StarRequest;
import com.valvira.betteru.net.model.response.BaseResponse;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MoodMineAdapter extends BaseListAdapter<MoodMineInfo> {

    private OnItemClickListener itemClickListener;

    /**
     * Used to inflate rows, load images and start activities, and it is the host that request
     * dialogs and LoginGate receive as a BaseActivity.
     */
    private Context context;

    /**
     * The ordinals of these constants serve as the RecyclerView view type ids: Add for the header
     * row, Mood for every card.
     */
    private enum MoodViewType {
        Mood, Add
    }

    public MoodMineAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemType(int position) {
        // Only the position decides the type, never the data. Both this method and
        // createItemViewHolder use the enum ordinals as view type ids, so they stay consistent if the
        // constants are reordered.
        return position == 0 ? MoodViewType.Add.ordinal() : MoodViewType.Mood.ordinal();
    }

    /**
     * The layout comes from the id that getItemType returns. The Add ordinal inflates the header
     * layout and any other id inflates a mood card.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return viewType == MoodViewType.Add.ordinal() ?
                new MoodHeadViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_mood_mine_head, parent, false))
                : new MoodMineViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mood_mine, parent, false));
    }

    /**
     * Binding branches on the holder class, not on the position, so a header holder always gets
     * header data. Every bind sets click listeners again. Each captures the bound position and
     * uses it to read the item again when tapped.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof MoodHeadViewHolder) {
            MoodHeadViewHolder headViewHolder = (MoodHeadViewHolder) viewHolder;
            // The day gets its English ordinal suffix, e.g. "1st Mar" or "22nd Mar". Locale.ENGLISH
            // keeps the month abbreviation in English whatever the device locale.
            headViewHolder.todayText.setText(formatDayMonth(new Date()));
            headViewHolder.sendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    // Opens the compose screen with a plain Intent that carries no extras.
                    context.startActivity(new Intent(context, MoodSendActivity.class));
                }
            });
        } else {
            final MoodMineViewHolder holder = (MoodMineViewHolder) viewHolder;
            MoodMineInfo item = (MoodMineInfo) getItem(position);

            // dtCreate must hold a decimal count of milliseconds since the epoch. Long.valueOf
            // throws NumberFormatException for anything else, including an empty or null string.
            // The shown text comes from dtCreate, but whether it shows depends only on dtPublish.
            String dateStr = formatDayMonth(new Date(Long.valueOf(item.dtCreate)));
            // Only an exactly empty dtPublish hides the date; a null dtPublish is not equal to ""
            // and so still shows it.
            if ("".equals(item.dtPublish)) {
                holder.timeText.setVisibility(View.GONE);
            } else {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(dateStr);
            }
            // Ask the image server for the list thumbnail variant
            String thumbnailUrl = item.pictureUrl + "?x-oss-process=style/list_thumbnail";
            Log.i("TTTT", "thum:" + thumbnailUrl);
            // Glide loads the thumbnail asynchronously into the recycled image view, replacing
            // what that holder showed for an earlier row.
            Glide.with(context).load(thumbnailUrl)
                    .into(holder.moodImage);
            holder.contentText.setText(item.content);
            holder.tagText.setText(item.relationTag);
            // Access code "1" shows the access icon; any other value, including null, hides it.
            if ("1".equals(item.access)) {
                holder.accessIcon.setVisibility(View.VISIBLE);
            } else {
                holder.accessIcon.setVisibility(View.GONE);
            }
            // Appending "" turns the numeric count into text. Passing an int straight to setText
            // would be read as a string resource id instead.
            holder.starCountText.setText(item.starCount + "");
            // isMyStar "1" selects the filled like icon. The star click handler reads the same
            // flag to pick the request status.
            if ("1".equals(item.isMyStar)) {
                holder.starIcon.setImageResource(R.drawable.ic_mood_like_select);
            } else {
                holder.starIcon.setImageResource(R.drawable.ic_mood_like_normal);
            }

            // Avatar slots fill in order: index i shows slot i+1 and hides every slot after it, so
            // the last index processed decides the final state. With three likers, slots 1 to 3
            // show and slots 4 and 5 are hidden; entries past the fifth are ignored. A null or
            // empty list hides the whole avatar row.
            List<StarHead> starList = item.starList;
            if (starList != null) {
                if (starList.size() > 0) {
                    holder.starListLayout.setVisibility(View.VISIBLE);
                    Log.i("TTTT", starList.size() + "$$$$$$$$$$$$$$$$$$$");
                    for (int i = 0; i < starList.size(); i++) {
                        StarHead starHead = starList.get(i);
                        if (i == 0) {
                            holder.starImage1.setImageURI(starHead.iconUrl);
                            holder.starImage1.setVisibility(View.VISIBLE);
                            holder.starImage2.setVisibility(View.GONE);
                            holder.starImage3.setVisibility(View.GONE);
                            holder.starImage4.setVisibility(View.GONE);
                            holder.starImage5.setVisibility(View.GONE);
                        } else if (i == 1) {
                            holder.starImage2.setImageURI(starHead.iconUrl);
                            holder.starImage2.setVisibility(View.VISIBLE);
                            holder.starImage3.setVisibility(View.GONE);
                            holder.starImage4.setVisibility(View.GONE);
                            holder.starImage5.setVisibility(View.GONE);
                        } else if (i == 2) {
                            holder.starImage3.setImageURI(starHead.iconUrl);
                            holder.starImage3.setVisibility(View.VISIBLE);
                            holder.starImage4.setVisibility(View.GONE);
                            holder.starImage5.setVisibility(View.GONE);
                        } else if (i == 3) {
                            holder.starImage4.setImageURI(starHead.iconUrl);
                            holder.starImage4.setVisibility(View.VISIBLE);
                            holder.starImage5.setVisibility(View.GONE);
                        } else if (i == 4) {
                            holder.starImage5.setImageURI(starHead.iconUrl);
                            holder.starImage5.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    holder.starListLayout.setVisibility(View.GONE);
                }

            } else {
                holder.starListLayout.setVisibility(View.GONE);
            }

            // These topic type codes map to label text. A code outside the five listed clears the
            // label.
            TopicBean topicInfo = item.topicInfo;
            // With a linked topic the card is shown and filled. Without one it is hidden, so a
            // recycled holder doesn't keep an earlier mood's topic.
            if (topicInfo != null) {
                holder.topicLayout.setVisibility(View.VISIBLE);
                holder.topicImage.setImageURI(topicInfo.pictureUrl);
                if ("01".equals(topicInfo.topicType)) {
                    holder.topicTypeText.setText("关联文章");
                } else if ("08".equals(topicInfo.topicType)) {
                    holder.topicTypeText.setText("关联视频");
                } else if ("03".equals(topicInfo.topicType)) {
                    holder.topicTypeText.setText("关联FM");
                } else if ("04".equals(topicInfo.topicType)) {
                    holder.topicTypeText.setText("关联测试");
                } else if ("05".equals(topicInfo.topicType)) {
                    holder.topicTypeText.setText("关联课程");
                } else {
                    holder.topicTypeText.setText("");
                }
                holder.topicTitleText.setText(topicInfo.titleMain);
                holder.topicAuthorText.setText(topicInfo.author);
                // The listener reads topicInfo from the item again at click time. Only the FM
                // screen also receives topicType, and an unrecognized type code does nothing.
                holder.topicLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        TopicBean topicInfo = getItem(position).topicInfo;
                        if ("01".equals(topicInfo.topicType)) {
                            Intent intent = new Intent(context, ArticleDetailActivity.class);
                            intent.putExtra("topicId", topicInfo.topicId);
                            context.startActivity(intent);
                        } else if ("08".equals(topicInfo.topicType)) {
                            Intent intent = new Intent(context, VedioDetailActivity.class);
                            intent.putExtra("topicId", topicInfo.topicId);
                            context.startActivity(intent);
                        } else if ("03".equals(topicInfo.topicType)) {
                            Intent intent = new Intent(context, VoiceDetailActivity.class);
                            intent.putExtra("topicId", topicInfo.topicId);
                            intent.putExtra("topicType", topicInfo.topicType);
                            context.startActivity(intent);
                        } else if ("04".equals(topicInfo.topicType)) {
                            Intent intent = new Intent(context, TestDetailActivity.class);
                            intent.putExtra("topicId", topicInfo.topicId);
                            context.startActivity(intent);
                        } else if ("05".equals(topicInfo.topicType)) {
                            // Course topics go through LoginGate, which needs the context as a
                            // BaseActivity.
                            LoginGate.openCourseDetail((BaseActivity) context, topicInfo.topicId);
                        }
                    }
                });
            } else {
                holder.topicLayout.setVisibility(View.GONE);
            }

            holder.starIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    // The tap is ignored when ClickFilter reports a fast click for the star icon
                    // id. Otherwise the requested status is the opposite of isMyStar: "1" sends
                    // "0" to remove the star, and any other value, null included, sends "1".
                    if (!ClickFilter.isFastClick(com.liuxia8.xinlicourse.R.id.iv_star)) {
                        MoodMineInfo info = getItem(position);
                        if ("1".equals(info.isMyStar)) {
                            toggleStar(info.moodId, "0", info);
                        } else {
                            toggleStar(info.moodId, "1", info);
                        }
                    }
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    // A confirmation dialog guards deletion. Confirm calls deleteMood for the item
                    // at the bound position and closes the dialog; cancel only closes it.
                    final AnimatedAlertDialog animatedAlertDialog = new AnimatedAlertDialog(context);
                    animatedAlertDialog.setTitleText("提示")
                            .setContentText("您要删除这个心情吗？")
                            .setConfirmColor(R.color.common_color)
                            .setCancelColor(R.color.text_grey)
                            .setConfirmListener(new AnimatedAlertDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(AnimatedAlertDialog dialog) {
                                    MoodMineInfo info = getItem(position);
                                    deleteMood(info.moodId, position);
                                    dialog.dismiss();
                                }
                            })
                            .setCancelListener(new AnimatedAlertDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(AnimatedAlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });
            holder.moodImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    // Opens MoodDetailActivity with the mood's fields as extras and a
                    // shared-element transition named "mood_img" from the card image. relationTag
                    // is first passed through AppUtils.nullToEmpty, and the cast requires an
                    // Activity context.
                    MoodMineInfo info = getItem(position);
                    Intent intent = new Intent(context, MoodDetailActivity.class);
                    intent.putExtra("pictureUrl", info.pictureUrl);
                    intent.putExtra("dtCreate", info.dtCreate);
                    intent.putExtra("content", info.content);
                    intent.putExtra("moodTag", AppUtils.nullToEmpty(info.relationTag));
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, holder.moodImage, "mood_img");
                    ActivityCompat.startActivity(context, intent, options.toBundle());
                }
            });
        }
    }

    // status "1" stars the mood, "0" removes the star
    private void toggleStar(String moodId, final String status, final MoodMineInfo e) {
        final UserInfo user = UserSessionUtils.getCurrentUser((Activity) context);
        // Nothing is sent and nothing changes on screen when the current user is not logged in.
        if (user.has_login) {
            StarRequest request = new StarRequest(context);
            request.moodId = moodId;
            request.userId = user.userId;
            request.token = user.token;
            request.status = status;
            ApiService.star(request)
                    .applySchedulers()
                    .subscribe(new DialogObserver<BaseResponse>((BaseActivity) context) {
                        @Override
                        public void onSuccess(BaseResponse result) {
                            // On success the item is updated in place rather than reloaded. A
                            // failed response shows its msg as a toast and leaves the item as it
                            // was.
                            if (result.isSuccess()) {
                                if ("0".equals(status)) {
                                    e.isMyStar = "0";
                                    e.starCount = e.starCount - 1;
                                    // For status "0" the count drops by one and each avatar whose
                                    // iconUrl equals the user's is removed. The null check sits
                                    // inside the loop condition, so a mood with no list skips the
                                    // loop.
                                    for (int i = 0; e.starList != null && i < e.starList.size(); i++) {
                                        if (user.iconUrl.equals(e.starList.get(i).iconUrl)) {
                                            e.starList.remove(e.starList.get(i));
                                        }
                                    }
                                    // notifyDataSetChanged rebinds the visible rows, so the icon,
                                    // count and avatars are redrawn from the edited item.
                                    notifyDataSetChanged();
                                } else {
                                    e.isMyStar = "1";
                                    e.starCount = e.starCount + 1;
                                    if (e.starList == null) {
                                        e.starList = new ArrayList<>();
                                    }
                                    // The user's avatar is added only while fewer than five are
                                    // stored, matching the five slots. Example: with five avatars,
                                    // starring raises the count from 5 to 6 but adds no avatar.
                                    if (e.starList.size() < 5) {
                                        e.starList.add(new StarHead(user.iconUrl));
                                    }
                                    notifyDataSetChanged();
                                }
                            } else {
                                AppUtils.showToast(context, result.msg);
                            }
                        }
                    });
        }
    }

    /**
     * Deletes the mood on the server with the current user's id and token; unlike toggleStar, it
     * does not check has_login. On success a toast confirms and removeAt drops the row at the
     * given position. On failure the response's msg is shown as a toast.
     */
    private void deleteMood(String id, final int position) {
        UserInfo user = UserSessionUtils.getCurrentUser((Activity) context);
        DeleteMoodRequest request = new DeleteMoodRequest(context);
        request.userId = user.userId;
        request.token = user.token;
        request.moodId = id;
        ApiService.deleteMood(request)
                .applySchedulers()
                .subscribe(new DialogObserver<BaseResponse>((BaseActivity) context) {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        if (result.isSuccess()) {
                            AppUtils.showToast(context, "删除成功！");
                            removeAt(position);
                        } else {
                            AppUtils.showToast(context, result.msg);
                        }
                    }
                });
    }

    /**
     * Reads the day of month, then picks the suffix. Days 11, 12 and 13 take "th"; other days take
     * "st", "nd" or "rd" by their last digit, else "th". For example 21 gives "21st", 12 gives
     * "12th", 23 gives "23rd" and 30 gives "30th". The English short month name follows after a
     * space.
     */
    public static String formatDayMonth(Date date) {
        int day = Integer.parseInt(new SimpleDateFormat("d", Locale.ENGLISH).format(date));
        String suffix = "th";
        if (day < 11 || day > 13) {
            if (day % 10 == 1) {
                suffix = "st";
            } else if (day % 10 == 2) {
                suffix = "nd";
            } else if (day % 10 == 3) {
                suffix = "rd";
            }
        }
        return day + suffix + " " + new SimpleDateFormat("MMM", Locale.ENGLISH).format(date);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    /**
     * Holds each view a mood card binds. They are looked up once when the holder is created, so
     * each bind only sets data on them.
     */
    private static class MoodMineViewHolder extends RecyclerView.ViewHolder {
        public NiceImageView moodImage;
        public TextView contentText;
        public TextView tagText;
        public TextView timeText;
        public ImageView accessIcon;
        public ImageView deleteButton;
        public TextView starCountText;
        public ImageView starIcon;
        public SimpleDraweeView topicImage;
        public TextView topicTypeText;
        public TextView topicTitleText;
        public TextView topicAuthorText;
        public LinearLayout starListLayout;
        public LinearLayout topicLayout;
        public SimpleDraweeView starImage1;
        public SimpleDraweeView starImage2;
        public SimpleDraweeView starImage3;
        public SimpleDraweeView starImage4;
        public SimpleDraweeView starImage5;
        public FrameLayout moodImageLayout;

        public MoodMineViewHolder(View itemView) {
            super(itemView);
            moodImage = itemView.findViewById(com.liuxia8.xinlicourse.R.id.iv_mood_img);
            contentText = itemView.findViewById(R.id.tv_mood_content);
            tagText = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_mood_tag);
            timeText = itemView.findViewById(R.id.tv_time_date);
            accessIcon = itemView.findViewById(R.id.iv_access);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            starCountText = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_star_count);
            starIcon = itemView.findViewById(com.liuxia8.xinlicourse.R.id.iv_star);
            topicImage = itemView.findViewById(com.liuxia8.xinlicourse.R.id.iv_content_img);
            topicTypeText = itemView.findViewById(R.id.tv_content_type);
            topicTitleText = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_content_title);
            topicAuthorText = itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_content_desc);
            starListLayout = itemView.findViewById(R.id.star_list);
            topicLayout = itemView.findViewById(com.liuxia8.xinlicourse.R.id.layout_content);
            starImage1 = itemView.findViewById(R.id.iv_star_01);
            starImage2 = itemView.findViewById(R.id.iv_star_02);
            starImage3 = itemView.findViewById(R.id.iv_star_03);
            starImage4 = itemView.findViewById(R.id.iv_star_04);
            starImage5 = itemView.findViewById(R.id.iv_star_05);
            moodImageLayout = itemView.findViewById(R.id.layout_mood_img);
        }
    }

    /**
     * Header views: the text that shows today's date and the area that opens the compose screen.
     */
    private static class MoodHeadViewHolder extends RecyclerView.ViewHolder {
        public TextView todayText;
        public LinearLayout sendLayout;

        public MoodHeadViewHolder(View itemView) {
            super(itemView);
            todayText = (TextView) itemView.findViewById(com.liuxia8.xinlicourse.R.id.tv_today);
            sendLayout = (LinearLayout) itemView.findViewById(com.liuxia8.xinlicourse.R.id.layout_mood_send);
        }
    }
}

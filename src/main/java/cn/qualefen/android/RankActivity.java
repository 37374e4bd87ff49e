/*
 * Shows a ranking list in a ListView, with a scrollable row of channel headers and three sort tabs
 * (play count, this week's plays, score). Each header or tab click goes through
 * MyTextViewListener, which creates an AdapterHandler carrying a sort key and posts a message code
 * to it. The handler restyles the headers and tabs, then builds or reuses an OrderAdapter and
 * shows it through setCurrentAdapter. Each OrderAdapter asks RequestData.getOrderList for its
 * channel and sort key. Tapping a row saves it to history and opens one of two detail screens,
 * chosen by the row's ChannelName.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.qualefen.abstr.BaseListActivity;
import cn.qualefen.abstr.BaseListAdapter;
import cn.qualefen.data.RequestData;
import cn.qualefen.db.DBManager;
import cn.qualefen.model.LatestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The footer fields, tracker, getListView and startAnalytics used below are not declared in this
 * class, so they come from BaseListActivity.
 */
public class RankActivity extends BaseListActivity  {

    /**
     * Channel header buttons. In handler cases 2 to 8 exactly one of them gets rank_head_bg and
     * the rest get rank_head_bg_df; case 1 gives every one of them rank_head_bg_df.
     */
    private TextView movie_tv;
    private TextView tv_tv;
    private TextView cartoon_tv;
    private TextView teaser_tv;
    private TextView recreation_tv;
    private TextView travel_tv;
    private TextView original_tv;
    /**
     * Sort tabs. The selected tab gets text colour 0xff02d8ec and rank_arrows_bg, and the other
     * two get white text and rank_textview_df_bg.
     */
    private TextView playTab;
    private TextView weekplayTab;
    private TextView scoreTab;
    /**
     * Arrow images that scroll the header strip by about 80 pixels per tap; see LeftScrollListener
     * and RightScrollListener.
     */
    private ImageView rank_scroll_left;
    private ImageView rank_scroll_right;
    private HorizontalScrollView scroll_textView;
    private LinearLayout rank_linearlayout;
    private ScrollView rank_rcrollview;

    int xSpan;
    int xSpan_up;
    int ySpan;
    int ySpan_up;

    private ListView list_view;

    /**
     * Adapter for the all-channel list, created in onCreate with channel "can be all" and sort key
     * "play"; getCurrentAdapter can replace it when no adapter is current.
     */
    private OrderAdapter allAdapter;// 全部个排序

    /**
     * Per-channel adapters are built the first time their header is tapped and then kept, so going
     * back to a channel reuses the same instance. They are always built with sort key "play",
     * because every header click creates its handler with "play".
     */
    private OrderAdapter movieAdapter;// 电影的排序
    private OrderAdapter tvAdapter;//电视剧的排序
    private OrderAdapter cartoonAdapter;//动漫的排序
    private OrderAdapter teaserAdapter;//片花的排序
    private OrderAdapter recreationAdapter;//娱乐的排序
    private OrderAdapter travelAdapter;//旅游的排序

    private OrderAdapter originalAdapter;//独家的排序


    /**
     * Set in handler cases 11 to 13 to the adapter that a sort-tab tap ends up showing. That is
     * either the current adapter, if it already uses that sort key, or a new adapter for the same
     * channel. These fields are never read back to skip a rebuild.
     */
    private OrderAdapter playAdapter;//播放的排序
    private OrderAdapter weekplayAdapter;//本周点播的排序
    private OrderAdapter scoreAdapter;//评分的排序

    /**
     * The adapter on screen. Only setCurrentAdapter and the fallback in getCurrentAdapter assign
     * it, and handler cases 11 to 13 read its channel from it.
     */
    private OrderAdapter currentAdapter; // 当前使用的适配器

    /**
     * A new handler replaces this one on every click, because the sort key used for any adapter it
     * builds is fixed in its constructor.
     */
    private AdapterHandler adapterHandler = null; // 应对Adapter的消息处理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank);
        
        // Reports this screen to analytics under the path "/Rank" before any views are bound.
        startAnalytics(this, "/Rank");

        //排序按钮：播放数、本周点播数、评分
        playTab = (TextView) findViewById(R.id.count_textView);
        weekplayTab = (TextView) findViewById(R.id.day_textView);
        scoreTab = (TextView) findViewById(R.id.score_textView);

        // The play tab starts highlighted to match the initial allAdapter, which sorts by "play".
        playTab.setTextColor(0xff02d8ec);
        weekplayTab.setTextColor(0xffffffff);
        scoreTab.setTextColor(0xffffffff);

        playTab.setBackgroundResource(R.drawable.rank_arrows_bg);
        weekplayTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
        scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);


        //绑定头条栏目
        movie_tv = (TextView) findViewById(R.id.movie_tv);
        tv_tv = (TextView) findViewById(R.id.tv_tv);
        cartoon_tv = (TextView) findViewById(R.id.cartoon_tv);
        teaser_tv = (TextView) findViewById(R.id.teaser_tv);
        recreation_tv = (TextView) findViewById(R.id.recreation_tv);
        travel_tv = (TextView) findViewById(R.id.travel_tv);
        original_tv = (TextView) findViewById(R.id.original_tv);

        //给按钮添加监听事件
        movie_tv.setOnClickListener(new MyTextViewListener());
        tv_tv.setOnClickListener(new MyTextViewListener());
        cartoon_tv.setOnClickListener(new MyTextViewListener());
        teaser_tv.setOnClickListener(new MyTextViewListener());
        recreation_tv.setOnClickListener(new MyTextViewListener());
        travel_tv.setOnClickListener(new MyTextViewListener());
        original_tv.setOnClickListener(new MyTextViewListener());
        playTab.setOnClickListener(new MyTextViewListener());
        weekplayTab.setOnClickListener(new MyTextViewListener());
        scoreTab.setOnClickListener(new MyTextViewListener());

        // Each sort tab is one third of the display width, so the three fill the row: on a
        // 1080-pixel-wide display each is 360 pixels, and integer division drops any remainder
        // (1081 still gives 360).
        int width = getWindowManager().getDefaultDisplay().getWidth()/3;
        playTab.setWidth(width);
        weekplayTab.setWidth(width);
        scoreTab.setWidth(width);
        //绑定滚动图片
        rank_scroll_left = (ImageView) findViewById(R.id.rank_scroll_left);
        rank_scroll_right = (ImageView) findViewById(R.id.rank_scroll_right);


        //给滚动图片添加监听事件
        rank_scroll_left.setOnClickListener(new LeftScrollListener());
        rank_scroll_right.setOnClickListener(new RightScrollListener());

        //获取   线形布局、滚动区域
        rank_linearlayout = (LinearLayout) findViewById(R.id.rank_linearlayout);
        rank_rcrollview = (ScrollView) findViewById(R.id.rank_rcrollview);
        scroll_textView = (HorizontalScrollView) findViewById(R.id.scroll_textview);
        //绑定父类的listview
        list_view = getListView();

        // The list opens on all channels sorted by play count, which matches the highlight given
        // to playTab above.
        allAdapter = new OrderAdapter(RankActivity.this, getList(), "can be all", "play");
        // Goes through setCurrentAdapter rather than setListAdapter alone, so that the scroll
        // listener and currentAdapter also point at the same adapter.
        setCurrentAdapter(allAdapter);

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击的是列表底部视图时不处理
                if (view == mListFooterView || getCurrentAdapter() == null) {
                    return;
                }
                // The row id is used as the index into the current adapter, so negative ids are
                // skipped rather than passed to getItem.
                if (id > -1) {
                    LatestBean lbt = getCurrentAdapter().getItem((int) id);
                    // Rows whose view id is -5 are not opened.
                    if (view.getId() != -5) {
                        Intent detailContent = new Intent();
                        //保存图标、名字、ID、大图标，作为参数传到详细内容包括
                        detailContent.putExtra("LIST_IMAGE", lbt.listImage);
                        detailContent.putExtra("FILM_ID", lbt.ID);
                        detailContent.putExtra("FILM_NAME", lbt.name);
                        detailContent.putExtra("FILM_SCORE", lbt.AverageScore);
                        detailContent.putExtra("FILM_TIMELONG", lbt.getTimelong());
                        detailContent.putExtra("FILM_PLAYTOTAL", lbt.getPlayTotal());
                        detailContent.putExtra("FILM_DETAILiMAGE", lbt.getDetailImage());
                        detailContent.putExtra("FILM_FIRSTPLAYPATH", lbt.firstPlayPath);
                        detailContent.putExtra("FILM_PLAYVOLUME", lbt.ChannelName);
                        detailContent.putExtra("FILM_PROTAGONIST", lbt.star);
                        detailContent.putExtra("FILM_TYPE", lbt.catergory);
                        detailContent.putExtra("FILM_INTRO", lbt.description);
                        detailContent.putExtra("FILM_DIRECTOR", lbt.director);
                        // The item is written to history before the detail screen starts, so the
                        // history entry is kept even if starting the screen fails.
                        DBManager.saveHistory(RankActivity.this,lbt);
                        // Only rows whose ChannelName is exactly "电视剧" or "动漫" open
                        // DetailContentTVActivity; any other channel name opens
                        // DetailContentActivity.
                        boolean isMovie = true;
                        if(lbt.ChannelName.equals("电视剧") || lbt.ChannelName.equals("动漫")){
                            isMovie = false;
                        }
                        if(isMovie){
                            detailContent.setClass(RankActivity.this, DetailContentActivity.class);   //用于电影详细信息
                        }
                        else {
                            detailContent.setClass(RankActivity.this, DetailContentTVActivity.class); //用于电视剧详细信息
                        }
                        startActivity(detailContent);
                        // The detail screen has already been started, so any exception from page
                        // tracking is swallowed rather than allowed to escape the click handler.
                        try {
                            tracker.trackPageView("openDetail" + lbt.name);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Never returns null. If no adapter is current, it builds a new all-channel "play" adapter and
     * stores it in both allAdapter and currentAdapter. It does not attach that adapter to the
     * list, so callers must still pass the result to setCurrentAdapter.
     */
    private OrderAdapter getCurrentAdapter() {
        if (currentAdapter == null) {
            allAdapter = new OrderAdapter(RankActivity.this, getList(), "can be all", "play");
            currentAdapter = allAdapter;
        } else {
            return currentAdapter;
        }
        return currentAdapter;
    }

    /**
     * Ignores null. Otherwise it shows the adapter, makes it the list's scroll listener and
     * records it as current. All three must change together, or scroll events and row taps would
     * be handled by a different adapter from the one shown.
     */
    private void setCurrentAdapter(OrderAdapter adapter) {
        if (adapter != null) {
            setListAdapter(adapter);
            list_view.setOnScrollListener(adapter);
            currentAdapter = adapter;
        }
    }

    /**
     * Builds a fresh one-element list holding a LatestBean with ID -10; each adapter gets its own
     * list, because a new ArrayList is created on every call.
     */
    public List<LatestBean> getList(){
        List<LatestBean> newest;
        newest = new ArrayList<LatestBean>();
        LatestBean lb = new LatestBean();
        lb.setID(-10);
        newest.clear();
        newest.add(lb);
        return newest;
    }

    /**
     * Created in click handlers on the UI thread, so its messages are handled later on that same
     * thread after onClick returns. Codes 1 to 8 select a channel and 11 to 13 select a sort order
     * for the current channel.
     */
    class AdapterHandler extends Handler {

        /**
         * Used only when this handler has to build a new adapter; it is never compared or stored
         * elsewhere.
         */
        private String orderBy;

        public AdapterHandler(String orderBy) {
            this.orderBy = orderBy;
        }

        @Override
        public void handleMessage(Message msg) {
            // Message codes outside 1 to 8 and 11 to 13 fall through the switch and change
            // nothing.
            switch (msg.what) {
                // 全部
                case 1: {
                    playTab.setTextColor(0xff02d8ec);
                    weekplayTab.setTextColor(0xffffffff);
                    scoreTab.setTextColor(0xffffffff);

                    playTab.setBackgroundResource(R.drawable.rank_arrows_bg);
                    weekplayTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
                    scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);

                    movie_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    tv_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    cartoon_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    teaser_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    recreation_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    travel_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    original_tv.setBackgroundResource(R.drawable.rank_head_bg_df);

                    if (allAdapter == null) {
                        allAdapter = new OrderAdapter(RankActivity.this, getList(), "can be all", orderBy);
                    }
                    setCurrentAdapter(allAdapter);

                    break;
                }

                // 电影
                case 2: {
                    playTab.setTextColor(0xff02d8ec);
                    weekplayTab.setTextColor(0xffffffff);
                    scoreTab.setTextColor(0xffffffff);

                    playTab.setBackgroundResource(R.drawable.rank_arrows_bg);
                    weekplayTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
                    scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);

                    movie_tv.setBackgroundResource(R.drawable.rank_head_bg);
                    tv_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    cartoon_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    teaser_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    recreation_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    travel_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    original_tv.setBackgroundResource(R.drawable.rank_head_bg_df);

                    if (movieAdapter == null) {
                        // Channel key "movie". With sort key "play", the key passed to
                        // BaseListAdapter is "movieplay".
                        movieAdapter = new OrderAdapter(RankActivity.this, getList(), "movie", orderBy);
                    }

                    setCurrentAdapter(movieAdapter);

                    break;
                }

                // 电视剧
                case 3: {
                    playTab.setTextColor(0xff02d8ec);
                    weekplayTab.setTextColor(0xffffffff);
                    scoreTab.setTextColor(0xffffffff);

                    playTab.setBackgroundResource(R.drawable.rank_arrows_bg);
                    weekplayTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
                    scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);

                    movie_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    tv_tv.setBackgroundResource(R.drawable.rank_head_bg);
                    cartoon_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    teaser_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    recreation_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    travel_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    original_tv.setBackgroundResource(R.drawable.rank_head_bg_df);

                    if (tvAdapter == null) {
                        tvAdapter = new OrderAdapter(RankActivity.this, getList(), "tv", orderBy);
                    }

                    setCurrentAdapter(tvAdapter);

                    break;
                }

                // 动漫
                case 4: {
                    playTab.setTextColor(0xff02d8ec);
                    weekplayTab.setTextColor(0xffffffff);
                    scoreTab.setTextColor(0xffffffff);

                    playTab.setBackgroundResource(R.drawable.rank_arrows_bg);
                    weekplayTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
                    scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);

                    movie_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    tv_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    cartoon_tv.setBackgroundResource(R.drawable.rank_head_bg);
                    teaser_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    recreation_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    travel_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    original_tv.setBackgroundResource(R.drawable.rank_head_bg_df);

                    if (cartoonAdapter == null) {
                        cartoonAdapter = new OrderAdapter(RankActivity.this, getList(), "dongman", orderBy);
                    }

                    setCurrentAdapter(cartoonAdapter);

                    break;
                }

                // 片花
                case 5: {
                    playTab.setTextColor(0xff02d8ec);
                    weekplayTab.setTextColor(0xffffffff);
                    scoreTab.setTextColor(0xffffffff);

                    playTab.setBackgroundResource(R.drawable.rank_arrows_bg);
                    weekplayTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
                    scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);

                    movie_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    tv_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    cartoon_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    teaser_tv.setBackgroundResource(R.drawable.rank_head_bg);
                    recreation_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    travel_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    original_tv.setBackgroundResource(R.drawable.rank_head_bg_df);

                    if (teaserAdapter == null) {
                        teaserAdapter = new OrderAdapter(RankActivity.this, getList(), "pianhua", orderBy);
                    }

                    setCurrentAdapter(teaserAdapter);

                    break;
                }
                //娱乐

                case 6: {
                    playTab.setTextColor(0xff02d8ec);
                    weekplayTab.setTextColor(0xffffffff);
                    scoreTab.setTextColor(0xffffffff);

                    playTab.setBackgroundResource(R.drawable.rank_arrows_bg);
                    weekplayTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
                    scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);

                    movie_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    tv_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    cartoon_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    teaser_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    recreation_tv.setBackgroundResource(R.drawable.rank_head_bg);
                    travel_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    original_tv.setBackgroundResource(R.drawable.rank_head_bg_df);

                    if (recreationAdapter == null) {
                        recreationAdapter = new OrderAdapter(RankActivity.this, getList(), "ent", orderBy);
                    }

                    setCurrentAdapter(recreationAdapter);

                    break;
                }

                //旅游

                case 7: {
                    playTab.setTextColor(0xff02d8ec);
                    weekplayTab.setTextColor(0xffffffff);
                    scoreTab.setTextColor(0xffffffff);

                    playTab.setBackgroundResource(R.drawable.rank_arrows_bg);
                    weekplayTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
                    scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);

                    movie_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    tv_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    cartoon_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    teaser_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    recreation_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    travel_tv.setBackgroundResource(R.drawable.rank_head_bg);
                    original_tv.setBackgroundResource(R.drawable.rank_head_bg_df);

                    if (travelAdapter == null) {
                        travelAdapter = new OrderAdapter(RankActivity.this, getList(), "travel", orderBy);
                    }
                    setCurrentAdapter(travelAdapter);
                    break;
                }
                // 独家
                case 8: {
                    playTab.setTextColor(0xff02d8ec);
                    weekplayTab.setTextColor(0xffffffff);
                    scoreTab.setTextColor(0xffffffff);

                    playTab.setBackgroundResource(R.drawable.rank_arrows_bg);
                    weekplayTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
                    scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);

                    movie_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    tv_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    cartoon_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    teaser_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    recreation_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    travel_tv.setBackgroundResource(R.drawable.rank_head_bg_df);
                    original_tv.setBackgroundResource(R.drawable.rank_head_bg);

                    if (originalAdapter == null) {
                        originalAdapter = new OrderAdapter(RankActivity.this, getList(), "orgion", orderBy);
                    }

                    setCurrentAdapter(originalAdapter);

                    break;


                }

                //播放数
                case 11: {
                    playAdapter = getCurrentAdapter();
                    if (!playAdapter.getOrderBy().equals("play")) {
                        String channel = playAdapter.getChannel();
                        WelcomeActivity.listNumCache.clear();
                        playAdapter = new OrderAdapter(RankActivity.this, getList(), channel, orderBy);
                    }
                    setCurrentAdapter(playAdapter);
                    break;
                }
                //本周点播数
                case 12: {
                    weekplayAdapter = getCurrentAdapter();
                    if (!weekplayAdapter.getOrderBy().equals("weekplay")) {
                        String channel = weekplayAdapter.getChannel();
                        WelcomeActivity.listNumCache.clear();
                        weekplayAdapter = new OrderAdapter(RankActivity.this, getList(), channel, orderBy);
                    }
                    setCurrentAdapter(weekplayAdapter);
                    break;
                }
                //评分
                case 13: {
                    scoreAdapter = getCurrentAdapter();
                    if (!scoreAdapter.getOrderBy().equals("score")) {
                        String channel = scoreAdapter.getChannel();
                        WelcomeActivity.listNumCache.clear();
                        scoreAdapter = new OrderAdapter(RankActivity.this, getList(), channel, orderBy);
                    }
                    setCurrentAdapter(scoreAdapter);
                    break;
                }
            }
        }
    }






    /**
     * smoothScrollBy takes a relative distance, and the distance here is rank_linearlayout's own
     * scroll offset minus 80. With that offset at 0, the strip moves 80 pixels left.
     */
    final class LeftScrollListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int scrollX = rank_linearlayout.getScrollX();
            int x = scrollX - 80;
            scroll_textView.smoothScrollBy(x,0);

        }

    }

    /**
     * Scrolls right by the layout's scroll offset plus 80, but only while that offset is more than
     * 300 pixels below the layout width. For example, with a width of 1000 and an offset of 0, 0 <
     * 700 holds, so it scrolls by 80.
     */
    final class RightScrollListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int scrollX = rank_linearlayout.getScrollX();
            if (scrollX < rank_linearlayout.getWidth() - 300) {
                int x  = scrollX + 80;
                scroll_textView.smoothScrollBy(x,0);

            }


        }
    }



    /**
     * Rank监听
     *
     */

    private class MyTextViewListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The sort-tab cases restyle the tabs right away, and the handler swaps the adapter
            // after onClick returns. The header cases leave all restyling to the handler, because
            // those cases also reset the tabs.
            switch (v.getId()) {



                //以下是排序的监听
                case R.id.count_textView: {

                    playTab.setTextColor(0xff02d8ec);
                    weekplayTab.setTextColor(0xffffffff);
                    scoreTab.setTextColor(0xffffffff);

                    playTab.setBackgroundResource(R.drawable.rank_arrows_bg);
                    weekplayTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
                    scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);

                    // Sort key "play" with message 11: the current channel is re-sorted by play
                    // count.
                    adapterHandler = new AdapterHandler("play");
                    adapterHandler.sendEmptyMessage(11);

                    break;
                }

                //以下是本周点播数的监听
                case R.id.day_textView: {

                    playTab.setTextColor(0xffffffff);
                    weekplayTab.setTextColor(0xff02d8ec);
                    scoreTab.setTextColor(0xffffffff);

                    playTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
                    weekplayTab.setBackgroundResource(R.drawable.rank_arrows_bg);
                    scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);


                    // Sort key "weekplay" with message 12.
                    adapterHandler = new AdapterHandler("weekplay");
                    adapterHandler.sendEmptyMessage(12);

                    break;
                }

                //以下是评分的监听
                case R.id.score_textView: {

                    playTab.setTextColor(0xffffffff);
                    weekplayTab.setTextColor(0xffffffff);
                    scoreTab.setTextColor(0xff02d8ec);

                    playTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
                    weekplayTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
                    scoreTab.setBackgroundResource(R.drawable.rank_arrows_bg);

                    // Sort key "score" with message 13.
                    adapterHandler = new AdapterHandler("score");
                    adapterHandler.sendEmptyMessage(13);

                    break;
                }

                //电影按钮
                case R.id.movie_tv: {

                    // Header taps always use "play", and that key is used only if the channel's
                    // adapter does not yet exist.
                    adapterHandler = new AdapterHandler("play");
                    adapterHandler.sendEmptyMessage(2);

                    break;
                }

                //电视剧按钮
                case R.id.tv_tv: {

                    adapterHandler = new AdapterHandler("play");
                    adapterHandler.sendEmptyMessage(3);

                    break;
                }

                //动漫按钮
                case R.id.cartoon_tv: {

                    adapterHandler = new AdapterHandler("play");
                    adapterHandler.sendEmptyMessage(4);

                    break;
                }

                //片花按钮
                case R.id.teaser_tv: {

                    adapterHandler = new AdapterHandler("play");
                    adapterHandler.sendEmptyMessage(5);

                    break;
                }

                //娱乐按钮
                case R.id.recreation_tv: {

                    adapterHandler = new AdapterHandler("play");
                    adapterHandler.sendEmptyMessage(6);

                    break;
                }
                //旅游按钮
                case R.id.travel_tv:{

                    adapterHandler = new AdapterHandler("play");
                    adapterHandler.sendEmptyMessage(7);

                    break;
                }

                //独家按钮
                case R.id.original_tv:{

                    adapterHandler = new AdapterHandler("play");
                    adapterHandler.sendEmptyMessage(8);

                    break;
                }




            }
        }
    };

    /**
     * An inner class, so each adapter can hand the activity's list_view and footer views to
     * BaseListAdapter. Its channel and sort key are fixed at construction, which is why a
     * different sort order needs a new adapter.
     */
    public class OrderAdapter extends BaseListAdapter {

        private String order;
        private String channel;

        public OrderAdapter(Activity activity, List<LatestBean> newsList, String channel, String order) {
            // The base class gets the channel and sort key joined with no separator, such as
            // "movie" + "score" = "moviescore", so each channel and sort pair gets its own key.
            super(activity, newsList, channel + order, 0);
            this.order = order;
            this.channel = channel;
        }

        public String getOrderBy() {
            return order;
        }

        public String getChannel() {
            return channel;
        }

        @Override
        public List<LatestBean> getListFromPageAndChannel() {
            // Requests one page for this channel and sort key, with three empty filter strings,
            // and passes the inherited page counter Pages as a string (page 2 becomes "2").
            return RequestData.getOrderList(channel, "", "", "", order, String.valueOf(Pages));
        }

        @Override
        public int getAllListCount() {
            // Reads a static field of RequestData shared by every OrderAdapter, not a count kept
            // per adapter.
            return RequestData.order_list_count;
        }

        @Override
        public void setCustomListFooterMode(int mode) {
            // Stores the footer mode in a field that this adapter can reach, so the base class's
            // footer logic can change it.
            mListFooterMode = mode;
        }

        @Override
        public View getCustomFooterView() {
            // Returns the footer row that onItemClick compares against, so taps on it are ignored.
            return mListFooterView;
        }

        @Override
        public View getCustomFooterProgress() {
            return mListFooterProgress;
        }

        @Override
        public TextView getCustomFooterText() {
            return mListFooterText;
        }

        @Override
        public ListView getCustomListView() {
            // Returns the activity's list, which is also the list this adapter is attached to as a
            // scroll listener.
            return list_view;
        }

        /**
         * Left empty, so a change in scroll state (idle, touch, fling) triggers nothing here, even
         * though setCurrentAdapter makes this adapter the list's scroll listener.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        /**
         * The section-index methods report no sections: each position maps to section 0 and
         * getSections returns null.
         */
        @Override
        public int getPositionForSection(int section) {
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

    }

}

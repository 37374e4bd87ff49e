/*
 * Shows every item of one category. onCreate reads the CaterBean passed under
 * CaterActivity.INTENT_DETAIL_CATER, putting its name in the header title and keeping its eid as
 * channelType. It then attaches a CaterListAdapter, which is seeded by getList and pulls further
 * pages through getListFromPageAndChannel for that channelType. For three named categories an item
 * click saves history and plays at once. For any other category it opens a movie or TV detail
 * screen, with the item's fields as extras.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.qualefen.abstr.BaseListActivity;
import cn.qualefen.abstr.BaseListAdapter;
import cn.qualefen.abstr.ListViewMethod;
import cn.qualefen.data.RequestData;
import cn.qualefen.db.DBManager;
import cn.qualefen.model.CaterBean;
import cn.qualefen.model.LatestBean;
import cn.qualefen.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是跳转显示该分类全部列表的类
 *
 */
public class CaterDetailActivity extends BaseListActivity implements ListViewMethod{

	/**
	 * Stays null if the starting intent carried no category extra, and channelType then stays null
	 * too.
	 */
	private CaterBean cater_bean;
	private CaterListAdapter listAdapter;
	private ListView list_view;
	private String channelType;
	
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.newest_list);
		
		list_view                       = getListView();
		View headerView                 = getLayoutInflater().inflate(R.layout.cater_detail_header, null);
		TextView titleView              = (TextView) headerView.findViewById(R.id.cater_detail_title);
		Button returnButton             = (Button) headerView.findViewById(R.id.detail_return);
		//给返回按钮添加点击事件，该事件跳转到上一级列表
		returnButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// This must run with the header later added so the list opens below it; the header is
		// added further down, before the adapter is set, which addHeaderView requires on older platforms.
		list_view.setSelectionAfterHeaderView();
		//获取intent携带的对象参数
		Intent intent                   = getIntent();
		cater_bean                      = (CaterBean) intent.getSerializableExtra(CaterActivity.INTENT_DETAIL_CATER);
		//把标题内容改变为改分类名
		if (cater_bean != null) {
		    String name = cater_bean.name;
		    // A null or empty name shows the fixed title 未知分类 instead.
		    if(name != null && !name.equals("")){
		        titleView.setText(name);
		    }else
		        titleView.setText("未知分类");
		    // This must be set before getListViewAdapter below, since the adapter constructor
		    // receives channelType.
		    channelType = cater_bean.getEid();
		}
		// Because the header is added before setListAdapter, the list wraps the adapter and
		// reports id -1 for the header row.
		list_view.addHeaderView(headerView);
		//添加适配器
		listAdapter                     = getListViewAdapter();
		
		
		setListAdapter(listAdapter);
		list_view.setOnScrollListener(listAdapter);
		//给列表添加点击事件
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    // Taps on the footer view are ignored, and a negative id (the header) returns
			    // before id is used as an index into listAdapter.
			    if(view != mListFooterView){
			        if (id < 0) return;
			        LatestBean lbt = listAdapter.getItem((int)id);
			        
			        // For the categories 娱乐, 旅游 and 原创, the item is saved to history and played
			        // through utilPlay with no detail screen. The three branches do the same
			        // thing.
			        if("娱乐".equals(cater_bean.getName())){
		                DBManager.saveHistory(getApplicationContext(), lbt);
		                Utility.getUtilityInstance().utilPlay(CaterDetailActivity.this, 0, 
		                        lbt.ID, lbt.firstPlayPath, lbt.ChannelName);
		            }else if("旅游".equals(cater_bean.getName())){
		                DBManager.saveHistory(getApplicationContext(), lbt);
		                Utility.getUtilityInstance().utilPlay(CaterDetailActivity.this, 0, 
                                lbt.ID, lbt.firstPlayPath, lbt.ChannelName);
		            }else if("原创".equals(cater_bean.getName())){
		                DBManager.saveHistory(getApplicationContext(), lbt);
		                Utility.getUtilityInstance().utilPlay(CaterDetailActivity.this, 0, 
                                lbt.ID, lbt.firstPlayPath, lbt.ChannelName);
		            }
			        else if(view.getId() != -5 && id > -1){
			            
			            // ChannelName 电视剧 or 动漫 selects DetailContentTVActivity, and every other
			            // value selects DetailContentActivity.
			            boolean isMovie    = true;
			            Intent detailContent = new Intent();
			            // The bean is copied field by field under string keys, and the detail
			            // activities have to read these same keys.
			            detailContent.putExtra("LIST_IMAGE", lbt.listImage);
			            detailContent.putExtra("FILM_ID" , lbt.ID);
			            detailContent.putExtra("FILM_NAME" , lbt.name);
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
			            //把该条目存入历史
						DBManager.saveHistory(CaterDetailActivity.this, lbt);
			            if(lbt.ChannelName.equals("电视剧") || lbt.ChannelName.equals("动漫")){
			                isMovie    = false;
			            }
			            if(isMovie){
			                detailContent.setClass(CaterDetailActivity.this, DetailContentActivity.class);
			            }else{
			                detailContent.setClass(CaterDetailActivity.this, DetailContentTVActivity.class);
			            }
			            startActivity(detailContent);
			            // Google Analytics 添加访问统计
			            try {
			                tracker.trackPageView("openDetail" + lbt.name);
			            } catch (Exception e) {} 
			        } 
			    }
			        
			}
		});
	}
	
	
	/**
	 * Seeds the adapter with a single entry whose ID is -10, before any page has been fetched.
	 */
	public List<LatestBean> getList() {
        List<LatestBean> newest = new ArrayList<LatestBean>();
        LatestBean lb    = new LatestBean();
        lb.setID(-10);
        newest.add(lb);
        return newest;
    }

	public CaterListAdapter getListViewAdapter() {
		// The adapter is created once, and later calls return the same instance.
		if(listAdapter == null){
			// RequestData.cater_list_count is passed as the count. getAllListCount reads the same
			// static field again, so it reflects any later change.
			listAdapter 	= new CaterListAdapter(this, getList(), channelType, RequestData.cater_list_count);
		}
		return listAdapter;
	}

	
	public class CaterListAdapter extends BaseListAdapter {

		public CaterListAdapter(Activity activity, List<LatestBean> newsList, String channel, int count) {
			super(activity, newsList, channel, count);
		}

		public int getAllListCount() {
			return RequestData.cater_list_count;
			
		}

		/**
		 * These overrides hand the inherited footer view, text, progress and mode fields to the
		 * base adapter, and getCustomListView returns this activity's list_view.
		 */
		public View getCustomFooterProgress() {
			return mListFooterProgress;
			
		}

		public List<LatestBean> getListFromPageAndChannel() {
			// Requests the page numbered by the inherited Pages field for this activity's
			// channelType, with the three middle arguments left empty.
			return RequestData.getCaterList(CaterDetailActivity.this.channelType
			        ,"","","",String.valueOf(Pages));
			
		}

		public void setCustomListFooterMode(int mode) {
			mListFooterMode = mode;
		}

		public TextView getCustomFooterText() {
			return mListFooterText;
			
		}

		public View getCustomFooterView() {
			return  mListFooterView;
			
		}
		
		public ListView getCustomListView(){
			return CaterDetailActivity.this.list_view;
			
		}
		
	}




}

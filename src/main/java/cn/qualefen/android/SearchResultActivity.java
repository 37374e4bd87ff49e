/*
 * Shows search results in a list whose SearchAdapter, built on BaseListAdapter, fetches pages
 * through RequestData.getSearchResult using the stored keywords and the adapter's Pages counter.
 * The adapter is seeded with a single bean of ID -10 and is also the list's scroll listener.
 * Through its override hooks it reaches the footer views and list that BaseListActivity holds. A
 * tap on a result packs the bean's fields into an intent, records the bean with
 * DBManager.saveHistory and opens a movie or TV detail screen chosen by channel name.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.qualefen.abstr.BaseListActivity;
import cn.qualefen.abstr.BaseListAdapter;
import cn.qualefen.data.RequestData;
import cn.qualefen.db.DBManager;
import cn.qualefen.model.LatestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged search results; the query comes from a system search intent or from the
 * "cn.qualefen.android.keywords" extra.
 */
public class SearchResultActivity extends BaseListActivity{

	/**
	 * Fixed in onCreate and read by SearchAdapter on every page fetch.
	 */
	private String keywords;

	public ListView list_view;
	public SearchAdapter listAdapter;
	private List<LatestBean> latestbeanList = new ArrayList<LatestBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Key presses the screen does not handle start a global search.
		this.setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_GLOBAL);
		setContentView(R.layout.newest_list);
		Intent intent = getIntent();
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			keywords = intent.getStringExtra(SearchManager.QUERY);
		}
		// The extra is consulted only when the intent was not a search or carried no query.
		if(keywords == null){
			keywords = intent.getStringExtra("cn.qualefen.android.keywords");
		}
		list_view = getListView();
		View headerView = getLayoutInflater().inflate(R.layout.cater_detail_header_2, null);
		TextView tv = (TextView)headerView.findViewById(R.id.cater_detail_title);
		tv.setText("搜索  \""+keywords+" \"  结果为：");
		// The header is added before setListAdapter, the order older ListView versions require.
		list_view.addHeaderView(headerView);
		listAdapter = getAdapter(keywords);
		setListAdapter(listAdapter);
		list_view.setOnScrollListener(listAdapter);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(view!=mListFooterView){
					// Header and footer rows report a negative id through the ListView's header
					// wrapper, so they stop here before getItem is called.
					if (id < 0) return;
					LatestBean lbt = listAdapter.getItem((int) id);
					if (view.getId() == -5 || id<=-1)
						return;
						
					    Intent detailContent = new Intent();
					    detailContent.putExtra("LIST_IMAGE",lbt.listImage);
					    detailContent.putExtra("FILM_ID",lbt.ID);
					    detailContent.putExtra("FILM_NAME",lbt.name);
					    detailContent.putExtra("FILM_SCORE",lbt.AverageScore);
					    detailContent.putExtra("FILM_TIMELONG",lbt.getTimelong());
						
						detailContent.putExtra("FILM_PLAYTOTAL", lbt.getPlayTotal());
						detailContent.putExtra("FILM_DETAILiMAGE", lbt.getDetailImage());
						detailContent.putExtra("FILM_FIRSTPLAYPATH", lbt.firstPlayPath);
						detailContent.putExtra("FILM_PLAYVOLUME", lbt.ChannelName);
						detailContent.putExtra("FILM_PROTAGONIST",lbt.star);
						detailContent.putExtra("FILM_TYPE",lbt.catergory);
						detailContent.putExtra("FILM_INTRO",lbt.description);
						detailContent.putExtra("FILM_DIRECTOR",lbt.director);
						DBManager.saveHistory(SearchResultActivity.this, lbt);
						boolean isMovie;
						// Only the channels "电视剧" and "动漫" go to DetailContentTVActivity; every
						// other name opens DetailContentActivity. ChannelName must be non-null for
						// equals to be called on it.
						if(lbt.ChannelName.equals("电视剧") || lbt.ChannelName.equals("动漫")){
							isMovie = false;
						}else{
							isMovie = true;
						}
						if(isMovie){
							detailContent.setClass(SearchResultActivity.this, DetailContentActivity.class);
						}else{
							detailContent.setClass(SearchResultActivity.this, DetailContentTVActivity.class);
						}
						startActivity(detailContent);
						// Tracking errors are swallowed so they cannot disturb the detail screen,
						// which has already been started.
						try{
							tracker.trackPageView("openDetail"+lbt.name);
						}catch (Exception e) {}
					}
			}

		});

	}



	
	private SearchAdapter getAdapter(String keywords) {
		if(listAdapter == null){
		listAdapter = new SearchAdapter(this, getList(keywords),keywords,RequestData.search_result_count);
		}
		return listAdapter;
	}

	/**
	 * The keywords argument is not read. Each call appends one bean with ID -10 to the shared
	 * field list and returns that same list.
	 */
	private List<LatestBean> getList(String keywords){
		LatestBean lb = new LatestBean();
		lb.setID(-10);
		latestbeanList.add(lb);
		return latestbeanList;
	} 
	public class SearchAdapter extends BaseListAdapter {

		public SearchAdapter(Activity activity, List<LatestBean> newsList,String channel,int num) {
			super(activity, newsList,channel,num);
		}

		@Override
		public int getAllListCount() {
			return RequestData.search_result_count;
		}

		@Override
		public View getCustomFooterProgress() {
			return SearchResultActivity.this.mListFooterProgress;
		}

		@Override
		public List<LatestBean> getListFromPageAndChannel() {
			// Pages is the page counter inherited from BaseListAdapter; it is sent as its decimal
			// string together with the outer activity's keywords.
			return RequestData.getSearchResult(keywords,String.valueOf(Pages));
		}

		@Override
		public void setCustomListFooterMode(int mode) {
			SearchResultActivity.this.mListFooterMode = mode;
		}

		@Override
		public TextView getCustomFooterText() {
			return SearchResultActivity.this.mListFooterText;
		}

		@Override
		public View getCustomFooterView() {
			return SearchResultActivity.this.mListFooterView;
		}

		@Override
		public ListView getCustomListView() {
			return SearchResultActivity.this.list_view;
		}

		

		

	}

	


}

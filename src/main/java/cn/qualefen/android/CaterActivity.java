/*
 * Shows the category list. onCreate builds a CatAdapter seeded with one placeholder bean whose eid
 * is "no", and getList starts a ReuestCaterList task. That task fetches the categories off the UI
 * thread and, in onPostExecute, replaces the adapter's contents. CatAdapter draws the placeholder
 * as a loading footer and every other bean as a row with a name and an image. The image comes from
 * WelcomeActivity.imageCache or is downloaded through ImageLoader. Item clicks branch on the
 * bean's eid, opening the live screen or one of four detail activities that receive the CaterBean
 * under INTENT_DETAIL_CATER.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.qualefen.abstr.BaseListActivity;
import cn.qualefen.data.RequestData;
import cn.qualefen.image.ImageLoader;
import cn.qualefen.image.ImageLoaderHandler;
import cn.qualefen.model.CaterBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这是显示分类列表的类
 *
 */
public class CaterActivity extends BaseListActivity {
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.newest_list);
		// 进行Google Analytics分析
		startAnalytics(CaterActivity.this, "/Catergory");
		
		// getAdapter both creates the adapter and starts the background fetch through getList.
		// Once catAdapter is set, a second call returns it without starting another fetch.
		list_view = getListView();
		catAdapter = getAdapter();
		//填充适配器
		setListAdapter(catAdapter);
		
		//添加滚动事件
		list_view.setOnScrollListener(catAdapter);
		//给单项条目添加点击事件
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//如果不是底部项加载条目，跳转至详细列表
				if (id>-1 && view.getId()!=-5){
					// The footer row has view id -5, set in getView, so it is excluded above. For
					// an ArrayAdapter with no header the id equals the position, so it indexes the
					// adapter directly.
					CaterBean  caterBean = catAdapter.getItem((int)id);
					//跳转至轮播
					if ("live".equals(caterBean.eid)) {
						// eid "live" opens LiveActivity with no extra attached.
						Intent intent = new Intent(CaterActivity.this,LiveActivity.class);
					    startActivity(intent);
						
					}//跳转至电影列表
					else if ("movie".equals(caterBean.eid)) {
						Intent detailCatergory = new Intent();
						detailCatergory.putExtra(INTENT_DETAIL_CATER, caterBean);
						detailCatergory.setClass(getListView().getContext(), CaterDetailActivity_movie.class);
						getListView().getContext().startActivity(detailCatergory);
					}//跳转至电视剧列表
					else if ("tv".equals(caterBean.eid)) {
						Intent detailCatergory = new Intent();
						detailCatergory.putExtra(INTENT_DETAIL_CATER, caterBean);
						detailCatergory.setClass(getListView().getContext(), CaterDetailActivity_tv.class);
						getListView().getContext().startActivity(detailCatergory);
					}//跳转至动漫列表
					else if ("dongman".equals(caterBean.eid)) {
						Intent detailCatergory = new Intent();
						detailCatergory.putExtra(INTENT_DETAIL_CATER, caterBean);
						detailCatergory.setClass(getListView().getContext(), CaterDetailActivity_cartoon.class);
						getListView().getContext().startActivity(detailCatergory);
					}//跳转至预览列表
					else{
						// Any eid other than live, movie, tv or dongman falls through to the
						// prevue screen, and only this branch records a page view. An exception
						// from the tracker is swallowed, so the navigation already started is
						// unaffected.
						Intent detailCatergory = new Intent();
						detailCatergory.putExtra(INTENT_DETAIL_CATER, caterBean);
						detailCatergory.setClass(getListView().getContext(), CaterDetailActivity_prevue.class);
						getListView().getContext().startActivity(detailCatergory);
						// Google Analytics 添加访问统计
						try {
							tracker.trackPageView("/Category/" + caterBean.name);
						} catch (Exception e) {
						} 
					}
							
				}
			}
		});
	}

	//内部类，后台请求分类列表并填充适配器
	private class ReuestCaterList extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Starts empty, but doInBackground replaces it with whatever getChannelList returns, which
		 * can be null.
		 */
		List<CaterBean> list_cb           = new ArrayList<CaterBean>();

		public ReuestCaterList() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The flag is always true, so onPostExecute judges success only by list_cb being
			// non-null.
			list_cb = RequestData.getChannelList("categorywithlive");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On null the placeholder stays, and the list keeps showing the loading row. On
			// success, clear drops the placeholder before the fetched categories are appended.
			if (list_cb != null) {
				catAdapter.clear();
				for (CaterBean temp : list_cb) {
					catAdapter.add(temp);
				}
			}
		}
	}
	
	
	/**
	 * CaterDetailActivity reads the bean back with this same key.
	 */
	public static final String INTENT_DETAIL_CATER = "cn.qualefen.android.detailCater";//intent携带的对象参数名
    private CatAdapter catAdapter;
    private ListView list_view;//定位ListView控件的变量名
    
    /**
     * 返回一个CatAdapter的实例
     * @return
     */
    private CatAdapter getAdapter() {
        if (catAdapter == null) {
            catAdapter = new CatAdapter(this, getList());
        }
        return catAdapter;
    }
    
    /**
     * 返回一个存放cater对象的列表集合
     * @return
     */
	private List<CaterBean> getList() {
        List<CaterBean> newest = new ArrayList<CaterBean>();
        ReuestCaterList rcl = new ReuestCaterList();
        // The task is asynchronous, so the list returned here holds only the placeholder.
        // onPostExecute can rely on catAdapter being assigned, because it runs on the main thread
        // only after onCreate has returned.
        rcl.execute();
        //最后一条必须返回一条记录,用来确定ListView底部
        CaterBean cb    = new CaterBean();
        // eid "no" is the marker getView turns into the loading footer.
        cb.eid = "no";
        newest.add(cb);
        return newest;
    }
	
    /**
     * 这是该类的适配器，1.继承至ArrayAdapter 2.实现OnScrollListener滚动事件方法
     */
    public class CatAdapter extends ArrayAdapter<CaterBean> implements SectionIndexer,
            AbsListView.OnScrollListener {
    	/**
    	 * Rows are cached by position, so each category row is inflated and its image requested
    	 * once. convertView is never used.
    	 */
    	private Map<Integer,View> viewMap    = new HashMap<Integer,View>();
    	
        public CatAdapter(Activity activity, List<CaterBean> newsList) {
            super(activity, 0, newsList);
        }
    
        /**
         * Section indexing is stubbed: every position maps to section 0, and no sections exist.
         */
        public int getPositionForSection(int section) {
            return 0;
        }

        public int getSectionForPosition(int position) {
            return 0;
        }

        public Object[] getSections() {
            return null;
        }

        /**
         * Both scroll callbacks are empty, so registering the adapter as scroll listener has no
         * effect.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}
        
        /**
         * 重写ArrayAdapter的getView方法，给listview展示分类内容
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = viewMap.get(position);
            if (rowView == null) {
                LayoutInflater inflater = ((Activity) this.getContext()).getLayoutInflater();
                rowView = inflater.inflate(R.layout.live_list_row, null);
                CaterBean caterBean = getItem(position);
				//如果遇见底部数据，重新布置一次页面
                if (caterBean.eid.equals("no")){
					// The category row inflated just above is discarded in favour of the footer
					// layout.
					rowView = inflater.inflate(R.layout.list_child_footer, null);
	                //首先显示进度圈
					rowView.findViewById(R.id.footer_progress).setVisibility(View.VISIBLE);
					((TextView)rowView.findViewById(R.id.footer_main_text)).setText("正在加载中...");
					// onItemClick checks for -5 to ignore taps on this footer.
					rowView.setId(-5);

				}
				//否则显示分类列表内容
				else{
					((TextView) rowView.findViewById(R.id.live_name)).setText(caterBean.getName());
	                ImageView imageView = (ImageView) rowView.findViewById(R.id.live_image);
					//检查图片缓存集合中是否有内容，有着取出，没有便下载
					if (WelcomeActivity.imageCache.containsKey(caterBean.getUrlA())) {
						SoftReference<Drawable> softReference = WelcomeActivity.imageCache.get(caterBean.getUrlA());
						// A soft reference may already be cleared by the garbage collector; in
						// that case the image is downloaded again.
						if (softReference.get() != null) {
							imageView.setImageDrawable(softReference.get());
						} else {
							ImageLoader.start(caterBean.getUrlA(), new ImageLoaderHandler(imageView));
						}
					} else {
						ImageLoader.start(caterBean.getUrlA(), new ImageLoaderHandler(imageView));
					}
					// Only category rows are stored. The placeholder at position 0 is never
					// cached, so the first category that later takes position 0 is inflated fresh.
					viewMap.put(position, rowView);
				}


						
            }
            return rowView;
        }

    }

	
    /**
     * 获得本活动的生命周期并摧毁该活动时的方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

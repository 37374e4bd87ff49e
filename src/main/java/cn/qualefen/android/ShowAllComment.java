/*
 * Loads the comment list for one item through RequestData.getCommentList when the adapter is first
 * created. Each comment's user id and content are shown in a comment_all row. The adapter doubles
 * as scroll listener and section indexer, but those methods do no work and return 0 or null. A tap
 * looks the comment up by its row id and shows it in a Dialog whose button dismisses it.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.qualefen.data.RequestData;
import cn.qualefen.model.CommentBean;

import java.util.List;

/**
 * Lists all comments for the item id in "cn.qualefen.android.detailID" (0 when absent) and shows one
 * in a dialog when tapped.
 */
public class ShowAllComment extends ListActivity {
	/**
	 * The ListView of this screen.
	 */
	private ListView list_view;
	/**
	 * Created once in getAdapter and read again by the item click handler.
	 */
	private ShowAllCommentAdapter listAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newest_list);
		Intent intent = getIntent();
		final int ID = intent.getIntExtra("cn.qualefen.android.detailID", 0);
		list_view = getListView();
		listAdapter = getAdapter(ID);
		setListAdapter(listAdapter);
		list_view.setOnScrollListener(listAdapter);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				final CommentBean comm_bean;
				// ArrayAdapter reports an item's position as its id and no header is added, so id
				// indexes the adapter directly.
				comm_bean = listAdapter.getItem((int) id);
				// a dialog needs an activity window token to be shown
				final Dialog dialog = new Dialog(ShowAllComment.this);
				dialog.setContentView(R.layout.comment_content);
				dialog.setTitle(comm_bean.getUser_id());
				
				TextView text = (TextView) dialog.findViewById(R.id.dialog_comment_content);
				text.setText(comm_bean.getRe_content());
				Button btn = (Button) dialog.findViewById(R.id.dialog_comment_btn);
				btn.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						 dialog.dismiss();
					}
				});
				dialog.show();
			}

		});
		
	}

	private ShowAllCommentAdapter getAdapter(int ID) {
		if(listAdapter == null){
		listAdapter = new ShowAllCommentAdapter(this, RequestData.getCommentList(ID,""));
		}
		return listAdapter;
	}
	
	public class ShowAllCommentAdapter extends ArrayAdapter<CommentBean> implements SectionIndexer, AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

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

		public ShowAllCommentAdapter(Activity activity, List<CommentBean> comments) {
			super(activity, 0, comments);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 	// A recycled row is reused only when its id carries the layout resource id set
			 	// below as a marker. A null or differently marked view is inflated anew, as on the
			 	// first call, when convertView is null.
			 	if(convertView==null||convertView.getId() !=R.layout.comment_all){
			 		// Inflating against parent without attaching gives the row the list's layout
			 		// params; the ListView attaches it itself.
			 		convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.comment_all, parent, false);
			 		convertView.setId(R.layout.comment_all);
		        }
		        CommentBean comment = getItem(position);
			     // For a null item the row is returned unchanged, so a recycled view keeps its
			     // earlier texts.
			     if(comment != null){
			     TextView ansText = (TextView)convertView.findViewById(R.id.user_comment_name);
			     ansText.setText(comment.getUser_id());
			     ansText = (TextView)convertView.findViewById(R.id.user_comment_content);
			     ansText.setText(comment.getRe_content());
			     }
			 return convertView;
		}

	}
}

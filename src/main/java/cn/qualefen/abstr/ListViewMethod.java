/*
 * Contract exposing a list and its adapter, both typed as Object.
 */
package cn.qualefen.abstr;

public interface ListViewMethod {
		 public Object getList();
		 
		 public Object getListViewAdapter();
}

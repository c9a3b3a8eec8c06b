/*
 * Reports when a list has come to rest with its last item on screen by calling the execute()
 * method of the callback given at construction; scroll movement itself is ignored.
 */
package com.fenlanix.hahaertong.view.baby;

import android.widget.AbsListView;

/** 
 * Description 监听Scroll 滚动状态的事件，并向使用者提供回调接口 
 */  
public class AutoLoadListener implements AbsListView.OnScrollListener {  
	private int  getLastVisiblePosition = 0,lastVisiblePositionY = 0;  
	 
	private  AutoLoadCallBack mCallback ; 
    /** 
     * 在Scroll 滚动后向调用者提供回调事件 
     */  
    public interface AutoLoadCallBack {  
        void execute();  
    }  
      
    /** 
     * @param callback 
     * 为ListView 设置  scroll 状态监听，参数为 回调接口 
     */  
    public AutoLoadListener(AutoLoadCallBack callback) {  
        mCallback = callback;  
    }  
      
  
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {  
         
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){   
        	  // The last item is visible when its position is count - 1, e.g. 20 items with last
        	  // visible position 19. This fires again on every idle stop at the bottom, so callers
        	  // must guard against repeats.
        	  if (view.getLastVisiblePosition() == (view.getCount() - 1)) {  
        		  
                  //如果是自动加载,可以在这里放置异步加载数据的代码   
                  
                  mCallback.execute();  
              }   
        }   
          
      
    }  
      
  
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,  
            int visibleItemCount, int totalItemCount) {  
    }  
      
}

/*
 * Shows a page in a WebView that WebViewHelper inserts into fl_web_view, and implements MvpWebView
 * so the presenter and clients can drive title, header, share button, progress and loading status.
 * setupViews runs in order: header from the show_head argument, JavaScript interface objects added
 * to the map and registered under their names, then the presenter's initWebView. That map is
 * shared state: save and restore of state, activity results and view destruction are each passed
 * on to every interface in it. The back key and the left nav go back through WebViewUtils, and the
 * right nav asks the presenter to share.
 */
package com.seldarel.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp;
import com.norvomex.movie.status.StatusLayout;
import com.seldarel.web.jsinterface.SmiJsInterface;
import com.seldarel.web.jsinterface.SmiMovieJsInterface;

import java.util.HashMap;
import java.util.Map;

public class WebFragment extends BaseFragmentTemp<WebPresenterImpl> implements MvpWebView {

   public static final String EXTRA_KEY_WEB_URL = "url";
   public static final String EXTRA_KEY_SHOW_HEAD = "show_head";
   private ViewHolder mViewHolder;
   private WebViewHolder mWebViewHolder;
   /**
    * Keyed by the global name page scripts use; addJsInterface puts in one entry.
    */
   private HashMap<String, SmiJsInterface> mSmiJsInterfaces = new HashMap<>();

   @Override
   protected int getLayoutResId() {
      return R.layout.fragment_web;
   }

   @Override
   protected void findViews() {
      mViewHolder = new ViewHolder(view);
      // The WebView is added to the container at runtime, and onDestroy removes it again.
      mWebViewHolder = WebViewHelper.addWebView(getActivity(), mViewHolder.flWebView);
   }

   @SuppressLint("JavascriptInterface")
   @Override
   protected void setupViews() {

      initHead();

      addJsInterface();

      // Injected objects become visible to page scripts only after the next page load.
      for(Map.Entry<String,SmiJsInterface> entry : mSmiJsInterfaces.entrySet()){
         mWebViewHolder.webView.addJavascriptInterface(entry.getValue(), entry.getKey());
      }

      getPresenter().initWebView();

   }

   private void addJsInterface() {
      mSmiJsInterfaces.put("news", new SmiMovieJsInterface(getActivity(), this));
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Every interface writes into the same bundle, so their keys share one space.
      for(Map.Entry<String,SmiJsInterface> entry : mSmiJsInterfaces.entrySet()){
         entry.getValue().onSaveInstanceState(outState);
      }
   }

   @Override
   public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
      super.onViewStateRestored(savedInstanceState);
      for(Map.Entry<String,SmiJsInterface> entry : mSmiJsInterfaces.entrySet()){
         entry.getValue().onViewStateRestored(savedInstanceState);
      }
   }

   @Override
   protected void setListeners() {

   }
   private void initHead(){
      // Bundle.getBoolean gives false when the key is missing, so the header then stays hidden.
      showHeader(getBundle().getBoolean(EXTRA_KEY_SHOW_HEAD));
   }

   @Override
   public boolean isNeedSetToolBar() {
      return true;
   }

   /**
    * @return creates and returns presenter instance
    */
   @NonNull
   @Override
   protected WebPresenterImpl createPresenter() {
      return new WebPresenterImpl(this);
   }

   public static WebFragment newInstance(String url, boolean isShowHead){
      Bundle bundle = new Bundle();
      bundle.putString(EXTRA_KEY_WEB_URL, url);
      bundle.putBoolean(EXTRA_KEY_SHOW_HEAD, isShowHead);
      WebFragment pageFragment = new WebFragment();
      pageFragment.setArguments(bundle);
      return pageFragment;
   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Only a back key down is consumed; everything else returns false so the activity handles
      // it.
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
         WebViewUtils.back(getCurrentActivity(), mWebViewHolder.webView);
         return true;
      }
      return false;
   }

   @Override
   protected void onNavLeftClick(View v) {
      WebViewUtils.back(getCurrentActivity(), mWebViewHolder.webView);
   }

   @Override
   protected void onNavRightClick(View v) {
      getPresenter().share();
   }



   @Override
   public void onDestroy() {
      super.onDestroy();
      // Uses the holders set in findViews, so it relies on findViews having run.
      WebViewHelper.removeWebView(mViewHolder.flWebView, mWebViewHolder.webView);
   }

   @Override
   public void setViewTitle(String title) {
      // A null or empty title hides the centre text but keeps its space.
      if(TextUtils.isEmpty(title)){
         mViewHolder.mTvCenter.setVisibility(View.INVISIBLE);
      }else {
         mViewHolder.mTvCenter.setVisibility(View.VISIBLE);
         mViewHolder.mTvCenter.setText(title);
      }
   }

   @Override
   public android.webkit.WebView getWebView() {
      return mWebViewHolder.webView;
   }

   @Override
   public ProgressBar getProgressBar() {
      return mWebViewHolder.proBar;
   }

   @Override
   public void showHeader(boolean show) {
      // Hides or shows the whole toolbar together with the left nav slot.
      mToolbarHelper.setToolbarVisible(show);
      mToolbarHelper.setNavLeftVisible(show);
   }

    @Override
    public void showOrHideShare(boolean isShowShare) {
       // post runs the change on the UI thread, so callers on other threads can use this method.
       mToolbarHelper.getHolder().tvNavRight.post(new Runnable() {
          @Override
          public void run() {
             mToolbarHelper.getHolder().tvNavRight.setVisibility(isShowShare ? View.VISIBLE : View.INVISIBLE);
             if(isShowShare){
                mToolbarHelper.showNavRightIcon(R.drawable.pic_web_more);
                mToolbarHelper.showNavRightText(R.string.common_empty_text);
             }
          }
       });
    }

   @Override
   public void showLoading() {
      mViewHolder.statusLayout.showLoadingStatus();
   }

   @Override
   public void showContent() {
      mViewHolder.statusLayout.showContentLayout();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      // Every interface receives every result and has to pick out its own request codes.
      for(Map.Entry<String,SmiJsInterface> entry : mSmiJsInterfaces.entrySet()){
         entry.getValue().onActivityResult(requestCode,resultCode,data);
      }
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Interfaces are torn down with the view, before onDestroy removes the WebView.
      for(Map.Entry<String,SmiJsInterface> entry : mSmiJsInterfaces.entrySet()){
         entry.getValue().onDestroy();
      }
   }

   /**
    * 重写该方法，确保该继承的fragment 持有者是自己当前的对象，无论是在
    * 被包含在别的fragment 还是 activity 里面。
    * @return 当前fragment对象
    */
   @Override
   public Fragment getCurrentFragment() {
      return this;
   }

   /**
    * Holds the fragment's own views: the status layout switched by showLoading and showContent,
    * the WebView container and the centre title.
    */
   protected class ViewHolder {
      private StatusLayout statusLayout;
      private FrameLayout     flWebView;
      private final TextView mTvCenter;

      public ViewHolder(View view) {
         this.statusLayout = view.findViewById(R.id.statusLayout);
         this.flWebView = view.findViewById(R.id.fl_web_view);
         // Found by the same tv_nav_center id that ToolbarViewHolder uses, searched within this
         // fragment's view.
         this.mTvCenter = view.findViewById(R.id.tv_nav_center);
      }
   }



}

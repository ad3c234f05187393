/*
 * Shows a paged list of school news in a pull-to-refresh XListView, fetching pages over HTTP and
 * falling back to a locally stored copy when there is no network. onCreate sets up the view and
 * calls onRefresh, which resets to page 1, while onLoadMore advances to the next page; both fetch
 * through getList, whose callback replaces or extends the shared list and updates the adapter.
 * Only a non-empty first page fetched online replaces the stored copy. Tapping a row opens that
 * item's URL, prefixed with the root URL, in a web activity.
 */
package com.dk.mp.apps.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dk.mp.apps.news.db.NewsDBHelper;
import com.dk.mp.apps.news.entity.News;
import com.dk.mp.apps.news.http.NewsHttpUtil;
import com.dk.mp.core.activity.HttpWebActivity;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.MsgDialog;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.core.view.listview.XListView;
import com.dk.mp.framework.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类功能描述：校园新闻
 */
public class NewsListActivity extends MyActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener {
    private NewsAdapter adapter;
    private XListView listView;
    private Context context = this;
    private List<News> list;
    /**
     * One-based page to request next; getList sends it as the pageNo parameter.
     */
    private int pageNo = 1;
    /**
     * Total pages reported by the latest response, compared with pageNo to decide whether more can
     * be loaded.
     */
    private long countPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_notice);
        this.setTitle(getIntent().getStringExtra("title"));
        initViews();
        onRefresh();
    }

    private void initViews(){
        listView = (XListView) findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        pageNo=1;
        if(DeviceUtil.checkNet2(context)){
            getList();
        }else{
            // Offline path: shows the stored first page with a notice, or the no-network state
            // when nothing was stored; the footer is hidden because further pages cannot be
            // fetched.
            list = new NewsDBHelper(context).getNewsList();
            listView.hideFooter();
            if(list.size()>0){
                adapter = new NewsAdapter(context,list);
                listView.setAdapter(adapter);
                MsgDialog.show(context,context.getString(R.string.net_no2));
            }else{
                setNoWorkNet();
            }
        }
    }

    @Override
    public void onLoadMore() {
        pageNo++;
        if(DeviceUtil.checkNet(context)){
            getList();
        }else{
            // Rolls back the increment so the next pull requests the same page again.
            pageNo--;
            stopLoad();
        }
    }

    @Override
    public void stopLoad(){
        hideProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of indexes into list, so the first news item arrives as
        // position 1.
        News news = list.get(position-1);
        Intent intent = new Intent(context, HttpWebActivity.class);
        intent.putExtra("title","学校新闻");
        intent.putExtra("url",getString(R.string.rootUrl)+news.getUrl());
        startActivity(intent);
    }

    @Override
    public void getList(){
        showProgressDialog();
        Map<String,String> map = new HashMap<String,String>();
        map.put("pageNo",pageNo+"");
        HttpClientUtil.post("apps/xxxw/list",map,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                PageMsg<News> pMsg= NewsHttpUtil.getNewsList(responseInfo);
                List<News> temp = pMsg.getList();
                countPage = pMsg.getTotalPages();
                // Page 1 replaces the whole list, while later pages are appended to it.
                if(pageNo==1){
                    list=temp;
                    // An empty first page shows the no-data state and leaves the stored copy
                    // untouched.
                    if(list.size()<=0){
                        setNoDate(null);
                    }else{
                        // The stored copy is cleared before inserting, so it holds only the latest
                        // first page.
                        new NewsDBHelper(context).delete();
                        new NewsDBHelper(context).insertNews(list);
                    }
                }else{
                    list.addAll(temp);
                }
                // The adapter is created once, on the first successful load, and later loads only
                // swap its list and notify it.
                if (adapter==null){
                    adapter = new NewsAdapter(context,list);
                    listView.setAdapter(adapter);
                }else{
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
                // With countPage 3, pages 1 and 2 keep the footer for loading more, and page 3
                // hides it.
                if(pageNo>=countPage){
                    listView.hideFooter();
                }else {
                    listView.showFooter();
                }
                hideProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                hideProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                setErrorDate(null);
            }
        });
    }
}

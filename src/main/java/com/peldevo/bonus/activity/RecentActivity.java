/*
 * Shows a list of recent winners: on start it fetches the list from the server, parses each entry
 * into a RecentBean and hands the list to a RecentAdapter shown in a vertical RecyclerView. A
 * loading dialog covers the request, and request failures are shown as short toasts.
 */
package com.peldevo.bonus.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.peldevo.bonus.R;
import com.peldevo.bonus.adapter.RecentAdapter;
import com.peldevo.bonus.base.BaseActivity;
import com.peldevo.bonus.bean.RecentBean;
import com.peldevo.bonus.utils.DialogUtil;
import com.peldevo.bonus.utils.HeaderUtil;
import com.peldevo.bonus.utils.ToastUtil;
import com.peldevo.bonus.view.LoadingDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentActivity extends BaseActivity {

    private RecyclerView mRecycler;
    private List mDatas;
    private RecentAdapter mAdapter;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recent;
    }

    @Override
    protected void initData() {
        // The adapter is attached before loading, so the response only has to hand it data.
        mAdapter = new RecentAdapter(this);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);
        loadData();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText("RECENT WINNER");
        mRecycler = findViewById(R.id.rv_recent);
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * A reply with a "code" key is an error whose "message" is toasted; otherwise the entries
     * under "data" replace the adapter's contents, and JSON parse errors are only logged.
     */
    private void loadData() {
        DialogUtil.showDialog(loadingDialog);
        OkHttpUtils.get().url("https://lucky-api.example/lucky/api/recent").headers(HeaderUtil.getCommonHeader("POST", "/recent", null)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        DialogUtil.dismissDialog(loadingDialog);
                        ToastUtil.showShortToast(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DialogUtil.dismissDialog(loadingDialog);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.has("code")) {
                                ToastUtil.showShortToast(jsonObject.getString("message"));
                            } else {
                                // A new list on each load, so entries never accumulate across
                                // reloads.
                                mDatas = new ArrayList();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for(int index = 0; index < jsonArray.length(); index++) {
                                    JSONObject recentObject = (JSONObject) jsonArray.get(index);
                                    RecentBean recentBean = new Gson().fromJson(recentObject.toString(), RecentBean.class);
                                    mDatas.add(recentBean);
                                }
                                mAdapter.setData(mDatas);
                                // A full refresh, since the whole list is replaced at once.
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}

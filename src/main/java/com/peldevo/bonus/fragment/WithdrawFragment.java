/*
 * Lists withdrawal options fetched from the server in a RecyclerView, grouped under two section
 * rows built locally, with pull-to-refresh and a help dialog. initView finds the views and builds
 * the help and loading dialogs, initData attaches the adapter and starts the first load, and each
 * pull on the refresh layout loads again. Every load shows the loading dialog. Both the error and
 * the success callback clear that dialog and the refresh spinner before doing anything else.
 */
package com.peldevo.bonus.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peldevo.bonus.R;
import com.peldevo.bonus.adapter.WithdrawAdapter;
import com.peldevo.bonus.base.BaseFragment;
import com.peldevo.bonus.bean.WithdrawBean;
import com.peldevo.bonus.utils.DialogUtil;
import com.peldevo.bonus.utils.HeaderUtil;
import com.peldevo.bonus.utils.ToastUtil;
import com.peldevo.bonus.view.LoadingDialog;
import com.peldevo.bonus.view.TitleDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView mRecycler;
    private WithdrawAdapter mAdapter;
    private TitleDialog titleDialog;
    private LoadingDialog loadingDialog;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Raw list that mixes section rows and WithdrawBean items; each successful load rebuilds it
     * from scratch, so a refresh never duplicates rows.
     */
    private ArrayList mData;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_withdraw;
    }

    /**
     * Uses mRefreshLayout, which initView assigns, so initView must run first.
     */
    @Override
    protected void initListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(true);
                loadData();
            }
        });
    }

    @Override
    protected void initData() {
        // Adapter and layout manager are set before loadData so the response callback always has
        // an adapter to fill.
        mAdapter = new WithdrawAdapter(mActivity);
        mRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecycler.setAdapter(mAdapter);
        loadData();
    }

    @Override
    protected void initView(View v) {
        mRecycler = v.findViewById(R.id.rv_withdraw);
        v.findViewById(R.id.fl_right).setOnClickListener(this);
        // Built once here and shown only on fl_right taps.
        titleDialog = new TitleDialog(mActivity, "How to withdraw?",
                "1.Submit your personal information.\n" +
                        "2.We will process it in 5 working days.\n" +
                        "3.Please keep your Messenger online.If we have any question, we will contact you on Messenger.");
        loadingDialog = new LoadingDialog(mActivity);
        mRefreshLayout = v.findViewById(R.id.ll_refresh);
    }

    private void loadData() {
        // Shown on every call, pull refreshes included, so a refresh shows both the spinner and
        // this dialog.
        DialogUtil.showDialog(loadingDialog);
        OkHttpUtils.get()
                .url("https://api.example/lucky/api/users/withdraw")
                .headers(HeaderUtil.getCommonHeader("GET", "/users/withdraw", null))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Cleared first so a failed request never leaves the spinner or the dialog
                        // on screen; the list keeps its previous content.
                        mRefreshLayout.setRefreshing(false);
                        DialogUtil.dismissDialog(loadingDialog);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mRefreshLayout.setRefreshing(false);
                        DialogUtil.dismissDialog(loadingDialog);
                        try {
                            // Error replies are recognised by the body text containing both "code"
                            // and "message", and are parsed as an object only to show the message
                            // in a toast.
                            if (response.contains("code") && response.contains("message")) {
                                JSONObject object = new JSONObject(response);
                                ToastUtil.showLongToast(object.getString("message"));
                            } else {
                                JSONArray array = new JSONArray(response);
                                ArrayList<WithdrawBean> rewardData = new ArrayList<>();
                                ArrayList<WithdrawBean> cashData = new ArrayList<>();
                                mData = new ArrayList();
                                Gson gson = new Gson();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = (JSONObject) array.get(i);
                                    WithdrawBean bean = gson.fromJson(object.toString(), WithdrawBean.class);
                                    // Type 0 goes to the Reward group and every other type to the
                                    // cash group; server order is kept within each group.
                                    if (bean.getType() == 0) {
                                        rewardData.add(bean);
                                    } else {
                                        cashData.add(bean);
                                    }
                                }
                                // Section rows are local beans with channel 100 and only a title.
                                // Example: items A, B, C with types 0, 1, 0 give Reward, A, C,
                                // Withdraw Cash, B. Both section rows are added even when their
                                // group is empty.
                                WithdrawBean rewardBean = new WithdrawBean();
                                rewardBean.setChannel(100);
                                rewardBean.setTitle("Reward");
                                mData.add(rewardBean);
                                mData.addAll(rewardData);
                                WithdrawBean cashBean = new WithdrawBean();
                                cashBean.setChannel(100);
                                cashBean.setTitle("Withdraw Cash");
                                mData.add(cashBean);
                                mData.addAll(cashData);
                                mAdapter.setData(mData);
                                // The whole list is redrawn because it is replaced, not edited.
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // A body that is neither error text nor a JSON array lands here and
                            // leaves the list unchanged.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_right:
                DialogUtil.showDialog(titleDialog);
                break;
        }
    }
}

/*
 * Lets the user pick six numbers from a grid of 1–60 for one ticket and submit them. Picks are
 * kept in order in mSelectedData: the first five get type 1 and the sixth gets type 2. Taps,
 * random picks and the clean button (which drops the latest pick) all change the same NumberBean
 * objects that the grid adapter shows, and each change is followed by refreshNumberUi.
 * refreshNumberUi copies the list into six display slots and enables the buttons by pick count.
 * Submitting posts the comma-joined numbers with the ticket's id as ticket_type; on success it
 * removes that id from the "video" preference and closes the screen.
 */
package com.peldevo.bonus.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.bonus.R;
import com.peldevo.bonus.adapter.LottoNumberAdapter;
import com.peldevo.bonus.base.BaseActivity;
import com.peldevo.bonus.bean.NumberBean;
import com.peldevo.bonus.bean.TicketBean;
import com.peldevo.bonus.common.GeneralConst;
import com.peldevo.bonus.utils.DialogUtil;
import com.peldevo.bonus.utils.HeaderUtil;
import com.peldevo.bonus.utils.PreferenceUtil;
import com.peldevo.bonus.utils.RandomUtil;
import com.peldevo.bonus.utils.StatisticUtil;
import com.peldevo.bonus.utils.ToastUtil;
import com.peldevo.bonus.view.LoadingDialog;
import com.peldevo.bonus.view.TitleDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class LottoNumberActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecycler;
    private LottoNumberAdapter mAdapter;
    /**
     * Sixty beans; index n − 1 holds number n, which randomNumber relies on.
     */
    private ArrayList<NumberBean> mData;
    /**
     * Picks in the order they were made, at most six; the tap handler and the button states keep
     * that limit.
     */
    private ArrayList<NumberBean> mSelectedData = new ArrayList<>();
    private ImageView randomImage, nextImage, cleanImage;
    private TextView mTv1, mTv2, mTv3, mTv4, mTv5, mTv6;
    private TextView mCoverTv1, mCoverTv2, mCoverTv3, mCoverTv4, mCoverTv5, mCoverTv6;
    private TitleDialog titleDialog;
    private LoadingDialog loadingDialog;
    /**
     * Ticket passed from LottoActivity as "model"; its id is sent as ticket_type and cleared from
     * the video preference on success.
     */
    private TicketBean mBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lotto_number;
    }

    @Override
    protected void initData() {
        mBean = (TicketBean) getIntent().getSerializableExtra("model");
        mAdapter = new LottoNumberAdapter(this);
        // Ten columns, so the 60 numbers fill six rows.
        mRecycler.setLayoutManager(new GridLayoutManager(this, 10));
        mRecycler.setAdapter(mAdapter);
        loadData();
    }

    @Override
    protected void initListener() {
        randomImage.setOnClickListener(this);
        nextImage.setOnClickListener(this);
        cleanImage.setOnClickListener(this);
        // Next and clean start disabled until refreshNumberUi sees at least one pick.
        nextImage.setEnabled(false);
        cleanImage.setEnabled(false);
        mAdapter.setOnItemClickListener(new LottoNumberAdapter.onItemClickListener() {
            @Override
            public void onItemClick(NumberBean bean) {
                // the first five picks are type 1, the sixth is type 2
                if (mSelectedData.size() < 5) {
                    bean.setType(1);
                    if (!bean.isSelect()) {
                        bean.setSelect(true);
                        mSelectedData.add(bean);
                    }
                } else if (mSelectedData.size() < 6 && !bean.isSelect()) {
                    bean.setType(2);
                    bean.setSelect(true);
                    mSelectedData.add(bean);
                }
                mAdapter.notifyDataSetChanged();
                refreshNumberUi();
            }
        });
    }

    @Override
    protected void initView() {
        mRecycler = findViewById(R.id.rv_number);
        randomImage = findViewById(R.id.image_random);
        nextImage = findViewById(R.id.image_next);
        cleanImage = findViewById(R.id.image_clean);
        mTv1 = findViewById(R.id.tv_win_1);
        mTv2 = findViewById(R.id.tv_win_2);
        mTv3 = findViewById(R.id.tv_win_3);
        mTv4 = findViewById(R.id.tv_win_4);
        mTv5 = findViewById(R.id.tv_win_5);
        mTv6 = findViewById(R.id.tv_win_6);
        mCoverTv1 = findViewById(R.id.tv_cover_1);
        mCoverTv2 = findViewById(R.id.tv_cover_2);
        mCoverTv3 = findViewById(R.id.tv_cover_3);
        mCoverTv4 = findViewById(R.id.tv_cover_4);
        mCoverTv5 = findViewById(R.id.tv_cover_5);
        mCoverTv6 = findViewById(R.id.tv_cover_6);
        findViewById(R.id.fl_right).setOnClickListener(this);
        titleDialog = new TitleDialog(this, "How to win on lucky bonus?", GeneralConst.configBean.getLotto_tip());
        loadingDialog = new LoadingDialog(this);
    }

    private void loadData() {
        mData = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            NumberBean bean = new NumberBean();
            bean.setNumber(String.valueOf(i + 1));
            mData.add(bean);
        }
        mAdapter.setData(mData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_random:
                // randomNumber already notifies the adapter; the display slots and buttons still
                // need refreshing here.
                randomNumber();
                refreshNumberUi();
                break;
            case R.id.image_next:
                submitNumber();
                break;
            case R.id.image_clean:
                // Undoes the most recent pick by resetting its flag and type. The size check
                // protects against an empty list even though the button is then disabled.
                if (mSelectedData.size() > 0) {
                    NumberBean endBean = mSelectedData.get(mSelectedData.size() - 1);
                    endBean.setSelect(false);
                    endBean.setType(0);
                    mSelectedData.remove(endBean);
                }
                mAdapter.notifyDataSetChanged();
                refreshNumberUi();
                break;
            case R.id.fl_right:
                DialogUtil.showDialog(titleDialog);
                break;
        }
    }

    private void randomNumber() {
        // mData.get(number - 1) below works only if the returned value lies in 1..60.
        int number = RandomUtil.getRandomNumber(1, 60);
        boolean isSame = false;
        for (NumberBean selectBean : mSelectedData) {
            if (Integer.parseInt(selectBean.getNumber()) == number) {
                isSame = true;
            }
        }
        // draw again until the number is not picked yet
        if (isSame) {
            randomNumber();
        } else {
            NumberBean bean = mData.get(number - 1);
            bean.setSelect(true);
            bean.setNumber(String.valueOf(number));
            // With five picks already made, this random pick is the sixth and gets type 2.
            bean.setType(mSelectedData.size() >= 5 ? 2 : 1);
            mSelectedData.add(bean);
            mAdapter.notifyDataSetChanged();
        }
    }


    private void refreshNumberUi() {
        // Example: with 5 picks, clean and random are enabled and next is disabled; with 6, next
        // turns on and random turns off.
        cleanImage.setBackgroundResource(mSelectedData.size() > 0 ? R.drawable.lotto_number_clean2 : R.drawable.lotto_number_clean1);
        cleanImage.setEnabled(mSelectedData.size() > 0);
        nextImage.setBackgroundResource(mSelectedData.size() > 5 ? R.drawable.lotto_number_next2 : R.drawable.lotto_number_next1);
        nextImage.setEnabled(mSelectedData.size() > 5);
        randomImage.setEnabled(mSelectedData.size() <= 5);

        // Cover k shows "?" until at least k numbers are picked, then clears to reveal slot k.
        mCoverTv1.setBackgroundResource(mSelectedData.size() >= 1 ? R.drawable.shape_number_clear : R.drawable.shape_number_cover);
        mCoverTv2.setBackgroundResource(mSelectedData.size() >= 2 ? R.drawable.shape_number_clear : R.drawable.shape_number_cover);
        mCoverTv3.setBackgroundResource(mSelectedData.size() >= 3 ? R.drawable.shape_number_clear : R.drawable.shape_number_cover);
        mCoverTv4.setBackgroundResource(mSelectedData.size() >= 4 ? R.drawable.shape_number_clear : R.drawable.shape_number_cover);
        mCoverTv5.setBackgroundResource(mSelectedData.size() >= 5 ? R.drawable.shape_number_clear : R.drawable.shape_number_cover);
        mCoverTv6.setBackgroundResource(mSelectedData.size() >= 6 ? R.drawable.shape_number_clear : R.drawable.shape_number_cover);

        mCoverTv1.setText(mSelectedData.size() >= 1 ? "" : "?");
        mCoverTv2.setText(mSelectedData.size() >= 2 ? "" : "?");
        mCoverTv3.setText(mSelectedData.size() >= 3 ? "" : "?");
        mCoverTv4.setText(mSelectedData.size() >= 4 ? "" : "?");
        mCoverTv5.setText(mSelectedData.size() >= 5 ? "" : "?");
        mCoverTv6.setText(mSelectedData.size() >= 6 ? "" : "?");

        // Slots show picks in the order they were made, not sorted.
        if (mSelectedData.size() >= 1) {
            mTv1.setText(mSelectedData.get(0).getNumber());
        } else {
            mTv1.setText("");
        }
        if (mSelectedData.size() >= 2) {
            mTv2.setText(mSelectedData.get(1).getNumber());
        } else {
            mTv2.setText("");
        }
        if (mSelectedData.size() >= 3) {
            mTv3.setText(mSelectedData.get(2).getNumber());
        } else {
            mTv3.setText("");
        }
        if (mSelectedData.size() >= 4) {
            mTv4.setText(mSelectedData.get(3).getNumber());
        } else {
            mTv4.setText("");
        }
        if (mSelectedData.size() >= 5) {
            mTv5.setText(mSelectedData.get(4).getNumber());
        } else {
            mTv5.setText("");
        }
        if (mSelectedData.size() >= 6) {
            mTv6.setText(mSelectedData.get(5).getNumber());
        } else {
            mTv6.setText("");
        }
    }


    private void submitNumber() {
        // Joins in pick order, e.g. picks 7, 23 and 41 give "7,23,41".
        String ticket_num = "";
        for (int i = 0; i < mSelectedData.size(); i++) {
            NumberBean bean = mSelectedData.get(i);
            if (i == 0) {
                ticket_num = bean.getNumber();
            } else {
                ticket_num = ticket_num + "," + bean.getNumber();
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ticket_num", ticket_num);
            // For a free ticket from LottoActivity the id is still the slot number 1–3, because no
            // record had replaced it.
            jsonObject.put("ticket_type", mBean.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same two values go to HeaderUtil.getCommonHeader with the method and path, alongside
        // the JSON body.
        Map param = new HashMap<>();
        param.put("ticket_num", ticket_num);
        param.put("ticket_type", mBean.getId());
        DialogUtil.showDialog(loadingDialog);
        OkHttpUtils.postString().url("https://api.example/lucky/api/users/lotto")
                .content(jsonObject.toString())
                .headers(HeaderUtil.getCommonHeader("POST", "/users/lotto", param))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the screen stays open with the picks kept, so the user can
                        // retry.
                        DialogUtil.dismissDialog(loadingDialog);
                        ToastUtil.showShortToast(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DialogUtil.dismissDialog(loadingDialog);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A "code" key means the server refused the pick; its message is shown
                            // and the screen stays open.
                            if (jsonObject.has("code")) {
                                ToastUtil.showLongToast(jsonObject.getString("message"));
                            } else {
                                // the used ticket no longer counts as unlocked by a video
                                String video = PreferenceUtil.getInstance().readData("video", "video");
                                // Example: "2,3" with ticket id 3 becomes "2", so LottoActivity
                                // shows ticket 3 as locked again once its record no longer covers
                                // it. The preference is left alone when it is empty.
                                if (!TextUtils.isEmpty(video)) {
                                    List<String> ids = new ArrayList<>(Arrays.asList(video.split(",")));
                                    ids.remove(String.valueOf(mBean.getId()));
                                    video = TextUtils.join(",", ids);
                                    PreferenceUtil.getInstance().writeData("video", "video", video, Context.MODE_PRIVATE);
                                }
                                ToastUtil.showShortToast("Submit Success");
                                StatisticUtil.addAppsFlyerLogger(LottoNumberActivity.this, "lottoPageClick_Tiket" + mBean.getId() + "_CR");
                                Bundle bundle=new Bundle();
                                bundle.putString("tiketnumber",String.valueOf(mBean.getId()));
                                StatisticUtil.addLogger(LottoNumberActivity.this,"lottoPickSuccess",bundle);
                                // Returning triggers LottoActivity.onResume, which reloads the
                                // tickets and shows this one as waiting.
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
}

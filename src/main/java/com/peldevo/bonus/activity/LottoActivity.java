/*
 * Shows the user's three lotto tickets and sends each tap to a screen that fits the ticket's
 * state. On every resume it fetches the lotto records, stores the server's clientDate and the
 * first record in GeneralConst, and builds three TicketBeans. Ticket 1 starts free; tickets 2 and
 * 3 start locked unless their id is in the comma-separated "video" preference. A record whose
 * ticket_type matches a slot turns that slot into waiting or drawn, by comparing open_time with
 * clientDate. Tapping a locked ticket plays an ad through LuckyAdUtils, and onAdState with state 1
 * adds the ticket id to the preference so a later loadData shows it unlocked.
 */
package com.peldevo.bonus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.peldevo.bonus.R;
import com.peldevo.bonus.adapter.LottoAdapter;
import com.peldevo.bonus.base.BaseActivity;
import com.peldevo.bonus.bean.LottoBean;
import com.peldevo.bonus.bean.TicketBean;
import com.peldevo.bonus.common.GeneralConst;
import com.peldevo.bonus.utils.DialogUtil;
import com.peldevo.bonus.utils.HeaderUtil;
import com.peldevo.bonus.utils.LuckyAdUtils;
import com.peldevo.bonus.utils.PreferenceUtil;
import com.peldevo.bonus.utils.StatisticUtil;
import com.peldevo.bonus.utils.ToastUtil;
import com.peldevo.bonus.view.LoadingDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LottoActivity extends BaseActivity implements LuckyAdUtils.LuckyAdListener {

    private RecyclerView mRecycler;
    private LottoAdapter mAdapter;
    /**
     * Rebuilt on every successful response with exactly three TicketBeans, one per slot.
     */
    private ArrayList mData;
    /**
     * Id of the locked ticket whose ad was last started; onAdState reads it to know which ticket
     * to unlock.
     */
    private int videoTicketId;
    private LuckyAdUtils adUtils;
    /**
     * Created in initView, and shared with adUtils so the ad helper can use the same dialog.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lotto;
    }

    @Override
    protected void initData() {
        // Relies on initView having already set mRecycler.
        StatisticUtil.addAppsFlyerLogger(this, "lottoPageShow");
        mAdapter = new LottoAdapter(this);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new LottoAdapter.onItemClickListener() {
            @Override
            public void onItemClick(TicketBean bean) {
                // ticket types: 1 free pick, 2 unlocked by a video, 3 waiting for the draw, 4 drawn
                switch (bean.getType()) {
                    case 1:
                        Intent numberIntent = new Intent(LottoActivity.this, LottoNumberActivity.class);
                        numberIntent.putExtra("model", bean);
                        startActivity(numberIntent);
                        StatisticUtil.addAppsFlyerLogger(LottoActivity.this, "lottoPageClick_Tiket" + bean.getId());
                        Bundle freeBundle=new Bundle();
                        freeBundle.putString("tiketnumber",String.valueOf(bean.getId()));
                        StatisticUtil.addLogger(LottoActivity.this,"lottoTiketClick",freeBundle);
                        break;
                    case 2:
                        DialogUtil.showDialog(loadingDialog);
                        // Saved before the ad starts because onAdState gets only a state, not the
                        // ticket. A type 2 bean still has its slot id (2 or 3), since a matching
                        // record would have changed its type to 3 or 4.
                        videoTicketId = bean.getId();
                        adUtils.show();
                        break;
                    case 3:
                        Intent waitingIntent = new Intent(LottoActivity.this, LottoResultActivity.class);
                        waitingIntent.putExtra("model", bean);
                        startActivity(waitingIntent);
                        break;
                    case 4:
                        Intent drawnIntent = new Intent(LottoActivity.this, LottoResultActivity.class);
                        drawnIntent.putExtra("model", bean);
                        startActivity(drawnIntent);
                        break;
                }
            }
        });
        // Needs loadingDialog from initView. It is built after the click listener, but before any
        // tap can reach case 2.
        adUtils = new LuckyAdUtils(this, "lotto", loadingDialog);
        adUtils.setListener(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("LOTTO");
        mRecycler = findViewById(R.id.rv_lotto);
        loadingDialog = new LoadingDialog(this);
    }

    private void loadData() {
        DialogUtil.showDialog(loadingDialog);
        OkHttpUtils.get().url("https://api.example/lucky/api/users/lotto").headers(HeaderUtil.getCommonHeader("GET", "/users/lotto", null)).build().execute(new StringCallback() {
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
                    // A "code" key marks an error payload whose "message" is shown instead of the
                    // ticket list.
                    if (jsonObject.has("code")) {
                        ToastUtil.showLongToast(jsonObject.getString("message"));
                    } else {
                        JSONArray recordArray = jsonObject.getJSONArray("lottoRecord");
                        int clientDate = jsonObject.getInt("clientDate");
                        // Kept globally so other screens use the same server time.
                        GeneralConst.clientDate = clientDate;
                        ArrayList<LottoBean> list = new ArrayList<>();
                        for (int i = 0; i < recordArray.length(); i++) {
                            JSONObject object = (JSONObject) recordArray.get(i);
                            LottoBean recordBean = new Gson().fromJson(object.toString(), LottoBean.class);
                            list.add(recordBean);
                        }
                        // The guard keeps list.get(0) from failing when the user has no records;
                        // the cached record is then left unchanged.
                        if (recordArray.length() > 0) {
                            GeneralConst.lottoBean = list.get(0);
                        }
                        mData = new ArrayList<>();
                        String video = PreferenceUtil.getInstance().readData("video", "video");
                        // Always exactly three slots, whose ids 1–3 match the records' ticket_type
                        // values.
                        for (int i = 0; i < 3; i++) {
                            TicketBean bean = new TicketBean();
                            bean.setId(i + 1);
                            if (i == 0) {
                                bean.setType(1);
                            } else {
                                bean.setType(2);
                                // a watched video unlocks the ticket
                                if (!TextUtils.isEmpty(video) && video.contains(String.valueOf(bean.getId()))) {
                                    bean.setType(1);
                                }
                            }
                            // A matching record overrides the free or locked state and replaces
                            // the slot id with the record's id; if several records match, the last
                            // one wins.
                            for (LottoBean model : list) {
                                if (model.getTicket_type() == i + 1) {
                                    bean.setYouNumber(model.getTicket_num());
                                    bean.setId(model.getId());
                                    // Example: open_time 1000 and clientDate 900 give 100, so the
                                    // ticket waits (type 3) with 100 left; open_time 900 gives 0,
                                    // so it counts as drawn (type 4).
                                    int balanceTime = model.getOpen_time() - clientDate;
                                    if (balanceTime > 0) {
                                        bean.setType(3);
                                        bean.setBalanceTime(balanceTime);
                                    } else {
                                        bean.setType(4);
                                    }
                                }
                            }
                            mData.add(bean);
                        }
                        mAdapter.setData(mData);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the tickets after returning from number picking or
        // from the ad.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adUtils.destroyAd();
    }

    @Override
    public void onAdState(int state) {
        // Only state 1 records an unlock; every other state is ignored.
        if (state == 1) {
            String video = PreferenceUtil.getInstance().readData("video", "video");
            // Skips appending an id that is already present. Example: "2" with videoTicketId 3
            // becomes "2,3"; empty becomes "3".
            if (TextUtils.isEmpty(video) || !video.contains(String.valueOf(videoTicketId))) {
                if (!TextUtils.isEmpty(video)) {
                    video = video + "," + videoTicketId;
                } else {
                    video = String.valueOf(videoTicketId);
                }
            }
            // Written even when the value did not change, which leaves the stored string the same.
            PreferenceUtil.getInstance().writeData("video", "video", video, Context.MODE_PRIVATE);
        }
    }
}

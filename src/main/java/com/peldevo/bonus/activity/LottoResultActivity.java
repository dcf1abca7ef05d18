/*
 * Shows a ticket's own six numbers and, once the server is asked, the drawn numbers and the prize,
 * taking the ticket as a serialized TicketBean from the launching intent. initData picks one of
 * three paths by ticket type: type 4 queries the draw at once, type 3 first runs a countdown to
 * the shared draw time in GeneralConst and queries when it finishes, and any other type only shows
 * the plain banner. checkWin posts the ticket to the lottery endpoint and repaints the banner,
 * prize text and icon from the reply. The timer is kept in a field so onDestroy can cancel it if
 * the screen closes before the draw.
 */
package com.peldevo.bonus.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevo.bonus.R;
import com.peldevo.bonus.base.BaseActivity;
import com.peldevo.bonus.bean.RewardBean;
import com.peldevo.bonus.bean.TicketBean;
import com.peldevo.bonus.common.CustomCountDownTimer;
import com.peldevo.bonus.common.GeneralConst;
import com.peldevo.bonus.utils.DateUtils;
import com.peldevo.bonus.utils.DialogUtil;
import com.peldevo.bonus.utils.HeaderUtil;
import com.peldevo.bonus.utils.StatisticUtil;
import com.peldevo.bonus.utils.ToastUtil;
import com.peldevo.bonus.view.LoadingDialog;
import com.peldevo.bonus.view.TitleDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class LottoResultActivity extends BaseActivity implements View.OnClickListener {

   /**
    * The six winTv views hold the drawn numbers and are filled only by a successful checkWin
    * reply; the six youTv views hold the ticket's own numbers.
    */
   private TextView winTv1;

   private TextView winTv2;

   private TextView winTv3;

   private TextView winTv4;

   private TextView winTv5;

   private TextView winTv6;

   private TextView youTv1;

   private TextView youTv2;

   private TextView youTv3;

   private TextView youTv4;

   private TextView youTv5;

   private TextView youTv6;

   /**
    * Visible while waiting for the draw and fed by the countdown; hidden once a result arrives or
    * the countdown ends.
    */
   private TextView timeTv;

   private TextView coinTv;

   private TicketBean mBean;

   /**
    * Non-null only while a countdown runs; onFinish sets it back to null, so onDestroy cancels it
    * only when the screen closes mid-countdown.
    */
   private CustomCountDownTimer mTimer;

   private ImageView iconImage;

   private TitleDialog titleDialog;

   private LoadingDialog loadingDialog;

   /**
    * Banner whose background is swapped between the waiting, win and try-again pictures.
    */
   private RelativeLayout topRl;

   private LinearLayout waitingLl;

   @Override
   protected int getLayoutId() {
      return R.layout.activity_lotto_result;
   }

   @Override
   protected void initView() {
      topRl = findViewById(R.id.rl_top);
      waitingLl = findViewById(R.id.ll_q);
      winTv1 = findViewById(R.id.tv_win_1);
      winTv2 = findViewById(R.id.tv_win_2);
      winTv3 = findViewById(R.id.tv_win_3);
      winTv4 = findViewById(R.id.tv_win_4);
      winTv5 = findViewById(R.id.tv_win_5);
      winTv6 = findViewById(R.id.tv_win_6);
      youTv1 = findViewById(R.id.tv_you_1);
      youTv2 = findViewById(R.id.tv_you_2);
      youTv3 = findViewById(R.id.tv_you_3);
      youTv4 = findViewById(R.id.tv_you_4);
      youTv5 = findViewById(R.id.tv_you_5);
      youTv6 = findViewById(R.id.tv_you_6);
      timeTv = findViewById(R.id.tv_time);
      coinTv = findViewById(R.id.tv_coin);
      iconImage = findViewById(R.id.image_icon);
      findViewById(R.id.tv_continue).setOnClickListener(this);
      findViewById(R.id.fl_right).setOnClickListener(this);

      // Built here, before initData runs, from the shared config, so GeneralConst.configBean must
      // already be loaded or this line throws.
      titleDialog = new TitleDialog(this, "How to win on lucky bonus?",
         GeneralConst.configBean.getLotto_tip());
      loadingDialog = new LoadingDialog(this);
   }

   @Override
   protected void initListener() {

   }

   @Override
   protected void initData() {
      // The ticket is required: every path below calls getType on it, so launching without a
      // TicketBean under "model" crashes.
      mBean = (TicketBean)getIntent().getSerializableExtra("model");

      // The waiting layout appears only for type 3 tickets, the ones that wait on the countdown.
      waitingLl.setVisibility(mBean.getType() == 3 ? View.VISIBLE : View.GONE);

      if (mBean.getType() == 3 || mBean.getType() == 4) {
         // Needs at least six comma-separated values, e.g. "3,7,12,19,25,31" fills all six views;
         // with fewer, the views keep their layout text, and values past the sixth are ignored.
         String[] numbers = mBean.getYouNumber().split(",");
         if (numbers.length > 5) {
            youTv1.setText(numbers[0]);
            youTv2.setText(numbers[1]);
            youTv3.setText(numbers[2]);
            youTv4.setText(numbers[3]);
            youTv5.setText(numbers[4]);
            youTv6.setText(numbers[5]);
         }

         //直接查询结果
         if (mBean.getType() == 4) {
            checkWin();
         } else {
            timeTv.setVisibility(View.VISIBLE);
            coinTv.setVisibility(View.GONE);
            iconImage.setVisibility(View.GONE);
            topRl.setBackgroundResource(R.drawable.lotto_pic_banner);
            if (GeneralConst.lottoBean != null) {
               // Seconds left until the draw, from the shared draw time and the client clock; e.g.
               // open_time 1090 and clientDate 1000 give 90, a 90000 ms countdown ticking each
               // second. At zero or below no timer starts and nothing is queried, so the screen
               // stays on the waiting banner.
               int time = GeneralConst.lottoBean.getOpen_time() - GeneralConst.clientDate;
               if (time > 0) {
                  timeTv.setVisibility(View.VISIBLE);
                  //启动倒计时
                  if (mTimer == null) {
                     mTimer = new CustomCountDownTimer(time * 1000, 1000L);
                     mTimer.start();
                     mTimer.setUpdateListener(
                             new CustomCountDownTimer.OnTimeUpdateListener() {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                   Log.i("initTimer", "onTick" + millisUntilFinished);
                                   // Milliseconds are cut to whole seconds before formatting, e.g.
                                   // 45999 ms becomes 45.
                                   timeTv.setText(DateUtils.convertBalanceTime(millisUntilFinished / 1000L));
                                }

                                @Override
                                public void onFinish() {
                                   timeTv.setVisibility(View.GONE);
                                   mTimer.cancel();
                                   mTimer = null;
                                   // countdown finished, query the draw result
                                   checkWin();
                                }
                             });
                  }
               }
            }
         }
      } else {
         // Types other than 3 and 4 show only the plain banner and never query the server.
         timeTv.setVisibility(View.VISIBLE);
         coinTv.setVisibility(View.GONE);
         iconImage.setVisibility(View.GONE);
         topRl.setBackgroundResource(R.drawable.lotto_pic_banner);
      }

      // Logged for every ticket type, with the ticket id as a string.
      Bundle bundle = new Bundle();
      bundle.putString("tiketnumber", String.valueOf(mBean.getId()));
      StatisticUtil.addLogger(this, "lottoCheckResult", bundle);
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.tv_continue:
            finish();
            break;
         case R.id.fl_right:
            DialogUtil.showDialog(titleDialog);
            break;
         default:
            break;
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      if (mTimer != null) {
         mTimer.cancel();
      }
   }

   /**
    * 验证中奖
    */
   private void checkWin() {
      // The same two fields go into the JSON body and into paramsMap; the map is handed with the
      // method and path to HeaderUtil to build the request headers.
      JSONObject body = new JSONObject();
      try {
         body.put("ticket_id", mBean.getId());
         body.put("ticket_num", mBean.getYouNumber());
      } catch (JSONException e) {
         e.printStackTrace();
      }
      Map<String, Object> paramsMap = new HashMap<>();
      paramsMap.put("ticket_id", mBean.getId());
      paramsMap.put("ticket_num", mBean.getYouNumber());
      // The loading dialog is dismissed in both callbacks; a network error shows nothing else and
      // leaves the screen as it was.
      DialogUtil.showDialog(loadingDialog);
      OkHttpUtils.postString().url("https://lotto.example/lucky/api/users/lottery")
              .content(body.toString())
              .headers(HeaderUtil.getCommonHeader("POST", "/users/lottery", paramsMap))
              .mediaType(MediaType.parse("application/json; charset=utf-8"))
              .build().execute(new StringCallback() {
         @Override
         public void onError(Call call, Exception e, int i) {
            DialogUtil.dismissDialog(loadingDialog);
         }

         @Override
         public void onResponse(String response, int i) {
            DialogUtil.dismissDialog(loadingDialog);
            try {
               JSONObject json = new JSONObject(response);
               // Any reply carrying a "code" key is treated as a failure and its "message" is
               // shown; a failure reply without "message" throws JSONException, which is caught
               // below.
               if (json.has("code")) {//失败
                  String message = json.getString("message");
                  ToastUtil.showLongToast(message);
               } else {//成功
                  RewardBean reward = new Gson().fromJson(response, RewardBean.class);
                  // An empty or missing result_num leaves the screen unchanged, countdown text
                  // included.
                  if (!TextUtils.isEmpty(reward.getResult_num())) {
                     String[] numbers = reward.getResult_num().split(",");
                     if (numbers.length > 5) {
                        winTv1.setText(numbers[0]);
                        winTv2.setText(numbers[1]);
                        winTv3.setText(numbers[2]);
                        winTv4.setText(numbers[3]);
                        winTv5.setText(numbers[4]);
                        winTv6.setText(numbers[5]);
                     }

                     // A match count above zero counts as a win; reward_type 0 picks the dollar
                     // icon and any other value the coin icon.
                     boolean isWin = reward.getMatch() > 0;
                     if (isWin) {
                        coinTv.setVisibility(View.VISIBLE);
                        coinTv.setText(reward.getReward_num());
                        iconImage.setVisibility(View.VISIBLE);
                        iconImage.setBackgroundResource(reward.getReward_type() == 0 ?
                                R.drawable.home_icon_dollar : R.drawable.home_icon_coin);
                        topRl.setBackgroundResource(R.drawable.lotto_pic_win);
                     } else {
                        coinTv.setVisibility(View.GONE);
                        iconImage.setVisibility(View.GONE);
                        topRl.setBackgroundResource(R.drawable.lotto_pic_again);
                     }
                     // Hidden on both outcomes once the drawn numbers are known.
                     timeTv.setVisibility(View.GONE);
                  }
               }
            } catch (JSONException e1) {
               e1.printStackTrace();
            }

         }
      });
   }
}

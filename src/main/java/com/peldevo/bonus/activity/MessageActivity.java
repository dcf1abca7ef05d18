/*
 * Fetches the user's messages from the message endpoint once when the screen opens and shows them
 * in a vertical list, with a separate empty-state layout shown when the reply holds no messages.
 * The adapter is attached in initData before loadData fires, and the request callback swaps in a
 * freshly built list on each successful reply.
 */
package com.peldevo.bonus.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevo.bonus.R;
import com.peldevo.bonus.adapter.MessageAdapter;
import com.peldevo.bonus.base.BaseActivity;
import com.peldevo.bonus.bean.MessageBean;
import com.peldevo.bonus.utils.DialogUtil;
import com.peldevo.bonus.utils.HeaderUtil;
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

public class MessageActivity extends BaseActivity {

   private MessageAdapter mAdapter;

   private RecyclerView mRecycler;

   /**
    * Rebuilt from scratch on each successful load and handed to the adapter whole.
    */
   private List mDatas;

   /**
    * Empty-state layout, visible only when a load returns no messages.
    */
   private LinearLayout messageLl;

   private LoadingDialog loadingDialog;

   @Override
   protected int getLayoutId() {
      return R.layout.activity_message;
   }

   @Override
   protected void initView() {
      TextView tvTitle = findViewById(R.id.tv_title);
      tvTitle.setText("MESSAGE BOX");

      mRecycler = findViewById(R.id.rv_message);
      messageLl = findViewById(R.id.ll_message);
      loadingDialog = new LoadingDialog(this);
   }

   @Override
   protected void initListener() {

   }

   @Override
   protected void initData() {
      mAdapter = new MessageAdapter(this);
      mRecycler.setLayoutManager(new LinearLayoutManager(this));
      mRecycler.setAdapter(mAdapter);

      loadData();
   }

   private void loadData() {
      DialogUtil.showDialog(loadingDialog);
      // GET with no body; null params are passed to the header builder along with the method and
      // path.
      OkHttpUtils.get().url("https://lotto.example/lucky/api/users/message")
              .headers(HeaderUtil.getCommonHeader("GET", "/users/message", null))
              .build().execute(new StringCallback() {
         @Override
         public void onError(Call call, Exception e, int i) {
            // On error only the dialog closes, so the list and empty state keep whatever they
            // showed before.
            DialogUtil.dismissDialog(loadingDialog);
         }

         @Override
         public void onResponse(String response, int i) {
            DialogUtil.dismissDialog(loadingDialog);
            try {
               JSONObject json = new JSONObject(response);
               // Expects the messages under a "data" array; if it is missing, JSONException skips
               // the update and the list stays as it was.
               JSONArray messageArr = json.getJSONArray("data");
               mDatas = new ArrayList<>();
               for (int y = 0; y < messageArr.length(); y++) {
                  JSONObject messageObject = (JSONObject)messageArr.get(y);
                  // Each element is turned back into a JSON string and mapped to a MessageBean
                  // through Gson.
                  MessageBean bean = new Gson().fromJson(messageObject.toString(), MessageBean.class);
                  mDatas.add(bean);
               }
               mAdapter.setData(mDatas);
               mAdapter.notifyDataSetChanged();
               // Hides the empty-state layout when at least one message arrived.
               messageLl.setVisibility(mDatas.size() > 0 ? View.GONE : View.VISIBLE);
            } catch (JSONException e1) {
               e1.printStackTrace();
            }
         }
      });
   }
}

/*
 * Screen for one activity, whose id arrives as an Intent extra, listing its players with search,
 * pull-to-refresh and per-player actions. User actions call BlackInfoViewModel methods, and the
 * view model reports back through LiveData fields observed here. Most success signals lead to
 * getBlackInfo being called again. Each new HeikengInfo then re-renders the notice, code, player
 * list and action buttons. Several dialogs are created lazily on first use and kept in fields, so
 * their callbacks must not capture per-click data; the delete dialog is the exception.
 */
package com.selritra.app.view.black.info;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selritra.app.R;
import com.selritra.app.bean.reponse.HeikengInfo;
import com.selritra.app.view.BaseActivity;
import com.selritra.app.view.HintDialog;

import java.util.List;

public class BlackInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String ID ="id";
    BlackInfoViewModel blackInfoViewModel;
    private HeikengSelectDialog heikengSelectDialog;
    private HintDialog startDialog;
    String id;
    private BlackInputScoreDialog blackInputScoreDialog;
    private HintDialog deleteDialog;
    private HeikengCloseDialog heikengCloseDialog;
    private BlackDetailDialog blackDetailDialog;
    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * A null context is ignored. A context that is not an Activity has no task to join, so
     * FLAG_ACTIVITY_NEW_TASK is added before starting.
     */
    public static void start(Context context, String id){
        if(context == null){
            return;
        }
        Intent intent = new Intent(context,BlackInfoActivity.class);
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_black_info);
        id = getIntent().getStringExtra(ID);
        blackInfoViewModel = ViewModelProviders.of(this).get(BlackInfoViewModel.class);
        TextView tv_close = findViewById(R.id.tv_close);
        EditText editText = findViewById(R.id.edit_search);
        ImageView clear = findViewById(R.id.img_clear);
        // Only a true value closes the screen; the view model posts false when closing fails.
        blackInfoViewModel.closeSuccess.observe(this, isSuccess->{
            if(isSuccess){
                toast("活动已关闭");
                finish();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        TextView tv_hint = findViewById(R.id.tv_hint);
        TextView tv_copy = findViewById(R.id.tv_copy);
        TextView tv_code = findViewById(R.id.tv_code);
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BlackPlayerAdapter blackInfoAdapter = new BlackPlayerAdapter(this);
        swipeRefreshLayout = findViewById(R.id.refreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        blackInfoAdapter.setItemActionListener(new BlackPlayerAdapter.ItemActionListener() {
            @Override
            public void onStatusClick(int position,HeikengInfo.Player player, HeikengInfo heikengInfo) {
                // The action depends on the player's status code and, for the last branch, on the
                // activity's status code as well. Any other combination does nothing.
                if("DQR".equals(player.getStatus())){
                    //确认
                    blackInfoViewModel.confirmPlayer(id+"",player.getId()+"",position);
                }else if("YCQ".equals(player.getStatus())){
                    // The dialog is built once, so its callback uses the index the dialog hands
                    // back rather than the position captured here. The join id is taken from
                    // blackInfoAdapter.getItemId for that index.
                    if(blackInputScoreDialog == null){
                        blackInputScoreDialog = new BlackInputScoreDialog(BlackInfoActivity.this, (index, score) -> blackInfoViewModel.submitScore(id+"",blackInfoAdapter.getItemId(index)+"",score,index));
                    }
                    blackInputScoreDialog.show(position,heikengInfo.getSortType(),player);
                }else if("CQ".equals(heikengInfo.getStatus()) && "YQR".equals(player.getStatus())){
                    blackInfoViewModel.getNumberProxy(id+"",player.getId()+"",position);
                }
            }

            @Override
            public void onItemDeleteClick(int position, HeikengInfo.Player player) {
                // A new dialog for each long-press, so its callback acts on the player it names.
                deleteDialog = new HintDialog(BlackInfoActivity.this,()-> blackInfoViewModel.deletePlayer(id+"",player.getId()+"",position));
                deleteDialog.showHtml("您确定要取消“<font color=\"#FF8A15\">"+player.getPlayerName()+"</font>”参赛资格吗？");
            }
        });
        // Confirming a player, deleting one and getNumberProxy all post to confirmSuccessPosition.
        // Any non-null position triggers a full reload, and the position itself is not used.
        blackInfoViewModel.confirmSuccessPosition.observe(this,item->{
            if(item!=null){
                blackInfoViewModel.getBlackInfo(id+"");
            }
        });
        // The row is updated from the submitted score first, then a reload fetches the server's
        // state.
        blackInfoViewModel.scoreSubmitSuccessPosition.observe(this, submitScore -> {
            blackInfoAdapter.itemRefresh(submitScore);
            blackInfoViewModel.getBlackInfo(id+"");
        });
        clear.setOnClickListener(v -> editText.setText(""));
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The clear icon is shown only while there is text, and every edit re-filters the
            // adapter with the full current text, so clearing the box restores the unfiltered
            // list.
            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s)){
                    clear.setVisibility(View.GONE);
                }else{
                    clear.setVisibility(View.VISIBLE);
                }
                blackInfoAdapter.setFilter(s.toString());
            }
        });
        recyclerView.setAdapter(blackInfoAdapter);
         View tvAction = findViewById(R.id.tv_action);
         TextView tvMore = findViewById(R.id.tv_more);
         View img2 = findViewById(R.id.img_arrow2);
        // The more label and the arrow share one listener. The select dialog is created once with
        // the activity id and reused afterwards.
        View.OnClickListener onClickListener = v -> {
            if(heikengSelectDialog == null){
                heikengSelectDialog = new HeikengSelectDialog(this,id);
            }
            heikengSelectDialog.show();
        };
         tvMore.setOnClickListener(onClickListener);
         img2.setOnClickListener(onClickListener);
        tvAction.setOnClickListener(v -> {
            if(startDialog == null){
                startDialog = new HintDialog(this,()->blackInfoViewModel.startBlack(id+""));
            }
            startDialog.show("您确定要开始抽签吗？");
        });
        blackInfoViewModel.startBlackSuccess.observe(this, success->{
            if(success){
                toast("开始抽签");
                blackInfoViewModel.getBlackInfo(id+"");
            }
        });
        // Only false stops the refresh spinner, meaning a fetch has completed. True is posted when
        // a fetch starts and is ignored here.
        blackInfoViewModel.isRefresh.observe(this, isRefesh->{
            if(!isRefesh){
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        blackInfoViewModel.isLoadingLiveData.observe(this,this::updateLoadingState);
        blackInfoViewModel.messageLiveData.observe(this,this::toast);
        // The spinner is stopped for any emission, including null data.
        blackInfoViewModel.blackInfoMutableLiveData.observe(this, info->{
            swipeRefreshLayout.setRefreshing(false);
            if(info!=null){
               tv_hint.setText(getNotice(info));
               tv_code.setText(info.getPassword());
               // The copy and detail listeners are rebound on each update so that they capture the
               // newest info object.
               tv_copy.setOnClickListener(v -> {
                   ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                   ClipData clip = ClipData.newPlainText("Label", info.getPassword());
                   if(clipboard != null){
                       clipboard.setPrimaryClip(clip);
                       toast("复制成功");
                   }
               });
               blackInfoAdapter.setData(info);
               findViewById(R.id.tv_detail).setOnClickListener(v -> {
                   if(blackDetailDialog == null){
                       // The detail dialog's agree callback is empty, so its sure button only
                       // closes it.
                       blackDetailDialog = new BlackDetailDialog(BlackInfoActivity.this,()->{

                       });
                   }
                   blackDetailDialog.show(info);
               });
               // A delete status of "0" hides the action button and replaces the close handler
               // with a no-op, so the label cannot reopen the close dialog.
               if("0".equals(info.getDeleteStatus())){
                   tvAction.setVisibility(View.GONE);
                   tv_close.setText("已关闭");
                   tv_close.setOnClickListener(v -> {

                   });
               }else{
                   tv_close.setText("关闭活动");
                   tv_close.setOnClickListener(v -> {
                       // The password typed into the close dialog is passed to closeBlack. Success
                       // then finishes the screen through the closeSuccess observer.
                       if(heikengCloseDialog == null){
                           heikengCloseDialog = new HeikengCloseDialog(BlackInfoActivity.this, new HeikengCloseDialog.AgreeListener() {
                               @Override
                               public void agree(String password) {
                                   blackInfoViewModel.closeBlack(id,password);
                               }
                           });
                       }
                       heikengCloseDialog.show();
                   });
                   // With status "CQ" the action button is hidden; any other status shows it.
                   if("CQ".equals(info.getStatus())){
                       tvAction.setVisibility(View.GONE);
                   }else {
                       tvAction.setVisibility(View.VISIBLE);
                   }
               }
           }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The info is fetched on every resume, so the data is reloaded whenever the screen returns
        // to the foreground.
        blackInfoViewModel.getBlackInfo(id+"");
    }

    /**
     * Builds the header summary. With status "XJ" it counts players whose status is "YQR"; with
     * status "CQ" it counts those marked "YCQ". For example, "XJ" with 3 players, 2 of them "YQR",
     * gives "目前参加活动共3人，已确认2人". A null list or any other status gives an empty string.
     */
    private String getNotice(HeikengInfo info) {
        if(info == null){
            return "";
        }
        int c = 0;
        List<HeikengInfo.Player> list = info.getPlayers();
        if(list!=null){
            for (int i = 0; i < list.size(); i++) {
              if("XJ".equals(info.getStatus()) && "YQR".equals(list.get(i).getStatus())){
                  c=c+1;
              }else if("CQ".equals(info.getStatus()) && "YCQ".equals(list.get(i).getStatus())){
                  c=c+1;
              }
            }
            if("XJ".equals(info.getStatus())){
                return "目前参加活动共"+list.size()+"人，已确认"+c+"人";
            }else if("CQ".equals(info.getStatus())){
                return "目前参加活动共"+list.size()+"人，已抽签"+c+"人";
            }
            return "";
        }
        return "";
    }

    @Override
    public void onRefresh() {
        blackInfoViewModel.getBlackInfo(id+"");
    }
}

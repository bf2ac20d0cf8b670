/*
 * Collects a player's real name, sex and ethnic group and submits them to one of three contest
 * endpoints, chosen by the launch type. One of the two start methods puts a type name into the
 * Intent, along with either a contest id or a QR string. initView prefills the form from
 * SystemCache and subscribes to AuthVM's LiveData. onViewClick opens the pickers, or validates the
 * form and submits it. The form is cached before the request is sent, and the observers react to
 * the result by showing a closing hint dialog or by opening the contest detail screen.
 */
package com.selritra.app.view.competition.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selritra.app.R;
import com.selritra.app.bean.request.ContestJoin;
import com.selritra.app.cache.SystemCache;
import com.selritra.app.dialog.RollSelectDialog;
import com.selritra.app.view.BaseActivity;
import com.selritra.app.view.HintDialog;
import com.selritra.app.view.competition.detail.CompetitionDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AuthActivity extends BaseActivity {
    private static final String CONTEST_ID = "contest_id";
    private static final String CONTEST_QR = "contest_qr";
    private static final String TYPE = "type";
    /**
     * Name of a Type constant read from the Intent in initView; a missing extra or a value
     * matching no constant means the submit button sends nothing.
     */
    String type;

    @BindView(R.id.edit_name)
    EditText nameEdit;

    @BindView(R.id.edit_sex)
    TextView sexTV;
    @BindView(R.id.edit_nation)
    TextView nationTV;

    @BindView(R.id.tv_title)
    TextView titleTV;

    /**
     * Launches a normal sign-up: the type is JOIN and no QR extra is set, so the later request
     * carries a null qr.
     */
    public static void start(Activity activity, int contestId) {
        if (activity == null) return;
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra(CONTEST_ID, contestId);
        intent.putExtra(TYPE, Type.JOIN.name());
        activity.startActivity(intent);
    }

    /**
     * Launches a QR-based flow with the given type; no contest id is put, so the submit step reads
     * the default 0. type must not be null, since its name() is called.
     */
    public static void start(Activity activity, Type type, String qr) {
        if (activity == null) return;
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra(CONTEST_QR, qr);
        intent.putExtra(TYPE, type.name());
        activity.startActivity(intent);
    }

    private AuthVM authVM;

    /**
     * Picker options shared by every instance; the dialogs map a selected position back to an
     * entry of these lists.
     */
    private static List<String> sexList = new ArrayList<>();
    private static List<String> nationList = new ArrayList<>();

    static {
        if (sexList.isEmpty()) {
            sexList.add("男");
            sexList.add("女");
        }

        if (nationList.isEmpty()) {
            // NATION_STR is a compile-time constant, so it can be read here even though it is
            // declared below. Arrays.asList returns a fixed-size list backed by the split array.
            nationList = Arrays.asList(AuthActivity.NATION_STR.split("、"));
        }
    }

    private static final String NATION_STR = "汉族、满族、蒙古族、回族、藏族、维吾尔族、苗族、彝族、壮族、布依族、侗族、瑶族、白族、土家族、哈尼族、哈萨克族、傣族、黎族、傈僳族、佤族、畲族、高山族、拉祜族、水族、东乡族、纳西族、景颇族、柯尔克孜族、土族、达斡尔族、仫佬族、羌族、布朗族、撒拉族、毛南族、仡佬族、锡伯族、阿昌族、普米族、朝鲜族、塔吉克族、怒族、乌孜别克族、俄罗斯族、鄂温克族、德昂族、保安族、裕固族、京族、塔塔尔族、独龙族、鄂伦春族、赫哲族、门巴族、珞巴族、基诺族";
    /**
     * Created lazily on the first tap and then reused, so each picker's list and listener are set
     * only once.
     */
    private RollSelectDialog sexSelectDialog;
    private RollSelectDialog nationSelectDialog;

    private HintDialog hintDialog;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auth);
        ButterKnife.bind(this);
        // Prefills the form with the last submitted data, which the submit step saves.
        ContestJoin contestJoin = SystemCache.getInstance().getAuthInfo();
        if (contestJoin != null) {
            nameEdit.setText(contestJoin.getPlayerName());
            sexTV.setText(contestJoin.getSex());
            nationTV.setText(contestJoin.getNation());
        }

        type = getIntent().getStringExtra(TYPE);
        titleTV.setText("身份证信息认证");

        authVM = ViewModelProviders.of(this).get(AuthVM.class);
        authVM.isLoadingLiveData.observe(this, this::updateLoadingState);
        authVM.messageLiveData.observe(this, this::toast);
        // AuthVM only ever sets true here, but false is ignored anyway. The hint dialog is built
        // once and cannot be cancelled, and its button finishes this screen.
        authVM.joinLiveData.observe(this, isJoin -> {
            if (!isJoin) return;
            if (hintDialog == null) {
                hintDialog = new HintDialog(this, this::finish);
                hintDialog.setTitle("报名信息已提交");
                hintDialog.setBtnText("知道了");
                hintDialog.setCancelable(false);
            }
            hintDialog.show("请联系主办方在线下完成后续报名工作");
        });
        // Both QR flows end here: the server's message is shown, and the detail screen opens with
        // the contest id as a string (for example, id 15 becomes "15").
        authVM.competitionSignLiveData.observe(this, competitionSign -> {
            if (competitionSign != null) {
                toast(competitionSign.getMessage());
                CompetitionDetailActivity.start(this, "" + competitionSign.getContestId());
                finish();
            }
        });
    }

    @OnClick({R.id.layout_sex, R.id.layout_nation, R.id.tv_action})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.layout_sex:
                if (sexSelectDialog == null) {
                    sexSelectDialog = new RollSelectDialog(this);
                    sexSelectDialog.setList(sexList);
                    sexSelectDialog.setOnSelectedListener(pos -> sexTV.setText(sexList.get(pos)));
                }
                sexSelectDialog.show();
                break;
            case R.id.layout_nation:
                if (nationSelectDialog == null) {
                    nationSelectDialog = new RollSelectDialog(this);
                    nationSelectDialog.setList(nationList);
                    nationSelectDialog.setOnSelectedListener(pos -> nationTV.setText(nationList.get(pos)));
                }
                nationSelectDialog.show();
                break;
            case R.id.tv_action:
                // A JOIN launch yields contestId from the Intent and a null qr; a QR launch yields
                // its qr and contestId 0.
                ContestJoin contestJoin = ContestJoin.builder()
                        .contestId(getIntent().getIntExtra(CONTEST_ID, 0))
                        .qr(getIntent().getStringExtra(CONTEST_QR))
                        .playerName(nameEdit.getText().toString())
                        .nation(nationTV.getText().toString())
                        .sex(sexTV.getText().toString()).build();
                // Checks run in the order name, sex, nation; the first empty field shows its
                // prompt and stops the submit, so nothing is cached or sent.
                if (TextUtils.isEmpty(contestJoin.getPlayerName())) {
                    toast("请输入真实姓名");
                    return;
                }

                if (TextUtils.isEmpty(contestJoin.getSex())) {
                    toast("请选择性别");
                    return;
                }

                if (TextUtils.isEmpty(contestJoin.getNation())) {
                    toast("请选择民族");
                    return;
                }
                // Cached before the request, so the form is prefilled next time even if the
                // request fails.
                SystemCache.getInstance().saveAuthInfo(contestJoin);

                // The stored type selects the endpoint. JOIN reports through joinLiveData, and the
                // two QR types report through competitionSignLiveData.
                if (authVM != null) {
                    if (Type.JOIN.name().equals(type)) {
                        authVM.join(contestJoin);
                    } else if (Type.SCAN_JOIN.name().equals(type)) {
                        authVM.qrJoin(contestJoin);
                    } else if (Type.REFEREE_SIGN.name().equals(type)) {
                        authVM.qrJudgeJoin(contestJoin);
                    }
                }
                break;
        }
    }

    /**
     * Launch modes; their names travel through the Intent as the TYPE extra.
     */
    public enum Type {JOIN, REFEREE_SIGN, SCAN_JOIN}
}

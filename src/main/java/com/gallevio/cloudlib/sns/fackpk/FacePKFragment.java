package com.gallevio.cloudlib.sns.fackpk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.data.FacePKInfo;
import com.gallevio.cloudlib.sns.login.LoginCallback;
import com.gallevio.cloudlib.sns.login.NormalLoginDialogFragment;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;

/**
 * The face PK page: three tabs over a pager, Selfies (the user's own faces, FacePKView),
 * Challenge (two faces to choose between, FacePkView) and Ranking (FaceTopView). It hands its
 * activity results and the face PK broadcasts to the Selfies view and keeps the gender each tab
 * shows ("face_pk", "face_rank") in its preferences.
 */
public class FacePKFragment extends MainBaseFragment implements View.OnClickListener, LoginCallback {
    FacePKView selfiesView;
    FacePkView challengeView;
    FaceTopView rankingView;
    View selfiesTab;
    View challengeTab;
    View rankingTab;
    int currentPage = -1;
    /** The face whose "guess you like" dialog is open. */
    FacePKInfo selectedInfo;
    /** A profile was opened from that dialog. */
    boolean navigating;
    int screenWidth;
    int rowWidth;
    private ViewPager pager;
    private Bundle savedState;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (selfiesView != null) {
                selfiesView.onReceive(context, intent);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {"facepk_action_upload_selfie", "facepk_action_upload_avatar",
                "facepk_action_upload_selfie_progress", "facepk_action_my_work_list", "action_login_success",
                "facepk_action_delete_selfie"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloudlib_facepk_fragment, container, false);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        rowWidth = screenWidth;
        selfiesTab = view.findViewById(R.id.facepk_tab_selfies);
        challengeTab = view.findViewById(R.id.facepk_tab_challenge);
        rankingTab = view.findViewById(R.id.facepk_tab_ranking);
        selfiesTab.setOnClickListener(this);
        challengeTab.setOnClickListener(this);
        rankingTab.setOnClickListener(this);

        selfiesView = new FacePKView(this);
        challengeView = new FacePkView(getActivity(), this);
        rankingView = new FaceTopView(getActivity(), this);
        FacePKPagerAdapter adapter = new FacePKPagerAdapter(this);
        adapter.pages.add(selfiesView);
        adapter.pages.add(challengeView);
        adapter.pages.add(rankingView);
        pager = (ViewPager) view.findViewById(R.id.facepk_pager);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(adapter);
        adapter.onPageSelected(0);
        return view;
    }

    @Override
    public void onClick(View v) {
        pager.setCurrentItem(v == selfiesTab ? 0 : v == challengeTab ? 1 : 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (selfiesView != null) {
            selfiesView.onActivityResult(requestCode, resultCode, data, savedState);
        }
    }

    @Override
    public void onDestroyView() {
        if (selfiesView != null) {
            selfiesView.clearAdapter();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private SharedPreferences prefs() {
        return getActivity().getSharedPreferences("face_pk", Context.MODE_PRIVATE);
    }

    /** The gender a tab showed last (1 men, 0 women; men at first). */
    int getSavedValue(String key) {
        return prefs().getInt(key, 1);
    }

    void saveValue(int value, String key) {
        prefs().edit().putInt(key, value).apply();
    }

    /** Votes and follows need an account: the login dialog, reported as coming from page. */
    void showLoginPage(String page) {
        NormalLoginDialogFragment.show(getActivity(), this, page, 5);
    }

    /** The ranking reloads by itself; nothing else on the page depends on it. */
    void onRankRefresh() {
    }

    @Override
    public void onLoginSuccess() {
        challengeView.refresh();
        rankingView.refresh();
    }

    @Override
    public void onLoginCancel() {
    }
}

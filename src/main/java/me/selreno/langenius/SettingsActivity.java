/*
 * Builds a tabbed settings screen: onCreate() gives a ViewPager2 a SettingsPagerAdapter and links
 * it to the TabLayout with a TabLayoutMediator, whose TabTextBinder labels the tabs. The two
 * nested fragments build their pages in createView(). SettingsFragment shows the fixed version
 * text with update and website links. SettingsScreen shows either a login button or the account
 * details, depending on whether the session is logged in. Both fragments fetch the SessionManager
 * from their own context and post UI work through the host activity, dropping it when
 * getActivity() returns null.
 */
package me.selreno.langenius;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.account.SessionManager;

import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayoutMediator;

import tasks.MainThreadTask;
import tasks.UiTaskRunnable;

import app.ui.SettingsClickListener;
import app.ui.SettingsDialogClickListener;
import app.ui.TabTextBinder;

public class SettingsActivity extends AppCompatActivity {

    public static final int DEFAULT_ID = 0;

    @Override
                                                        public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
                        // The instance is not kept here; each fragment fetches its own with
                        // getInstance(requireContext()).
                        SessionManager.getInstance(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
                                                                        actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
                                                    ViewPager2 viewPager = (ViewPager2) findViewById(R.id.view_pager);
        // The adapter gets this activity so its first page can be built with it.
        viewPager.setAdapter(new SettingsPagerAdapter(this, getSupportFragmentManager(), getLifecycle()));
        // attach() needs an adapter already set on the pager and throws otherwise, which is why
        // setAdapter() comes first.
        new TabLayoutMediator(tabLayout, viewPager, new TabTextBinder()).attach();
    }

    @Override

    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item; only home finishes the activity.
        return true;
    }

    /**
     * About page: version text, an update button and a website link, each link handled by
     * SettingsClickListener with its own kind number.
     */
    public static class SettingsFragment extends Fragment {

        public SessionManager sessionManager;
        public static final int DEFAULT_ID = 0;
        public Button checkUpdateButton;
        public TextView websiteView;
        public ProgressBar progressBar;
        public TextView versionView;

        @Override
        public final View createView(LayoutInflater inflater, ViewGroup container) {
                                                        // requireContext() throws if the fragment is not
                                                        // attached, so this only works while it has a host.
                                                        sessionManager = SessionManager.getInstance(requireContext());
            View view = inflater.inflate(me.selreno.langenius.R.layout.about_settings_page, container, false);
                                                       checkUpdateButton = (Button) view.findViewById(me.selreno.langenius.R.id.check_update_button);
            websiteView = (TextView) view.findViewById(me.selreno.langenius.R.id.website);
                                                versionView = (TextView) view.findViewById(me.selreno.langenius.R.id.version);
                                                 progressBar = (ProgressBar) view.findViewById(me.selreno.langenius.R.id.progress_bar);
            // The version shown is a fixed literal, not read from the installed package.
            versionView.setText("10.1.0");
            // Kind 0 goes to the update button and kind 1 to the website text; the same listener
            // class serves both.
            checkUpdateButton.setOnClickListener(new SettingsClickListener(this, 0));
            websiteView.setOnClickListener(new SettingsClickListener(this, 1));
            // A kind-5 task built with false is queued before the view is returned; on the main
            // thread, runOnUiThread() runs it immediately.
            UiTaskRunnable task = new UiTaskRunnable(5, this, false);
            Activity activity = getActivity();
            // When getActivity() returns null the task is dropped, not deferred.
            if (activity != null) {
                activity.runOnUiThread(task);
            }
            return view;
        }
    }

    /**
     * Account page: shows a login button when logged out, or the account box with member, email
     * and username when logged in.
     */
    public static class SettingsScreen extends Fragment {

        public SessionManager sessionManager;
        public static final int DEFAULT_ID = 0;
        public Button loginButton;
        public ImageView editEmailIcon;
        public ImageView editPasswordIcon;
        public Button logoutButton;
        public TextView usernameView;
        public ImageView editUsernameIcon;
        public ConstraintLayout accountBox;
                                   public TextView emailView;
        public TextView memberView;

        /**
         * Drops the task when getActivity() returns null, so callers need no null check of their own.
         */
        public final void postToUi(Runnable task) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(task);
        }

        /**
         * Goes through postToUi, so nothing is shown when getActivity() returns null.
         */
        public final void showError(String message) {
            // Kind 19 of MainThreadTask carries the message to the UI thread.
            postToUi(new MainThreadTask(this, 19, message));
        }

        @Override
        public final View createView(LayoutInflater inflater, ViewGroup container) {
                                                           sessionManager = SessionManager.getInstance(requireContext());
            View view = inflater.inflate(me.selreno.langenius.R.layout.account_settings_page, container, false);
            this.loginButton = (Button) view.findViewById(me.selreno.langenius.R.id.login_button);
            logoutButton = (Button) view.findViewById(me.selreno.langenius.R.id.logout_button);
            accountBox = (ConstraintLayout) view.findViewById(me.selreno.langenius.R.id.account_box);
            emailView = (TextView) view.findViewById(me.selreno.langenius.R.id.email);
            usernameView = (TextView) view.findViewById(me.selreno.langenius.R.id.username);
            editEmailIcon = (ImageView) view.findViewById(me.selreno.langenius.R.id.edit_email);
            editUsernameIcon = (ImageView) view.findViewById(me.selreno.langenius.R.id.edit_username);
            editPasswordIcon = (ImageView) view.findViewById(me.selreno.langenius.R.id.edit_password);
            memberView = (TextView) view.findViewById(me.selreno.langenius.R.id.member);
            View target;
            SettingsDialogClickListener listener;
            // Logged out: the account box is hidden and only the login button gets a listener, of
            // kind 0.
            if (!sessionManager.isLoggedIn()) {
                accountBox.setVisibility(View.GONE);
                this.loginButton.setVisibility(View.VISIBLE);
                target = this.loginButton;
                listener = new SettingsDialogClickListener(this, 0);
            } else {
                accountBox.setVisibility(View.VISIBLE);
                this.loginButton.setVisibility(View.GONE);
                // The member line's text comes from getMemberExpiryText() with this fragment's
                // context.
                memberView.setText(sessionManager.getMemberExpiryText(requireContext()));
                memberView.setOnClickListener(new SettingsDialogClickListener(this, 1));
                // Missing "email" or "username" prefs show as empty text because of the ""
                // default.
                emailView.setText(sessionManager.prefs.getString("email", ""));
                usernameView.setText(sessionManager.prefs.getString("username", ""));
                logoutButton.setOnClickListener(new SettingsDialogClickListener(this, 2));
                editEmailIcon.setOnClickListener(new SettingsDialogClickListener(this, 3));
                editUsernameIcon.setOnClickListener(new SettingsDialogClickListener(this, 4));
                target = editPasswordIcon;
                listener = new SettingsDialogClickListener(this, 5);
            }
            // One call attaches whichever listener the branch chose, so the login button and the
            // password icon each get one only in their own state.
            target.setOnClickListener(listener);
            return view;
        }
    }
}

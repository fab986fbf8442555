/*
 * Shows login and registration pages as tabs and wires each page's fields and buttons to listener
 * objects. onCreate places a LoginPagerAdapter in a ViewPager2 and attaches a TabLayoutMediator so
 * tabs and pages stay linked. LoginFragment and RegisterFragment each inflate their layout in
 * createView, store every view in public fields, attach click listeners and post initial UI
 * runners through the host activity; the listeners receive the fragment itself and so reach those
 * fields. Up navigation returns to MainActivity.
 */
package me.selreno.langenius;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import callbacks.IndexedCallback;

import app.ui.LoginButtonListener;
import app.ui.LoginClickListener;
import app.ui.LoginUiUpdateRunner;
import app.ui.LoginViewToggleRunner;

import com.google.android.material.tabs.TabLayoutMediator;

import tasks.UiTaskRunnable;

public class LoginActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager2 viewPager = findViewById(R.id.view_pager);

        LoginPagerAdapter adapter = new LoginPagerAdapter(getSupportFragmentManager(), getLifecycle());
        viewPager.setAdapter(adapter);

        // IndexedCallback with code 28 is the tab configuration strategy, called once per page to
        // set up its tab.
        new TabLayoutMediator(tabLayout, viewPager, new IndexedCallback(28)).attach();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Starts MainActivity explicitly before finishing instead of relying on whatever lies
            // below in the back stack.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        return true;
    }

    public static class LoginFragment extends Fragment {
        /**
         * Public so the click listeners and runners built with this fragment can read and change
         * the views.
         */
        public EditText accountField, passwordField, emailField, captchaField;
        public TextView emailLoginLink, passwordLoginLink;
        public LinearLayout captchaRow;
        public Button getButton, loginButton;
        public ProgressBar progressBar, captchaProgressBar;

        @Override
        public final View createView(LayoutInflater inflater, ViewGroup container) {
            View view = inflater.inflate(R.layout.login_page, container, false);

            accountField = view.findViewById(R.id.account);
            passwordField = view.findViewById(R.id.password);
            emailField = view.findViewById(R.id.email);
            captchaRow = view.findViewById(R.id.captcha_row);
            captchaField = view.findViewById(R.id.captcha);
            getButton = view.findViewById(R.id.get_button);
            captchaProgressBar = view.findViewById(R.id.captcha_progress);
            loginButton = view.findViewById(R.id.login_button);
            progressBar = view.findViewById(R.id.progress_bar);
            passwordLoginLink = view.findViewById(R.id.password_login);
            emailLoginLink = view.findViewById(R.id.email_login);

            // All four clicks go to LoginClickListener, told apart by codes 0 to 3: email link,
            // password link, login button and get button.
            emailLoginLink.setOnClickListener(new LoginClickListener(this, 0));
            passwordLoginLink.setOnClickListener(new LoginClickListener(this, 1));
            loginButton.setOnClickListener(new LoginClickListener(this, 2));
            getButton.setOnClickListener(new LoginClickListener(this, 3));

            // The initial state is set by posting two view toggles, codes 0 and 1 with false, and
            // one UI update with code 0; all are queued on the main thread rather than run here.
            runOnUiThreadSafe(new LoginViewToggleRunner(this, false, 0));
            runOnUiThreadSafe(new LoginViewToggleRunner(this, false, 1));
            runOnUiThreadSafe(new LoginUiUpdateRunner(this, false, false, 0));

            return view;
        }

        /**
         * getActivity returns null once the fragment is detached; the action is then dropped
         * instead of causing a null dereference.
         */
        public final void runOnUiThreadSafe(Runnable action) {
            Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(action);
        }
    }

    public static class RegisterFragment extends Fragment {
        /**
         * Public for the same reason as in LoginFragment: LoginButtonListener and the posted
         * runners get this fragment.
         */
        public EditText emailField, captchaField, usernameField, passwordField, repeatField;
        public Button getCaptchaButton, registerButton;
        public ProgressBar progressBar, captchaProgressBar;

        @Override
        public final View createView(LayoutInflater inflater, ViewGroup container) {
            View view = inflater.inflate(R.layout.register_page, container, false);

            emailField = view.findViewById(R.id.email);
            captchaField = view.findViewById(R.id.captcha);
            getCaptchaButton = view.findViewById(R.id.get_captcha_button);
            captchaProgressBar = view.findViewById(R.id.captcha_progress_bar);
            usernameField = view.findViewById(R.id.username);
            passwordField = view.findViewById(R.id.password);
            repeatField = view.findViewById(R.id.repeat);
            registerButton = view.findViewById(R.id.register_button);
            progressBar = view.findViewById(R.id.progress_bar);

            // Codes 0 and 1 tell the one listener class whether the captcha button or the register
            // button was pressed.
            getCaptchaButton.setOnClickListener(new LoginButtonListener(this, 0));
            registerButton.setOnClickListener(new LoginButtonListener(this, 1));

            // Same null-guarded post as runOnUiThreadSafe, written inline; getActivity is read
            // again before each post.
            UiTaskRunnable resetTask = new UiTaskRunnable(3, this, false);
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(resetTask);
            }
            // Uses runner code 1 where LoginFragment uses 0, with the same two false flags.
            LoginUiUpdateRunner updateTask = new LoginUiUpdateRunner(this, false, false, 1);
            Activity currentActivity = getActivity();
            if (currentActivity != null) {
                currentActivity.runOnUiThread(updateTask);
            }

            return view;
        }
    }
}

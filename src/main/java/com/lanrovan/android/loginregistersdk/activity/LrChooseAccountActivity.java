/*
 * Lists the accounts handed in by the caller and returns the one the user taps as the activity
 * result. onCreate reads the account list from the intent first. When the list is missing or
 * empty, loadAccounts has already finished the activity, so the layout is never inflated.
 * AccountAdapter feeds the list to a ListView and reuses rows through AccountViewHolder, which
 * tags each row with its account. A click hands that account to returnSelectedAccount, and the
 * result also carries the login type passed in.
 */
package com.lanrovan.android.loginregistersdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.model.LrAccountResp;

import java.util.ArrayList;

import com.lanrovan.android.loginregistersdk.LrApplication;
import com.lanrovan.android.loginregistersdk.utils.LrStorageUtils;
import com.jalvotra.point.page.PageName;
import com.lanrovan.android.loginregistersdk.LoginType;

/**
 * 选择账号界面
 */

@PageName("LrChooseAccountActivity")
public class LrChooseAccountActivity extends LrBaseActivity {

    /**
     * Set only by loadAccounts, and non-empty once that method returns true.
     */
    private ArrayList<LrAccountResp> accounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!loadAccounts()) {
            // loadAccounts has already shown a toast and called finish(); returning here stops the
            // layout and the list from being built.
            return;
        }

        setContentView(R.layout.lr_act_choose_account);
        showAccountList();

    }

    /**
     * Returns true only when the intent carries a non-empty list under extra_key_accounts_input. A
     * null intent, or an absent or empty list, shows a parse-error toast, finishes the activity
     * and returns false.
     */
    private boolean loadAccounts() {
        Intent intent = getIntent();
        if (intent == null) {
            LrApplication.showToastRes(R.string.lr_parse_error);
            finish();
        } else {
            final ArrayList<LrAccountResp> loadedAccounts = intent.getParcelableArrayListExtra("extra_key_accounts_input");
            if (LrStorageUtils.isEmpty(loadedAccounts)) {
                LrApplication.showToastRes(R.string.lr_parse_error);
                finish();
            } else {
                accounts = loadedAccounts;
                return true;
            }
        }
        return false;
    }

    private void showAccountList() {
        ListView listView = (ListView) findViewById(R.id.lvAccount);
        AccountAdapter accountAdapter = new AccountAdapter(accounts);
        listView.setAdapter(accountAdapter);
    }

    private void returnSelectedAccount(LrAccountResp lrAccountResp) {
        Intent intent = new Intent();
        intent.putExtra("extra_key_accounts_output", lrAccountResp);
        // The login type is echoed back from the launching intent and defaults to the NORMAL code
        // when the caller passed none.
        intent.putExtra("extra_key_login_type", getIntent().getIntExtra("extra_key_login_type", LoginType.NORMAL.getCode()));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    class AccountAdapter extends BaseAdapter {
        private ArrayList<LrAccountResp> accountList;

        public AccountAdapter(ArrayList<LrAccountResp> loadedAccounts) {
            this.accountList = loadedAccounts;
        }

        @Override
        public int getCount() {
            return LrStorageUtils.sizeOf(accountList);
        }

        @Override
        public Object getItem(int position) {
            // Lookup goes through getOrNull, and bind returns early on null, so a position with no
            // account leaves the row's views untouched.
            return LrStorageUtils.getOrNull(accountList, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountViewHolder accountViewHolder;
            // A row is inflated only when the ListView has none to recycle. The holder is stored
            // as the view's tag so that recycled rows reuse their looked-up child views.
            if (convertView == null) {
                accountViewHolder = new AccountViewHolder();
                convertView = accountViewHolder.createView(getLayoutInflater());
                convertView.setTag(accountViewHolder);
            } else {
                accountViewHolder = (AccountViewHolder) convertView.getTag();
            }
            accountViewHolder.bind((LrAccountResp) getItem(position));
            return convertView;
        }
    }

    class AccountViewHolder implements View.OnClickListener {

        private View itemView;
        private TextView accountText;
        private TextView phoneText;
        private TextView emailText;
        private TextView lastLoginText;
        private View lineView;

        private AccountViewHolder() {
        }

        public View createView(LayoutInflater inflater) {
            View view = inflater.inflate(R.layout.lr_item_account, null);
            itemView = view;
            // The whole row is the click target; onClick reads the bound account back from the
            // row's tag.
            itemView.setOnClickListener(this);

            accountText = (TextView) view.findViewById(R.id.tvAccount);
            phoneText = (TextView) view.findViewById(R.id.tvPhone);
            emailText = (TextView) view.findViewById(R.id.tvEmail);
            lastLoginText = (TextView) view.findViewById(R.id.tvLastLoginTime);

            lineView = view.findViewById(R.id.line);
            
            return view;
        }

        public void bind(LrAccountResp lrAccountResp) {
            if (lrAccountResp == null) {
                return;
            }
            // The tag is replaced on every bind, so a recycled row reports the account it
            // currently shows when clicked.
            itemView.setTag(lrAccountResp);

            // Each detail line is hidden when its field is empty and shown otherwise. Setting
            // visibility both ways matters because a recycled row may have hidden the line for an
            // earlier account.
            if (TextUtils.isEmpty(lrAccountResp.account)) {
                accountText.setVisibility(View.GONE);
            } else {
                accountText.setVisibility(View.VISIBLE);
                accountText.setText(getString(R.string.lr_account_prefix, lrAccountResp.account));
            }
            if (TextUtils.isEmpty(lrAccountResp.mobNum)) {
                phoneText.setVisibility(View.GONE);
            } else {
                phoneText.setVisibility(View.VISIBLE);
                phoneText.setText(getString(R.string.lr_phone_prefix, lrAccountResp.mobNum));
            }
            if (TextUtils.isEmpty(lrAccountResp.email)) {
                emailText.setVisibility(View.GONE);
            } else {
                emailText.setVisibility(View.VISIBLE);
                emailText.setText(getString(R.string.lr_email_prefix, lrAccountResp.email));
            }

            if (TextUtils.isEmpty(lrAccountResp.lastLoginTime)) {
                lastLoginText.setVisibility(View.GONE);
            } else {
                lastLoginText.setVisibility(View.VISIBLE);
                lastLoginText.setText(getString(R.string.lr_last_login_time, lrAccountResp.lastLoginTime));
            }

        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            final int chooseAccountLayout = R.id.chooseAccountLayout;
            // Only a click on a view whose id is chooseAccountLayout selects the account; other
            // ids are ignored.
            if (chooseAccountLayout == id) {
                LrAccountResp lrAccountResp = (LrAccountResp) itemView.getTag();
                returnSelectedAccount(lrAccountResp);
            }
        }
    }

}

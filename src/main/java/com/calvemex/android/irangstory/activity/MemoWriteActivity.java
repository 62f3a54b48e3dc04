/*
 * Edits a single memo identified by a type string and a number, which arrive either as query
 * parameters of the intent's data URI or as intent extras. Setup in initTitleBar reads the
 * identifiers, wires the title bar and buttons, then loads any stored text, and onNewIntent
 * repeats that sequence for a reused instance. Save and delete each open a StoryDatabase, look up
 * the row id for the type and number, change the row, reload the editor and set a RESULT_OK
 * intent. That intent carries type, number and an isMemo flag, so the caller can tell whether a
 * memo now exists.
 */
package com.calvemex.android.irangstory.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.rentanix.adlib.AdlibManager;
import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.util.ScreenScaler;
import com.calvemex.android.irangstory.util.ResourceHelper;
import com.calvemex.android.irangstory.util.StoryDatabase;
import com.calvemex.android.irangstory.util.ViewCleaner;
import com.calvemex.android.irangstory.widget.BaseEditText;
import com.calvemex.android.irangstory.widget.CustomDialog;
import com.calvemex.android.irangstory.widget.PopupCallback;
import com.calvemex.android.irangstory.widget.PopupManager;
import com.calvemex.android.irangstory.widget.TitleBar;
import com.calvemex.android.irangstory.widget.ToastUtil;

public class MemoWriteActivity extends BaseActivity {
    private static final String TAG = MemoWriteActivity.class.getSimpleName();
    private Context context;
    private TitleBar titleBarView;
    private ScreenScaler screenScaler;

    private BaseEditText memoEdit;
    private ImageView saveButton;
    private ImageView deleteButton;
    private CustomDialog dialog;
    private String memoTitle;
    private String memoType;
    /**
     * -1 marks a missing memo number. readIntentExtras uses it both as the default and as the
     * parse-failure value, and checks it together with a null memoType.
     */
    private int memoNumber = -1;


    /* AD */
    private AdlibManager adManager;

    /**
     * 메모 가져옵니다.
     *
     * @param type 메모 타입
     * @param number 메모 번호
     */
    private void loadMemo(String type, int number) {
        // A row id above zero means a stored memo exists; otherwise the editor is cleared and
        // delete is disabled, so the delete button is enabled only while a stored row is shown.
        StoryDatabase dbHelper = new StoryDatabase(context);
        dbHelper.open();
        long rowId = dbHelper.findMemoRid(type, number);
        if (rowId > 0) {
            String memoContents = dbHelper.getMemoContents(rowId);
            memoEdit.setText(memoContents);
            deleteButton.setEnabled(true);
        } else {
            memoEdit.setText("");
            deleteButton.setEnabled(false);
        }
        dbHelper.close();
        memoEdit.requestFocus();
    }

    /**
     * 전달받은 Intent를 읽습니다.
     *
     * @param intent Intent
     */
    private void readIntentExtras(Intent intent) {
        // memoType is reset first, so a URI or bundle lacking a type leaves it null and trips the
        // check below; memoTitle and memoNumber are only overwritten on the branch that runs.
        memoType = null;
        // The data URI takes precedence: when it is present, the extras are not read at all.
        Uri uri = intent.getData();
        if (uri != null) {
            memoTitle = uri.getQueryParameter("title");
            memoType = uri.getQueryParameter("type");
            try {
                // A missing number parameter makes parseInt receive null, which also throws
                // NumberFormatException. Absent and non-numeric values therefore both end as -1:
                // number=12 gives 12, number=abc gives -1.
                memoNumber = Integer.parseInt(uri.getQueryParameter("number"));
            } catch (NumberFormatException e) {
                memoNumber = -1;
            }
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                memoTitle = bundle.getString("title");
                memoType = bundle.getString("type");
                memoNumber = bundle.getInt("number", -1);
            }
        }
        // Without either identifier no memo can be located, so the user gets a generic notice and
        // the activity finishes.
        if (memoType == null || memoNumber == -1) {
            ToastUtil.showToast(context, getResources().getString(R.string.preprocess_unknown), Toast.LENGTH_SHORT);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_memo_write;
    }

    /**
     * View를 설정합니다.
     */
    private void setupViews() {
        titleBarView.setType("basicCommon");
        titleBarView.setBackgroundColor(ResourceHelper.getColor(context, R.color.color_purple));
        // screenScaler must already be built in initTitleBar before this runs.
        screenScaler.setViewHeight(titleBarView, 100);
        if (!TextUtils.isEmpty(memoTitle)) titleBarView.setTitle(memoTitle);
        titleBarView.setBackBtnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideKeyboard(memoEdit);
                finish();
            }
        });

        memoEdit = (BaseEditText) findViewById(R.id.txt_memo);
        ScrollView contentScroll = (ScrollView) findViewById(R.id.layout_content_scroll);
        RelativeLayout memoBtnLayout = (RelativeLayout) findViewById(R.id.layout_memo_control);
        deleteButton = (ImageView) findViewById(R.id.memo_del_btn);
        saveButton = (ImageView) findViewById(R.id.memo_plus_btn);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Any previously shown dialog is dismissed before the field is replaced, so only
                // one confirmation is held.
                dismissDialog(dialog);
                dialog = PopupManager.getInstance().createHeaderPopup(
                        context,
                        getString(R.string.memo_delete_header_label),
                        getString(R.string.memo_delete_noti_label),
                        getString(R.string.commons_ok_label),
                        getString(R.string.commons_cancel_label),
                        new PopupCallback() {
                            @Override
                            public void onConfirm() {
                                dismissDialog(dialog);

                                StoryDatabase dbHelper = new StoryDatabase(context);
                                dbHelper.open();
                                // The row is looked up again at confirm time rather than reused
                                // from loadMemo, so the row stored at that moment is the one
                                // deleted.
                                long rowId = dbHelper.findMemoRid(memoType, memoNumber);
                                if (rowId > 0) {
                                    dbHelper.deleteMemo(rowId);
                                    ToastUtil.showToast(context, getResources().getString(R.string.memo_del_noti_label), Toast.LENGTH_SHORT);
                                    // Reloading after the delete clears the editor and disables
                                    // the delete button, since no row is found any more.
                                    loadMemo(memoType, memoNumber);

                                    Intent data = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", memoType);
                                    bundle.putInt("number", memoNumber);
                                    // isMemo false tells the caller this type and number no longer
                                    // have a memo; this result is set only when a row was actually
                                    // deleted.
                                    bundle.putBoolean("isMemo", false);
                                    data.putExtras(bundle);
                                    setResult(RESULT_OK, data);
                                }
                                dbHelper.close();
                            }
                        },
                        new PopupCallback() {
                            @Override
                            public void onConfirm() {
                                dismissDialog(dialog);
                            }
                        }
                );
                showDialog(dialog);

                MainApplication application = (MainApplication) getApplication();
                // The delete event is tracked when the confirmation is shown, whether or not the
                // user confirms.
                application.trackEvent(TAG, "MEMO_DELETE", "memoDelete");
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String memo = memoEdit.getText().toString().trim();
                // The text is trimmed before the length check, so at least five characters must
                // remain. For example, '  abcd ' trims to 'abcd' (length 4), which is rejected
                // with a centred notice and nothing is written.
                if (TextUtils.isEmpty(memo) || (memo.length() < 5)) {
                    ToastUtil.showToastWithGravity(context, getResources().getString(R.string.memo_length_noti_label), Toast.LENGTH_SHORT,
                            Gravity.CENTER);
                    return;
                }

                StoryDatabase dbHelper = new StoryDatabase(context);
                dbHelper.open();
                long rowId = dbHelper.findMemoRid(memoType, memoNumber);
                // An existing row is updated in place; otherwise a new row is inserted, and its
                // returned id decides below whether the saved notice appears.
                if (rowId > 0) {
                    dbHelper.updateMemo(memo, rowId);
                } else {
                    rowId = dbHelper.insertMemo(memo, memoType, memoNumber);
                }

                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("type", memoType);
                bundle.putInt("number", memoNumber);
                // The result is set on every save that passes the length check, marking this type
                // and number as having a memo.
                bundle.putBoolean("isMemo", true);
                data.putExtras(bundle);
                setResult(RESULT_OK, data);

                if (rowId > 0) {
                    ToastUtil.showToast(context, getResources().getString(R.string.memo_save_noti_label), Toast.LENGTH_SHORT);
                }
                // Reloading shows the stored, trimmed text and enables delete when the row exists.
                loadMemo(memoType, memoNumber);
                dbHelper.close();

                hideKeyboard(memoEdit);
                MainApplication application = (MainApplication) getApplication();
                application.trackEvent(TAG, "MEMO_WRITE", "memoWrite");
            }
        });
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {

        // Setup runs here in this order because setupViews and loadMemo read context,
        // titleBarView, screenScaler and the identifiers assigned first.
        context = this;
        titleBarView = titleBar;

        // init ads
        adManager = new AdlibManager("YOUR_ADLIB_API_KEY");
        // The ad manager is created here before the lifecycle methods below forward onResume,
        // onPause and onDestroy to it.
        adManager.onCreate(this);
        loadAds(R.id.ads);

        screenScaler = new ScreenScaler(context);
        MainApplication application = (MainApplication) getApplication();
        application.trackScreen(this, TAG);
        readIntentExtras(super.getIntent());

        setupViews();
        loadMemo(memoType, memoNumber);

    }

    @Override
    protected void onDestroy() {
        adManager.onDestroy(this);
        super.onDestroy();
        ViewCleaner.release(getWindow().getDecorView());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it instead of the launching
        // one.
        if (intent != null) super.setIntent(intent);
        readIntentExtras(super.getIntent());

        // readIntentExtras has already reported a missing type or number and finished.
        if (memoType != null && memoNumber != -1) {
            setupViews();
            loadMemo(memoType, memoNumber);
        }
    }

    @Override
    protected void onPause() {
        adManager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        adManager.onResume(this);
        super.onResume();
    }

    /**
     * Soft Input Method를 숨김정리합니다.
     *
     * @param editText EditText
     */
    protected void hideKeyboard(EditText editText) {
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden only when the input method reports an active view.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Points the ad manager at the container view with this id, so adManager must already be
     * created.
     */
    public void loadAds(int id) {
        adManager.setAdsContainer(id);
    }
}

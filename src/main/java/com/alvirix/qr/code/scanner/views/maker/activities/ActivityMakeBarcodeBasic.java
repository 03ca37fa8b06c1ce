package com.alvirix.qr.code.scanner.views.maker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.Serializable;

import app.analytics.AnalyticsLogger;
import app.history.callback.BarcodeCreator;
import app.history.callback.BarcodeResultListener;
import com.alvirix.qr.code.scanner.R;
import com.alvirix.qr.code.scanner.utils.BroadcastUtils;
import com.alvirix.qr.code.scanner.models.room.BarcodeEntity;
import com.alvirix.qr.code.scanner.views.basic.BasicActionBar;
import com.alvirix.qr.code.scanner.views.basic.BasicActivity;
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeAdvancedInfo;
import com.alvirix.qr.code.scanner.views.details_info.ActivityBarcodeSimpleInfo;
import com.alvirix.qr.code.scanner.views.qr_ai.activities.ActivityQrAiCustomizeForm;

/**
 * Base of every ActivityMake* screen. A screen binds its views, then calls onBannerCleared() or
 * initViewContent(), which sets up the action bar and, when the intent carries a code to edit,
 * fills the form from it. Done hands the input to the BarcodeCreator; its answer comes back
 * through onSuccess (save, tell the lists, open the next screen) or onFailure/onError.
 */
public abstract class ActivityMakeBarcodeBasic extends BasicActivity implements BasicActionBar.ActionBarListener {

    private static final String EXTRA_BARCODE = "intent_extras_base_qr_code";
    private static final String EXTRA_QR_AI_PROMPT = "intent_extras_is_qr_ai_template";

    /** The screen's bar (id banner); set by the common setup. */
    protected BasicActionBar actionBar;

    private String screenName = "";
    private String actionTitle = "";
    /** True when the screen was opened from the QR AI tab. */
    private boolean validated = false;
    private String aiPrompt = "";
    private boolean contentReady = false;
    private int selectedTab = 0;
    /** The code being edited, or null when a new code is made. */
    private BarcodeEntity editEntity;

    private final BarcodeCreator barcodeSaver = new BarcodeCreator();

    public ActivityMakeBarcodeBasic() {
        // An adapter rather than implementing the listener here, so that subclasses may declare
        // onFailure with a nullable or a non-null parameter.
        barcodeSaver.setListener(new BarcodeResultListener() {
            @Override
            public void onSuccess(BarcodeEntity result) {
                ActivityMakeBarcodeBasic.this.onSuccess(result);
            }

            @Override
            public void onFailure(String errType) {
                ActivityMakeBarcodeBasic.this.onFailure(errType);
            }
        });
    }

    /** Whether leaving now would lose input, so back asks first. */
    protected abstract boolean shouldConfirmExit();

    /** Fills the form from the code being edited. */
    protected abstract void populateFromBarcode(BarcodeEntity barcodeEntity);

    /** Reads the form and hands it to the BarcodeCreator. */
    protected abstract void onDonePressed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.Companion.getInstance().logScreenView(screenName, null);
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName == null ? "" : screenName;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String title) {
        setActionBarTitle(title);
    }

    /** May be called before the bar exists: the title is kept and shown by the setup. */
    public void setActionBarTitle(String title) {
        actionTitle = title == null ? "" : title;
        if (actionBar != null) {
            actionBar.setTitleByString(actionTitle);
        }
    }

    public void setActionBarTitleRes(int titleRes) {
        setActionBarTitle(getString(titleRes));
    }

    public boolean isValidated() {
        return validated;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    public String getAiPrompt() {
        return aiPrompt;
    }

    public void setAiPrompt(String aiPrompt) {
        this.aiPrompt = aiPrompt == null ? "" : aiPrompt;
    }

    public BarcodeCreator getBarcodeSaver() {
        return barcodeSaver;
    }

    public BarcodeCreator getMakerViewModel() {
        return barcodeSaver;
    }

    public BasicActionBar getBasicActionBar() {
        return actionBar;
    }

    public BasicActionBar getHeaderBar() {
        return actionBar;
    }

    public BasicActionBar getToolbarView() {
        return actionBar;
    }

    public BasicActionBar getHeaderView() {
        return actionBar;
    }

    public BasicActionBar getActionBarView() {
        return actionBar;
    }

    public BasicActionBar getTitleBar() {
        return actionBar;
    }

    @Override
    public void onBannerCleared() {
        super.onBannerCleared();
        setUpContent();
    }

    public void initViewContent() {
        setUpContent();
    }

    private void setUpContent() {
        setHideKeyboardOnTouch(true);
        actionBar = findViewById(R.id.banner);
        if (actionBar != null) {
            actionBar.setClickListener(this, screenName);
            actionBar.setTitleByString(actionTitle);
        }
        LinearLayout adContainer = findViewById(R.id.bannerLayout);
        if (adContainer != null) {
            setBannerLayout(adContainer);
        }
        // The form is filled from the edited code once, however often the setup runs.
        if (contentReady) {
            return;
        }
        contentReady = true;
        Serializable extra = getIntent().getSerializableExtra(EXTRA_BARCODE);
        if (extra instanceof BarcodeEntity) {
            editEntity = (BarcodeEntity) extra;
            barcodeSaver.setEditEntity(editEntity);
            populateFromBarcode(editEntity);
        }
    }

    /**
     * Saves the code and tells the lists. An edited code returns RESULT_OK to the details screen
     * that opened the editor; a new one opens the QR AI screen (QR AI mode) or its details screen.
     */
    public void onSuccess(BarcodeEntity entity) {
        // saveBarcode tells the history lists of the new row (ActivityMain.refreshHistory).
        barcodeSaver.saveBarcode(entity);
        if (editEntity != null) {
            // The id lets the details screen reload the edited row.
            BroadcastUtils.INSTANCE.sendBroadcastForId(this, BroadcastUtils.BroadcastCode.UPDATE_DATA, entity.id);
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (validated) {
            Intent form = new Intent(this, ActivityQrAiCustomizeForm.class);
            form.putExtra(EXTRA_BARCODE, entity);
            form.putExtra(EXTRA_QR_AI_PROMPT, aiPrompt);
            startActivity(form);
        } else {
            Intent details = new Intent(this, entity.barcodeFormat == 11
                    ? ActivityBarcodeAdvancedInfo.class : ActivityBarcodeSimpleInfo.class);
            details.putExtra(EXTRA_BARCODE, entity);
            details.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(details);
        }
        setResult(RESULT_OK);
        finish();
    }

    /** Every error code of the BarcodeCreator arrives here first. */
    public void onFailure(String errType) {
        onError(errType);
    }

    /** Shows the codes no screen handles itself. */
    public void onError(String errType) {
        if ("TOO_MANY_DATA".equals(errType) || "invalid_format_type".equals(errType)) {
            Toast.makeText(this, getString(R.string.maker_error_cannot_create), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onDoneClicked() {
        onDonePressed();
    }

    @Override
    public void onOtherClicked() {
    }

    @Override
    public void onBackPressed() {
        if (shouldConfirmExit()) {
            showDiscardDialog();
            return;
        }
        super.onBackPressed();
    }

    private void showDiscardDialog() {
        if (isActivityFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.maker_discard_changes)
                .setPositiveButton(R.string.maker_discard, (dialog, which) -> {
                    dialog.dismiss();
                    ActivityMakeBarcodeBasic.super.onBackPressed();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public boolean isActivityFinishing() {
        return isFinishingOrDestroyed();
    }

    /** Labels the two tab buttons (button_tab_1/2, or btn_my_link/btn_username). */
    protected void bindTabLabels(String[] labels) {
        TextView[] tabs = tabViews();
        for (int i = 0; i < tabs.length && i < labels.length; i++) {
            if (tabs[i] != null) {
                tabs[i].setText(labels[i]);
            }
        }
        showSelectedTab();
    }

    /** Selects a tab; true when the selection changed (or force is set). */
    protected boolean switchTab(int index, boolean force) {
        if (index == selectedTab && !force) {
            return false;
        }
        selectedTab = index;
        showSelectedTab();
        return true;
    }

    private void showSelectedTab() {
        TextView[] tabs = tabViews();
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] != null) {
                tabs[i].setSelected(i == selectedTab);
                tabs[i].setAlpha(i == selectedTab ? 1f : 0.5f);
            }
        }
    }

    private TextView[] tabViews() {
        View first = findViewById(R.id.button_tab_1);
        View second = findViewById(R.id.button_tab_2);
        if (first == null && second == null) {
            first = findViewById(R.id.btn_my_link);
            second = findViewById(R.id.btn_username);
        }
        return new TextView[]{asText(first), asText(second)};
    }

    private static TextView asText(View view) {
        return view instanceof TextView ? (TextView) view : null;
    }

    /** Puts the text at the cursor, replacing any selection. */
    protected void appendToInput(AutoCompleteTextView input, CharSequence text) {
        Editable editable = input.getText();
        int start = Math.max(input.getSelectionStart(), 0);
        int end = Math.max(input.getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), text);
    }
}

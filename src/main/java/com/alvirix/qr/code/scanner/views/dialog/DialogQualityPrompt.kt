/*
 * Asks the user whether the scan result was good, then turns the answer into a rating, feedback or
 * a quiet close, and records prompt history in PreferenceStore. Two flags are shared between the
 * click handlers and the dismiss listener, and they decide what the listener does once the dialog
 * closes. On its first showing, Good goes straight to the caller's callback; on later showings it
 * goes to RateMeDialog, whose result is passed to handleRateResult. Not really opens
 * ActivityFeedback. The dialog shows itself at the end of init.
 */
package com.alvirix.qr.code.scanner.views.dialog

import alvirix.module.common.utils.setClickListenerWithDialog
import alvirix.module.rate.me.RateMeConfig
import alvirix.module.rate.me.RateMeDialog
import android.content.Intent
import android.view.Gravity
import com.alvirix.qr.code.scanner.views.activities.ActivityFeedback
import com.alvirix.qr.code.scanner.views.tabs.FragmentMainTabScanner
import app.databinding.ListCardBinding
import config.FeatureFlags
import config.PreferenceStore
import app.ui.BaseDialog
import app.ui.InAppUpdateActivity

internal class DialogQualityPrompt(
    activity: InAppUpdateActivity,
    isFirstTimeToShowPlayStoreRate: Boolean,
    actionWhenDismissed: (Boolean) -> Unit
) : BaseDialog(activity) {

    /**
     * Either button sets this, so the dismiss listener can tell a button close from a back press
     * or an outside tap.
     */
    private var isHaveAction = false
    /**
     * Cleared when another path takes over reporting to the caller, so the dismiss listener does
     * not also call actionWhenDismissed(false).
     */
    private var isInvokeActionWhenDismissed = true

    init {
        val binding = ListCardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupDialogWindow(null, Gravity.BOTTOM)
        setOnDismissListener {
            // Only a close with no button, and not on the first showing, counts as ignoring the
            // prompt and stamps the time.
            if (!isHaveAction && !isFirstTimeToShowPlayStoreRate) {
                PreferenceStore.putBoolean("DIALOG_QUALITY_PROMPT_IGNORED", true)
                PreferenceStore.putLong(
                    "LAST_RECORDED_QUALITY_PROMPT_TIME",
                    System.currentTimeMillis()
                )
            }
            if (isInvokeActionWhenDismissed) {
                actionWhenDismissed(false)
            }
        }
        binding.titleText.setClickListenerWithDialog("BarcodeInfoScreen", "DialogQualityPrompt", "ButtonGood") {
            isHaveAction = true
            dismiss()
            if (!isFirstTimeToShowPlayStoreRate) {
                // On later showings, Good reaches the rating dialog when no time is recorded, or
                // when IS_SHOW_RATE_DIALOG_ON_GOOD is true (its default), which also resets the
                // time to 0. When that flag is false, the time is renewed, the flag is switched
                // back on and the handler returns. The dismiss listener then reports false, and
                // the next Good answer goes on to the rating dialog.
                if (PreferenceStore.getLong(
                        "LAST_RECORDED_QUALITY_PROMPT_TIME"
                    ) > 0L
                ) {

                    if (PreferenceStore.getBoolean(
                            "IS_SHOW_RATE_DIALOG_ON_GOOD",
                            true
                        )
                    ) {
                        PreferenceStore.putLong(
                            "LAST_RECORDED_QUALITY_PROMPT_TIME",
                            0L
                        )
                    } else {
                        PreferenceStore.putLong(
                            "LAST_RECORDED_QUALITY_PROMPT_TIME",
                            System.currentTimeMillis()
                        )
                        PreferenceStore.putBoolean(
                            "IS_SHOW_RATE_DIALOG_ON_GOOD",
                            true
                        )
                        return@setClickListenerWithDialog
                    }
                }
            }
            // Takes effect even though it runs after dismiss(), because Dialog posts its dismiss
            // callback and runs it after this handler returns.
            isInvokeActionWhenDismissed = false
            if (!isFirstTimeToShowPlayStoreRate) {
                PreferenceStore.putBoolean("DIALOG_QUALITY_PROMPT_IGNORED", true)
            }
            if (isFirstTimeToShowPlayStoreRate) {
                actionWhenDismissed(true)
            } else {
                RateMeDialog(
                    activity,
                    where = "FromResultScanPrompt",
                    "DialogQualityPrompt",
                    actionWhenDismissed = { isRateButtonOkClicked, rating ->
                        handleRateResult(
                            activity = activity,
                            isRateButtonOkClicked = isRateButtonOkClicked,
                            rating = rating
                        ) {
                            actionWhenDismissed(true)
                        }
                    }
                ).show()
            }

        }

        binding.subtitleText.setClickListenerWithDialog("BarcodeInfoScreen", "DialogQualityPrompt", "ButtonNotReally") {
            isHaveAction = true
            dismiss()
            // On the first showing this branch is skipped, so the dismiss listener reports false
            // and writes no preferences.
            if (!isFirstTimeToShowPlayStoreRate) {
                isInvokeActionWhenDismissed = false
                val intent = Intent(context, ActivityFeedback::class.java)
                context.startActivity(intent)
                PreferenceStore.putBoolean(
                    "IS_SHOW_RATE_DIALOG_ON_GOOD",
                    false
                )
                PreferenceStore.putLong(
                    "LAST_RECORDED_QUALITY_PROMPT_TIME",
                    System.currentTimeMillis()
                )
            }
        }
        show()
    }

    companion object {
        /**
         * Applies a RateMeDialog outcome to the rate-me preferences. It then opens
         * ActivityFeedback when OK was clicked with a rating of 4 or less, and otherwise runs
         * actionIfNothingHappened.
         */
        fun handleRateResult(
            activity: InAppUpdateActivity,
            isRateButtonOkClicked: Boolean,
            rating: Int,
            actionIfNothingHappened: () -> Unit = {}
        ) {
            if (rating in 1..4) {
                PreferenceStore.putBoolean(
                    "IS_SHOW_RATE_SETTING",
                    false
                )
            }
            // Writing 10000001 makes the rateCondition check below fail. The condition is
            // therefore advanced only when OK was not clicked and the rating is 5 or more.
            if (isRateButtonOkClicked || rating < 5) {
                PreferenceStore.putLong(
                    "RATE_ME_CONDITION",
                    10000001L
                )
            }
            val rateMeCounter = PreferenceStore.getLong("RATE_ME_COUNTER")
            val rateCondition = PreferenceStore.getLongOrDefault(
                "RATE_ME_CONDITION",
                RateMeConfig.getDefaultRateMeCondition()
            )
            // Example: counter 12, stored condition 10, rating 5, OK not clicked; the condition
            // becomes 12 plus the COMM_RATE_ME_4STAR_PLUS value.
            if (rateCondition < 10000001L && rateMeCounter >= rateCondition) {
                if (rating >= 4) {
                    PreferenceStore.putLong(
                        "RATE_ME_CONDITION",
                        rateMeCounter + (FeatureFlags.getLong(
                            "COMM_RATE_ME_4STAR_PLUS"
                        ).toLong())
                    )
                } else {
                    PreferenceStore.putLong(
                        "RATE_ME_CONDITION",
                        rateMeCounter + (FeatureFlags.getLong(
                            "COMM_RATE_ME_BELOW_3STAR_PLUS"
                        ).toLong())
                    )
                }
            }
            // Any rating other than 0 or 5 restarts the prompt history: ignored is cleared, the
            // time is stamped now, and the next Good answer skips the rating dialog once.
            if (rating != 0 && rating != 5) {
                PreferenceStore.putBoolean(
                    "IS_SHOW_RATE_DIALOG_ON_GOOD",
                    false
                )
                PreferenceStore.putBoolean(
                    "DIALOG_QUALITY_PROMPT_IGNORED",
                    false
                )
                PreferenceStore.putLong(
                    "LAST_RECORDED_QUALITY_PROMPT_TIME",
                    System.currentTimeMillis()
                )
            }
            FragmentMainTabScanner.onRateResultHandled()
            if (isRateButtonOkClicked && rating <= 4) {
                val intent = Intent(activity, ActivityFeedback::class.java)
                activity.startActivity(intent)
            } else {
                actionIfNothingHappened()
            }
        }
    }
}

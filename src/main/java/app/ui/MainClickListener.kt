/*
 * Routes one tap on the main screen to an action picked by the integer code given at construction.
 * The codes validate and submit a contact switch or bind request on the activity's background
 * executor, start other screens with profile values as extras, copy the invite link, open a
 * nickname dialog, or change the selected contact type. The listener keeps no state of its own: it
 * reads and writes everything through the activity, so the activity's profile, inputs and views
 * must already be set up when a tap arrives.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import net.garmerio.userapp.AccountActionActivity
import net.garmerio.userapp.FavoritesActivity
import net.garmerio.userapp.HelpActivity
import net.garmerio.userapp.MainActivity
import net.garmerio.userapp.MyPostsActivity
import net.garmerio.userapp.QuotaDetailActivity
import net.garmerio.userapp.QuotaGenerationActivity
import net.garmerio.userapp.QuotaRechargeActivity
import net.garmerio.userapp.R
import net.garmerio.userapp.UsageDetailActivity
import net.garmerio.userapp.UserLevelActivity

/**
 * Codes 0 to 18 each have their own branch; any other value, negatives included, falls to the last
 * branch and selects phone as the switch contact type.
 */
class MainClickListener(
    val activity: MainActivity,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // Input with null text becomes an empty string, so validation always receives a
                // non-null, trimmed value.
                val contact = activity.getSwitchContactInput().text?.toString()?.let {
                    KotlinStrings.trim(it).toString()
                } ?: ""
                if (!MainActivity.isValidContact(contact, activity.switchContactType)) {
                    // Only the exact type "phone" gets the phone error text; any other type value
                    // gets the email error text.
                    val message = if (activity.switchContactType == "phone") {
                        activity.getString(R.string.me_switch_invalid_phone)
                    } else {
                        activity.getString(R.string.me_switch_invalid_email)
                    }
                    activity.showSwitchMessage(message, true)
                    // Returning here leaves the status text, button and executor untouched, so
                    // invalid input never starts a request.
                    return
                }
                (activity.binding.statusText as TextView).visibility = View.VISIBLE
                (activity.binding.statusText as TextView).setText(activity.getString(R.string.me_switch_loading))
                (activity.`meSwitchSubmitButton$delegate`.value as TextView).isEnabled = false
                // Clears any earlier error before the request is queued; the submit button was
                // disabled just above so another tap on it cannot queue a second task.
                activity.showSwitchMessage("", false)
                // Mode 0 marks this task as a switch request; the bind branch below uses mode 1
                // with the same task type.
                activity.backgroundExecutor.execute(ApiRequestTask(0, contact, activity))
            }
            1 -> {
                val callback = FetchCallback(activity, 1)
                // The tracker is initialised before the runnable is queued, so it is ready before
                // the fetch runs on the fetcher's executor.
                ApiTracker.init(activity)
                RemoteConfigFetcher.executor.execute(ActionRunnable(activity, callback))
            }
            2 -> activity.startActivity(Intent(activity, MyPostsActivity::class.java))
            3 -> activity.startActivity(Intent(activity, HelpActivity::class.java))
            4 -> activity.startActivity(Intent(activity, UsageDetailActivity::class.java))
            5 -> activity.startActivity(Intent(activity, QuotaDetailActivity::class.java))
            6 -> {
                // With no profile loaded, both quota extras are sent as 0 instead of being left
                // out.
                val intent = Intent(activity, QuotaRechargeActivity::class.java)
                intent.putExtra(
                    "extra_total_quota",
                    activity.meProfile?.totalQuota ?: 0
                )
                intent.putExtra(
                    "extra_remaining_quota",
                    activity.meProfile?.remainingQuota ?: 0
                )
                activity.startActivity(intent)
            }
            7 -> {
                val intent = Intent(activity, QuotaGenerationActivity::class.java)
                intent.putExtra(
                    "extra_total_quota",
                    activity.meProfile?.totalQuota ?: 0
                )
                intent.putExtra(
                    "extra_remaining_quota",
                    activity.meProfile?.remainingQuota ?: 0
                )
                // A missing profile or link is passed on as an empty string.
                intent.putExtra(
                    "extra_invite_link",
                    activity.meProfile?.inviteLink ?: ""
                )
                activity.startActivity(intent)
            }
            8 -> {
                // A null profile yields an empty URL, which the blank check below turns into the
                // unavailable message.
                val url = activity.meProfile?.inviteLink ?: ""
                if (StringUtils.isBlank(url)) {
                    ToastHelper.showToast(activity, activity.getString(R.string.me_invite_link_unavailable), 0)
                    return
                }
                // "clipboard" is the value of Context.CLIPBOARD_SERVICE.
                val clipboard = activity.getSystemService("clipboard") as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("invite_link", url))
                ToastHelper.showToast(activity, activity.getString(R.string.me_invite_link_copied), 0)
            }
            9 -> {
                val current = activity.meProfile?.nickname ?: ""
                val dialogView = activity.layoutInflater.inflate(R.layout.dialog_edit_nickname, null)
                val input = dialogView.findViewById<EditText>(R.id.dialogNicknameInput)
                input.setText(current)
                // Places the cursor after the current nickname; for "abc" the selection index is
                // 3.
                input.setSelection(current.length)
                val dialog = AlertDialog.Builder(activity).setView(dialogView).create()
                // A transparent window background lets the inflated layout draw its own background
                // and edges.
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                dialogView.findViewById<View>(R.id.dialogCancelBtn)
                    .setOnClickListener { dialog.dismiss() }
                dialogView.findViewById<View>(R.id.dialogSaveBtn)
                    .setOnClickListener(ClickDispatcher(input, activity, dialog, 9))
                dialog.show()
            }
            10 -> {
                activity.startActivity(
                    Intent(activity, AccountActionActivity::class.java)
                        .putExtra("extra_mode", "bind")
                )
            }
            11 -> activity.startActivity(Intent(activity, UserLevelActivity::class.java))
            12 -> {
                activity.loginLauncher.launch("image/*")
            }
            13 -> activity.startActivity(Intent(activity, FavoritesActivity::class.java))
            14 -> activity.startActivity(
                Intent(activity, AccountActionActivity::class.java)
                    .putExtra("extra_mode", "recover")
            )
            15 -> activity.setBindContactType("email")
            16 -> activity.setBindContactType("phone")
            17 -> {
                // A null profile counts as not bound, so it goes on to validation.
                if (activity.meProfile?.bound ?: false) {
                    activity.showBindMessage(activity.getString(R.string.me_bind_already), false)
                    return
                }
                val contact = activity.getBindContactInput().text?.toString()?.let {
                    KotlinStrings.trim(it).toString()
                } ?: ""
                if (!MainActivity.isValidContact(contact, activity.bindContactType)) {
                    val message = if (activity.bindContactType == "phone") {
                        activity.getString(R.string.me_bind_invalid_phone)
                    } else {
                        activity.getString(R.string.me_bind_invalid_email)
                    }
                    activity.showBindMessage(message, true)
                    return
                }
                (activity.binding.statusText as TextView).visibility = View.VISIBLE
                (activity.binding.statusText as TextView).setText(activity.getString(R.string.me_bind_loading))
                activity.getBindSubmitButton().isEnabled = false
                activity.showBindMessage("", false)
                // Mode 1 sends the trimmed contact as a bind request.
                activity.backgroundExecutor.execute(ApiRequestTask(1, contact, activity))
            }
            18 -> activity.setSwitchContactType("email")
            else -> activity.setSwitchContactType("phone")
        }
    }
}
